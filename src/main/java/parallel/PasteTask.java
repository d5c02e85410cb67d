/*
 * Moves files between the main space and the secure space in one worker run. run takes a partial
 * wake lock. prepareWork starts the listener and, for descriptor transfers, waits for external
 * storage to mount. doPaste then picks one of three copy loops by transferType. Each loop walks
 * fileItems in order, checks the cancel flag before each item, finds a destination with
 * getDetailDestFolder or the portal folder, copies in 1 MiB chunks and reports items through
 * onProgress. The counters and the pastedFolders set they fill are then used for the media scan
 * and for the single final result that workAfterPaste sends through sendResult.
 */
package parallel;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.TimeoutException;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.utils.MediaScanUtils;
import com.hihonor.parallelspace.filemanager.utils.ThreadPoolUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Moves a list of FileItems in one direction chosen by transferType (1 to main space, 2 and 3 to
 * secure space). Results are reported per item through onProgress and once overall through
 * sendResult. Codes used here: 0 success, -1 generic failure, -2 cancelled, -3 mount timeout, 6
 * out of space, 7 missing or name too long, 8 bad MIME type, 9 source delete failed, 11 MediaStore
 * insert failed.
 */
public final class PasteTask extends CancelableRunnable {
    private static final String TAG = "PasteTask";
    /**
     * A 1 MiB (1024 * 1024 bytes) copy buffer, allocated anew for each file in every copy loop.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;
    /**
     * Limit on a file name's length in characters. A longer source name gets result 7, and a
     * renamed target longer than this makes getUpdateFile return null.
     */
    private static final int MAX_FILENAME_LENGTH = 255;
    /**
     * Shared by every PasteTask. workAfterPaste shuts it down, and prepareWork builds a new one
     * with 20 core and 20 maximum threads when it is null or shut down, so a later task still
     * finds a live executor.
     */
    public static volatile ThreadPoolExecutor pasteExecutor =
        ThreadPoolUtils.newThreadPoolExecutor(TAG, 20, 20, 0L);

    public final TransferListener listener;
    /**
     * Volatile so that cancel from another thread is seen by the copy loops. It is only checked
     * before each item, so a file already being copied is finished first.
     */
    public volatile boolean running = true;
    /**
     * Free bytes on external storage, lowered by each source file's length as the main-space loop
     * goes. At zero or below, the item gets result 6.
     */
    public long availableSpace;
    /**
     * Free bytes under the storage path, less a 512 KiB reserve, lowered by each item's size in
     * the MediaStore-based secure-space loop.
     */
    public long availableSecureSpace;
    public List<FileItem> fileItems;
    /**
     * Incremented before being passed to onProgress, so each success report already includes that
     * item.
     */
    public int successCount;
    /**
     * Counts items whose source could not be found. When it equals the size of fileItems,
     * workAfterPaste reports 7 instead of success.
     */
    public int missingCount;
    /**
     * Folders written to by successful copies, handed to the media scan after doPaste. Being a
     * set, a folder shared by many items appears once.
     */
    public final HashSet<String> pastedFolders = new HashSet<>(64);
    /**
     * Set when the main-space loop meets an item flagged as a hidden gallery file. This makes run
     * notify HideGalleryUtils after copying.
     */
    public boolean hasHiddenGalleryFile = false;

    /**
     * Selects the copy loop in doPaste (1, 2 or 3). In getDetailDestFolder it also decides between
     * a relative folder (1) and an absolute one (any other value).
     */
    public int transferType;
    /**
     * Appended to the parent of the external storage path to form the prefix that marks a source
     * as this user's file in getDetailDestFolder.
     */
    public int userId;

    /**
     * Not set by the constructor. It must be assigned before run, since every ContentResolver call
     * and the media scan use it.
     */
    public Context context;
    /**
     * Keeps the CPU on while copying. run releases it in finally and sets it to null, so a second
     * run on the same instance reports -1.
     */
    public PowerManager.WakeLock wakeLock;
    /**
     * Set by sendResult. Once a loop has reported failure or cancel, the later sendResult from
     * workAfterPaste does nothing.
     */
    public boolean resultSent;

    @SuppressLint("InvalidWakeLockTag")
    public PasteTask(TransferListener listener) {
        // This local context only serves to reach PowerManager; the context field stays unset
        // here.
        Context context = GlobalContext.getThemedAppContext();
        this.listener = listener;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no PowerManager the wake lock stays null, and run then reports -1 without copying.
        if (powerManager != null) {
            this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
    }

    /**
     * Returns a free sibling for file by inserting a counter. For an existing a.txt it tries
     * a(1).txt, then a(2).txt and so on until one is free, always building from the original name
     * so counters never stack. Names with no dot, names with only a leading dot such as .x, and
     * directories get the counter at the end, as x(1). A file that does not exist is returned as
     * is.
     */
    public static File getUpdateFile(File file) {
        final String parent = file.getParent();
        String shortFileName = null;
        int truncateNaming = 1;
        File updateFile = file;
        while (updateFile.exists()) {
            String fileName = file.getName();
            int index = fileName.lastIndexOf(".");
            StringBuilder stringBuilder = new StringBuilder(MAX_FILENAME_LENGTH);
            if (file.isFile() && index != -1 && index != 0) {
                String extension = fileName.substring(index, fileName.length());
                stringBuilder.append(fileName, 0, index);
                stringBuilder.append("(");
                stringBuilder.append(String.valueOf(truncateNaming));
                stringBuilder.append(")");
                stringBuilder.append(extension);
            } else {
                stringBuilder.append(fileName);
                stringBuilder.append("(");
                stringBuilder.append(String.valueOf(truncateNaming));
                stringBuilder.append(")");
            }
            shortFileName = stringBuilder.toString();
            updateFile = new File(CommonUtils.appendTwo(CommonUtils.newBuilder(parent), File.separator,
                shortFileName));
            truncateNaming++;
        }
        // Only the final candidate's length is checked. The loop has already stopped at a free
        // name, so a name over 255 characters is rejected with null rather than shortened.
        if (shortFileName != null && shortFileName.length() > (long) MAX_FILENAME_LENGTH) {
            LogUtils.error(TAG, "getUpdateFile: updated file name is too long");
            return null;
        }
        return updateFile;
    }

    /**
     * Resolves both paths canonically, which collapses .. segments and symlinks, and then requires
     * the target to start with the folder plus a separator. A name like ../x under /a/b resolves
     * to /a/x and fails. An empty name gives /a/b, which also fails because the separator is
     * required. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String filePath) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Tries up to 10 times to open path for writing, sleeping 200 ms after each
     * FileNotFoundException. It waits about 2 s in all, then throws a new FileNotFoundException.
     */
    public static FileOutputStream openOutputStreamWithRetry(String path) throws FileNotFoundException {
        FileOutputStream outputStream = null;
        for (int i = 0; i < 10; i++) {
            try {
                outputStream = new FileOutputStream(path);
                break;
            } catch (FileNotFoundException e1) {
                try {
                    LogUtils.info(TAG, "tryOpenOutputStream wait, attempt:" + i);
                    Thread.sleep(200);
                } catch (InterruptedException e2) {
                    LogUtils.error(TAG, "occur exception when tryOpenOutputStream");
                    // Restoring the interrupt flag makes every later sleep throw at once, so the
                    // remaining attempts run back to back.
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (outputStream == null) {
            throw new FileNotFoundException();
        }
        return outputStream;
    }

    /**
     * Builds the portal folder under the parallel user's emulated storage root and creates it if
     * absent. mkdir makes one level only and its result is ignored, so the returned path may still
     * not exist.
     */
    public final String getPortalFolder() {
        String path = "/storage/emulated/" + SpaceUtils.getParallelUserId(context) + "/Acme Exchange";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    @Override
    public final void cancel() {
        running = false;
    }

    /**
     * Code -2 goes to onCancel and every other code to onFinished with the count. After the first
     * call, resultSent blocks any further one.
     */
    public final void sendResult(int result, int successCount) {
        if (!resultSent) {
            TransferListener listener = this.listener;
            if (result == -2) {
                listener.onCancel();
            } else {
                listener.onFinished(result, successCount);
            }
            LogUtils.info(TAG, "sendResult retCode " + result + ", success num " + successCount);
            resultSent = true;
        }
    }

    /**
     * Computes where a source file goes. For transferType 1 the result is a path relative to the
     * external storage root, used later as RELATIVE_PATH. For the other types it is an absolute
     * folder, which is created. An empty path or name, or a path shorter than the name, returns
     * the plain name ParallelSpace without creating anything.
     */
    public final String getDetailDestFolder(int fileTypce, String srcFilePath, String srcFileName) {
        String destFolderPath = "ParallelSpace";
        String mParallelSpaceIdentifyPath = null;
        StorageVolume targetVolume = null;
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(srcFileName)
            || srcFilePath.length() < srcFileName.length()) {
            LogUtils.error("FileHelper", "getDetailDestFolder param invalid");
            return destFolderPath;
        }
        if (transferType == 1) {
            String externalRoot = Constants.EXTERNAL_STORAGE_PATH;
            // without a sub folder below the storage root the separator itself is returned
            destFolderPath = File.separator;
            // Example with storage root R: for R/DCIM/Camera/a.jpg the last separator lies past
            // R's length plus one, so the result is DCIM/Camera. For R/a.jpg the separator sits at
            // R's length, so the bare separator stays.
            if (externalRoot.length() + 1
                < srcFilePath.lastIndexOf(File.separator)) {
                String stringFileName = srcFilePath.substring((externalRoot.length() + 1),
                    srcFilePath.lastIndexOf(File.separator));
                destFolderPath = stringFileName;
            }
        } else {
            String mainPath = Constants.EXTERNAL_STORAGE_PATH;
            // Swaps the last segment of the external storage path for userId: a main path P/N
            // gives the prefix P/ followed by userId.
            mParallelSpaceIdentifyPath = mainPath.substring(0,
                mainPath.lastIndexOf(File.separator) + 1)
                + userId;
            // Sources under that prefix, or under USER_SPACE_PATH, keep their folder structure,
            // with the prefix replaced by the main external storage path and the file name
            // dropped.
            if (srcFilePath.startsWith(mParallelSpaceIdentifyPath)) {
                LogUtils.info("FileHelper", "cloned user file");
                String sdcardRoot = srcFilePath.substring(0, srcFilePath.lastIndexOf(File.separator));
                destFolderPath = sdcardRoot.replaceFirst(mParallelSpaceIdentifyPath, mainPath);
            } else if (srcFilePath.startsWith(Constants.USER_SPACE_PATH)) {
                String sdcardRoot = srcFilePath.substring(0, srcFilePath.lastIndexOf(File.separator));
                destFolderPath = sdcardRoot.replaceFirst(Constants.USER_SPACE_PATH,
                    mainPath);
            } else {
                StorageManager storageManager = null;
                Context mainUserContext;
                try {
                    // The main user's context (user 0) is created from the app context once and
                    // cached in GlobalContext.mainContext for later calls. A lookup failure or a
                    // missing app context leaves it null, which means no volume search.
                    mainUserContext = GlobalContext.mainContext;
                    if (mainUserContext == null) {
                        Context appContext = GlobalContext.appContext;
                        if (appContext != null) {
                            mainUserContext = ContextEx.createPackageContextAsUser(appContext,
                                appContext.getPackageName(), 0, UserHandleEx.getUserHandle(0));
                            GlobalContext.mainContext = mainUserContext;
                        } else {
                            mainUserContext = null;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.error("GlobalContext", "get main  user context ERROR");
                    mainUserContext = null;
                }
                if (mainUserContext != null) {
                    storageManager = (StorageManager) mainUserContext.getSystemService(
                        Context.STORAGE_SERVICE);
                }

                List<StorageVolume> localStorageVolumes;
                if (storageManager != null) {
                    localStorageVolumes = storageManager.getStorageVolumes();
                    if (!localStorageVolumes.isEmpty()) {
                        // Picks the first volume, in the order StorageManager lists them, whose
                        // directory path is a prefix of the source path.
                        for (StorageVolume volume : localStorageVolumes) {
                            if (volume.getDirectory() != null && srcFilePath
                                .startsWith(volume.getDirectory().getPath())) {
                                targetVolume = volume;
                                break;
                            }
                        }
                    }
                }

                // A matched volume's root is swapped for the external storage path, keeping
                // subfolders. Without a match, the folder falls back to
                // STORAGE_PATH/ParallelSpace.
                if (targetVolume != null) {
                    String strCutFile = srcFilePath.substring(0,
                        srcFilePath.lastIndexOf(File.separator));
                    destFolderPath = strCutFile.replaceFirst(
                        targetVolume.getDirectory().getPath(), Constants.EXTERNAL_STORAGE_PATH);
                } else {
                    destFolderPath = CommonUtils.appendTwo(
                        new StringBuilder().append(Constants.STORAGE_PATH), File.separator, "ParallelSpace");
                }
            }
            // Both branches create the folder. Types 4 and 6, which the main-space loop sends to
            // the video and image collections, also get an empty .outside file in it, created only
            // when absent.
            if (fileTypce != 6 && fileTypce != 4) {
                FileHelper.ensureDirectory(destFolderPath);
            } else {
                FileHelper.ensureDirectory(destFolderPath);
                File file = new File(CommonUtils.appendTwo(CommonUtils.newBuilder(destFolderPath),
                    File.separator, ".outside"));
                if (!file.exists()) {
                    boolean flag = false;
                    try {
                        flag = file.createNewFile();
                    } catch (IOException e) {
                        LogUtils.error("FileHelper", "createFile: Create file occurs exception.");
                    }
                    LogUtils.info("FileHelper", "createFile: " + flag);
                } else {
                    LogUtils.info("FileHelper", "createFile: file exists");
                }
            }
        }
        LogUtils.info("FileHelper", "getDetailDestFolder: srcfilePath " + srcFilePath);
        LogUtils.info("FileHelper", "getDetailDestFolder: destTotalFolderPath " + destFolderPath);
        return destFolderPath;
    }

    /**
     * Any other transferType only logs. workAfterPaste then reports by the unchanged counters: an
     * unknown type with three items ends in result 0 with count 0.
     */
    public final void doPaste() {
        switch (transferType) {
            case 1:
                startWorkForPasteToMainSpace();
                break;
            case 2:
                startWorkForPasteToSecureNormal();
                break;
            case 3:
                startWorkForPasteToSecureByFd();
                break;
            default:
                LogUtils.error(TAG, "no support type " + transferType);
                break;
        }
    }

    @Override
    public final void run() {
        LogUtils.info(TAG, "PasteTask running, mTransferType is " + transferType);
        // A task cancelled before it starts reports -2 and never takes the wake lock.
        if (!running) {
            LogUtils.info(TAG, "PasteTask is interrupt");
            sendResult(-2, 0);
            return;
        }
        try {
            if (wakeLock != null) {
                wakeLock.acquire();
                // Order matters here. prepareWork starts the listener and waits for the mount
                // before any copy. The scan and the hide-gallery notice use the folders and the
                // flag that the loops filled in. workAfterPaste comes last so its result follows
                // every onProgress call.
                prepareWork();
                doPaste();
                MediaScanUtils.notifyMediaScanPaths(context, pastedFolders);
                if (hasHiddenGalleryFile) {
                    HideGalleryUtils.notifyHideGallery(context);
                }
                workAfterPaste();
            } else {
                LogUtils.error(TAG, "run: Can't get wakelock.");
                sendResult(-1, 0);
            }
        } catch (TimeoutException e) {
            LogUtils.error(TAG, "wait media volume mounted timeout");
            // A mount timeout goes to onFinished with -3 directly, skipping doPaste and
            // workAfterPaste.
            listener.onFinished(-3, 0);
        } finally {
            // Runs even when prepareWork throws, so the wake lock is always released once it is
            // held.
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    public final void prepareWork() throws TimeoutException {
        // Rebuilt here because an earlier task's workAfterPaste shuts the shared executor down.
        if (pasteExecutor == null || pasteExecutor.isShutdown()) {
            pasteExecutor = ThreadPoolUtils.newThreadPoolExecutor(TAG, 20, 20, 0L);
        }
        listener.onStart(this);
        // Only descriptor transfers (type 3) wait for external storage to be mounted.
        if (transferType == 3
            && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.info(TAG, "wait media volume to mounted");
            long prev = 10L;
            long current = 10L;
            long waited = 0L;
            try {
                // Fibonacci backoff of 10, 10, 20, 30, 50, 80 ms and so on, for at most 30 s; the
                // TimeoutException below is thrown if the volume is still unmounted then.
                while (waited < 30000L
                    && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Thread.sleep(prev);
                    waited += prev;
                    long tmp = prev + current;
                    prev = current;
                    current = tmp;
                }
            } catch (InterruptedException ie) {
                // An interrupt ends the wait early, and the mount check below then decides between
                // going on and timing out.
                LogUtils.error(TAG, "occur error when waitMediaVolumeMounted");
            }
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                throw new TimeoutException();
            }
        }
    }

    /**
     * Shuts the shared executor down, then sends the final result. It is 7 with count 0 when every
     * item was missing, and otherwise 0 with successCount, even if some items failed, since those
     * failures already went out through onProgress.
     */
    public final void workAfterPaste() {
        if (pasteExecutor != null) {
            pasteExecutor.shutdown();
        }
        if (fileItems == null || fileItems.size() == 0) {
            LogUtils.error(TAG, "workAfterPaste mSrcFileUriList null");
            return;
        }
        if (missingCount == fileItems.size()) {
            LogUtils.error(TAG, "workAfterPaste all files not exist num " + missingCount);
            sendResult(7, 0);
            return;
        }
        sendResult(0, successCount);
    }

    /**
     * Copies each source file into the main space's MediaStore. It inserts a row carrying the
     * relative destination folder, writes the bytes through a descriptor opened on that row, then
     * deletes the source. Each item that is reached ends with one onProgress call carrying its
     * code. A null item or a cancel stops the loop with sendResult at once.
     */
    private void startWorkForPasteToMainSpace() {
        availableSpace = FileHelper.getAvailableStorageSpace(
            Environment.getExternalStorageDirectory().getPath());

        // Variables for Upload
        String destFolder;
        String srcFilePath;
        String srcFileName;

        int result = -1;
        long singleFileSize = 0;
        int fileTypce = -1;
        if (fileItems == null || fileItems.size() == 0) {
            sendResult(-1, 0);
            LogUtils.error(TAG, "startWorkForPasteToMainSpace mSrcFileItemList null");
            return;
        }
        for (FileItem fileItem : fileItems) {
            if (fileItem == null) {
                sendResult(-1, successCount);
                LogUtils.error(TAG, "startWorkForPasteToMainSpace fileItem null");
                return;
            }
            if (!running) {
                sendResult(-2, successCount);
                LogUtils.info(TAG, "startWorkForPaste interrupt");
                return;
            }
            srcFilePath = fileItem.path;
            // The name is everything after the last separator; a path with no separator gives the
            // whole path.
            srcFileName = srcFilePath.substring(srcFilePath.lastIndexOf(File.separator) + 1);
            singleFileSize = fileItem.getSize();
            boolean isHiddenGallery = fileItem.isHiddenGalleryFile;
            // This first type only feeds getDetailDestFolder. Inside the block it is replaced by
            // the looked-up type, or by 9 for hidden gallery files.
            fileTypce = FileIconHelper.getFileTypeInfo(srcFilePath).type;
            CommonUtils.logIndexed("startWorkForPasteToMainSpace getFileSortType is ", fileTypce, TAG);

            destFolder = getDetailDestFolder(fileTypce, srcFilePath,
                srcFileName);
            Uri uri = null;
            // The labelled do-while(false) lets each check break out with its code and still reach
            // the row cleanup and progress report below.
            pasteBlock:
            do {
                if (srcFileName == null || destFolder == null) {
                    result = -1;
                    break;
                }
                File sourceFile = new File(srcFilePath);
                ParcelFileDescriptor fileDescriptor = null;
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                // A vanished source, or a path that is a directory, counts as missing.
                if (!sourceFile.exists() || sourceFile.isDirectory()) {
                    ++missingCount;
                    result = -1;
                    LogUtils.error(TAG, "pasteFileToMainSpace: scrFile not exists");
                    break;
                }
                FileTypeInfo fileTypeInfo = FileIconHelper.getFileTypeInfo(srcFilePath);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                String mimeType, extension;
                final int index1 = srcFileName.lastIndexOf(".");
                // The extension is taken only after a dot past the first character, and is
                // lowercased. A name with no dot, or only a leading dot, looks up an empty
                // extension.
                if (index1 > 0) {
                    extension = srcFileName.substring(index1 + 1).toLowerCase(Locale.ROOT);
                } else {
                    extension = "";
                }
                mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
                String filterMimeType;
                // Hidden gallery files are stored as generic binary data of type 9, so they go to
                // the Files collection and pass the MIME filter.
                if (isHiddenGallery) {
                    hasHiddenGalleryFile = true;
                    LogUtils.info(TAG, "pasteFileToMainSpace isHiddenGalleryFile " + srcFilePath);
                    filterMimeType = "application/octet-stream";
                    mimeType = "application/octet-stream";
                    fileTypce = 9;
                } else {
                    filterMimeType = fileTypeInfo.mimeType;
                    fileTypce = fileTypeInfo.type;
                }

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.TITLE, srcFileName);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, srcFileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, destFolder);
                // The name is checked after the values are built but before any row is inserted,
                // so a name over 255 characters gives 7 with nothing to clean up.
                if (srcFileName.length() > (long) MAX_FILENAME_LENGTH) {
                    result = 7;
                    break;
                }
                // Only the top-level type matters: image/jpeg or application/pdf pass, while a
                // null type or one like font/ttf gives 8.
                if (filterMimeType == null
                    || !(filterMimeType.startsWith("audio") || filterMimeType.startsWith("video")
                        || filterMimeType.startsWith("image") || filterMimeType.startsWith("text")
                        || filterMimeType.startsWith("application"))) {
                    result = 8;
                    LogUtils.error(TAG, "pasteFileToMainSpace: MIME type is wrong: "
                        + filterMimeType);
                    break;
                }
                try {
                    // Types 5, 4 and 6 go to the audio, video and image collections, and types 2,
                    // 7, 8 and 9 to the external Files collection. Any other type gives -1 and
                    // creates no row.
                    switch (fileTypce) {
                        case 5:
                            uri = context.getContentResolver()
                                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                            break;
                        case 4:
                            uri = context.getContentResolver()
                                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            break;
                        case 6:
                            uri = context.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            break;
                        case 2:
                        case 7:
                        case 8:
                        case 9:
                            uri = context.getContentResolver()
                                .insert(MediaStore.Files.getContentUri("external"), values);
                            break;
                        default:
                            result = -1;
                            LogUtils.error(TAG, "pasteFileToMainSpace: type is wrong: "
                                + fileTypce);
                            break pasteBlock;
                    }
                } catch (Exception e) {
                    // An insert that throws, or one that returns null below, gives 11.
                    result = 11;
                    LogUtils.error(TAG, "pasteFileToMainSpace: insert exception  "
                        + e.getMessage());
                    break;
                }
                if (uri == null) {
                    result = 11;
                    LogUtils.error(TAG, "pasteFileToMainSpace: insert returned null");
                    break;
                }
                // Example: with 100 MB free, a 60 MB file leaves 40 MB, and a following 50 MB file
                // drives it to -10 MB, so that item gets 6. The subtraction stays even when a copy
                // later fails.
                long fileLength = sourceFile.length();
                availableSpace = availableSpace - fileLength;
                if (availableSpace <= 0) {
                    result = 6;
                    break;
                }
                // The write descriptor is opened through the URI that
                // UriUtils.withZeroUserAuthority returns, while the cleanup below deletes through
                // the plain insert URI.
                Uri uriWithUserId = UriUtils.withZeroUserAuthority(uri);

                try {
                    inputStream = new FileInputStream(srcFilePath);
                    fileDescriptor = context.getContentResolver().openFileDescriptor(uriWithUserId,
                        "w");
                    if (fileDescriptor == null) {
                        LogUtils.info(TAG, "pasteFileToMainSpace: file descriptor is null");
                        result = -1;
                        break;
                    }
                    FileDescriptor writteFD = fileDescriptor.getFileDescriptor();
                    outputStream = new FileOutputStream(writteFD);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int byteRead;
                    while ((byteRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, byteRead);
                    }
                    outputStream.flush();

                    result = 0;
                    break;
                } catch (FileNotFoundException e) {
                    // This exception can come from opening the source or the row's descriptor;
                    // either way the item counts as missing with 7.
                    result = 7;
                    ++missingCount;
                    LogUtils.error(TAG, "pasteFileToMainSpace: FileNotFoundException: "
                        + e.getMessage());
                    break;
                } catch (IOException e) {
                    result = -1;
                    LogUtils.error(TAG, "pasteFileToMainSpace: IOException: "
                        + e.getMessage());
                    break;
                } catch (IllegalStateException ise) {
                    result = -1;
                    LogUtils.error(TAG, "pasteFileToMainSpace: IllegalStateException happened");
                    break;
                } finally {
                    // Streams and the descriptor are closed before the source delete is tried, so
                    // the delete acts on a file no longer open here.
                    FileUtils.closeQuietly(outputStream);
                    FileUtils.closeQuietly(inputStream);
                    FileUtils.closeQuietly(fileDescriptor);
                    // The source is deleted only after a complete copy. When the delete fails,
                    // success turns into 9.
                    if (result == 0 && !sourceFile.delete()) {
                        LogUtils.info(TAG, "pasteFileToMainSpace: delete File: failed!");
                        result = 9;
                    }
                }
            } while (false);
            // A failed copy leaves no row behind in the main space's media store.
            if (uri != null && result != 0 && result != 9) {
                context.getContentResolver().delete(uri, null, null);
            }

            // The folder recorded for the media scan is the source's parent, taken from
            // srcFilePath.
            String newParentFolder = srcFilePath.substring(0, srcFilePath.lastIndexOf(File.separator));
            if (result == 0) {
                // successCount grows only for result 0; result 9, where the copy succeeded but the
                // source stayed, is reported with the old count.
                listener.onProgress(result, ++successCount, null, singleFileSize);
                pastedFolders.add(newParentFolder);
            } else {
                listener.onProgress(result, successCount, null, singleFileSize);
            }
        }
    }

    /**
     * Moves MediaStore items into the secure space. Each item's uri is queried for its name, size
     * and file path, the destination comes from getDetailDestFolder, and pasteFileToSecureSpace
     * does the copy. On success the new count is reported, the uri is deleted and the destination
     * folder is recorded.
     */
    private void startWorkForPasteToSecureNormal() {
        availableSecureSpace = FileHelper.getAvailableStorageSpace(Constants.STORAGE_PATH)
            - 524288L; // keep 512 KiB in reserve

        if (fileItems == null || fileItems.size() == 0) {
            sendResult(-1, 0);
            LogUtils.error(TAG, "startWorkForPasteToSecureNormal mSrcFileUriList null");
            return;
        }
        for (FileItem fileItem : fileItems) {
            if (fileItem == null) {
                sendResult(-1, successCount);
                LogUtils.error(TAG, "startWorkForPasteToSecureNormal fileItem null");
                return;
            }
            Uri uri = fileItem.uri;
            if (!running) {
                sendResult(-2, successCount);
                LogUtils.info(TAG, "startWorkForPasteToSecureNormal interrupt");
                return;
            }
            // A null cursor or an empty result marks the item missing, with result 7 and size 0.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null,
                null);
            int result = -1;
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

                String fileName = cursor.getString(nameIndex);
                long fileSize = cursor.getLong(sizeIndex);
                String singleFilePath = cursor.getString(dataIndex);
                FileTypeInfo fileTypeInfo = FileIconHelper.getFileTypeInfo(singleFilePath);
                int fileTypce = fileTypeInfo.type;

                String destFolderPath = getDetailDestFolder(fileTypce, singleFilePath,
                    fileName);

                // Example: with 10 MB left after the reserve, a 4 MB item leaves 6 MB. A 7 MB item
                // then drops it below zero and gets 6 without being copied, and the loop moves on.
                availableSecureSpace = availableSecureSpace - fileSize;
                if (availableSecureSpace <= 0) {
                    LogUtils.error(TAG, "srcFileSize is too long");
                    result = 6;
                    listener.onProgress(result, successCount, null, fileSize);
                    // Closed here because continue skips the close at the end of the loop body.
                    cursor.close();
                    continue;
                }
                result = pasteFileToSecureSpace(uri, fileName, destFolderPath);
                if (result == 0) {
                    listener.onProgress(result, ++successCount, null, fileSize);
                    context.getContentResolver().delete(uri, null, null);
                    pastedFolders.add(destFolderPath);
                } else {
                    listener.onProgress(result, successCount, null, fileSize);
                }
            } else {
                result = 7;
                listener.onProgress(result, successCount, null, 0L);
                ++missingCount;
                LogUtils.error(TAG, "cursor don't exist");
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the content at uri into destFolder under srcFileName and returns a code. It is -1 for
     * null arguments, a name escaping the folder, no free rename, no descriptor or an IO error. It
     * is 7 for a name over 255 characters or a FileNotFoundException. It is 9 when the copy worked
     * but deleting uri removed no row, and 0 otherwise. An existing target is kept and the copy
     * takes a numbered name.
     */
    private int pasteFileToSecureSpace(Uri uri, String srcFileName, String destFolder) {
        int result = -1;
        final Context context = this.context;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        ParcelFileDescriptor fileDescriptor = null;
        do {
            if (uri == null || srcFileName == null || destFolder == null) {
                break;
            }
            String destFilePath = CommonUtils.appendTwo(CommonUtils.newBuilder(destFolder), File.separator,
                srcFileName);
            // Runs before anything is written. A name whose canonical path leaves destFolder gives
            // -1.
            if (!isInsideFolder(destFolder, destFilePath)) {
                LogUtils.error(TAG, "pasteFileToSecureSpace: invalid file name");
                result = -1;
                break;
            }
            File destFile = new File(destFilePath);
            if (srcFileName.length() > (long) MAX_FILENAME_LENGTH) {
                LogUtils.error(TAG, "pasteFileToSecureSpace: srcFileName is too long");
                result = 7;
                break;
            }
            if (destFile.exists()) {
                LogUtils.info(TAG, "pasteFileToSecureSpace: " + destFilePath + " exist");
                destFile = getUpdateFile(destFile);
                if (destFile == null) {
                    break;
                }
                destFilePath = FileHelper.getPathSafely(destFile);
            }

            try {
                fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                if (fileDescriptor != null) {
                    FileDescriptor readFD = fileDescriptor.getFileDescriptor();
                    inputStream = new FileInputStream(readFD);
                    outputStream = new FileOutputStream(destFilePath);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int byteRead;
                    while ((byteRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, byteRead);
                    }
                    outputStream.flush();

                    result = 0;
                    break;
                }
            } catch (FileNotFoundException e) {
                result = 7;
                // A missing source also makes MediaScanUtils.notifyMediaScan run over the user
                // space path, besides counting as missing.
                MediaScanUtils.notifyMediaScan(context, Constants.USER_SPACE_PATH);
                missingCount++;
                LogUtils.error(TAG, "moveToSecureSpace FileNotFoundException: " + e.getMessage());
                break;
            } catch (IOException e) {
                result = -1;
                LogUtils.error(TAG, "moveToSecureSpace IOException: " + e.getMessage());
                break;
            } catch (IllegalStateException ise) {
                result = -1;
                LogUtils.error(TAG, "moveToSecureSpace IllegalStateException happened");
                break;
            } finally {
                FileUtils.closeQuietly(outputStream);
                FileUtils.closeQuietly(inputStream);
                FileUtils.closeQuietly(fileDescriptor);
                // The source row is deleted only after the streams close on a complete copy. A
                // delete that affects zero rows turns success into 9.
                if (result == 0) {
                    int ret = context.getContentResolver().delete(uri, null, null);

                    LogUtils.error(TAG, "moveToSecureSpace delete file ret " + ret);
                    if (ret == 0) {
                        LogUtils.error(TAG, "moveToSecureSpace delete file failed");
                        result = 9;
                    }
                }
            }
        } while (false);
        if (destFolder == null) {
            LogUtils.error(TAG, "Destination folder does not exist.");
        }
        return result;
    }

    /**
     * Copies items that carry an open ParcelFileDescriptor into the secure space. Removable items
     * go to the portal folder, and the others to a folder from getDetailDestFolder. An existing
     * name gets a numbered one, and the output is opened with retries. Each item's descriptor is
     * closed when its copy ends, whether or not the copy succeeded.
     */
    private void startWorkForPasteToSecureByFd() {
        availableSecureSpace = FileHelper.getAvailableStorageSpace(
                Constants.STORAGE_PATH)
                - 524288L;

        if (fileItems != null && fileItems.size() != 0) {
            for (FileItem fileItem : fileItems) {
                if (fileItem == null) {
                    sendResult(-1, successCount);
                    LogUtils.error(TAG, "startWorkForPasteToSecureByFd fileItem null");
                    return;
                }
                if (!running) {
                    sendResult(-2, successCount);
                    LogUtils.info(TAG, "startWorkForPasteToSecureByFd interrupt");
                    return;
                }

                String filePath = fileItem.path;
                int type = FileIconHelper.getFileTypeInfo(filePath).type;
                LogUtils.error(TAG, "startWorkForPasteToSecureByFd type " + type);
                ParcelFileDescriptor parcelFileDescriptor = fileItem.descriptor;
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                // Items without a descriptor are skipped with no onProgress call.
                if (parcelFileDescriptor != null) {
                    try {
                        String destFolder = "";
                        // Items the drag marks removable all go into the per-user portal folder
                        // instead of a folder derived from their source path.
                        if (fileItem.removable) { // portal folder
                            destFolder = getPortalFolder();
                        } else {
                            destFolder = getDetailDestFolder(type, filePath,
                                    fileItem.getName());
                        }
                        final String destFilePath = destFolder + File.separator
                                + fileItem.getName();
                        // A name whose canonical path leaves destFolder is reported as -1 and
                        // skipped. The finally block still closes the item's descriptor, since
                        // continue inside try runs it.
                        if (!isInsideFolder(destFolder, destFilePath)) {
                            LogUtils.error(TAG, "startWorkForPasteToSecureByFd invalid file name");
                            listener.onProgress(-1,
                                    successCount, null, 0L);
                            continue;
                        }
                        File file = new File(destFilePath);
                        String path = destFilePath;
                        if (file.exists()) {
                            LogUtils.info(TAG, "startWorkForPasteToSecureByFd: "
                                    + destFilePath + " exist");
                            file = getUpdateFile(file);
                            if (file == null) {
                                listener.onProgress(-1,
                                        successCount, null, 0L);
                                continue;
                            }
                            path = FileHelper.getPathSafely(file);
                        }
                        FileDescriptor writteFD = parcelFileDescriptor.getFileDescriptor();
                        inputStream = new FileInputStream(writteFD);
                        // Up to 10 attempts 200 ms apart. If all of them fail, the
                        // FileNotFoundException handler below reports 7.
                        outputStream = openOutputStreamWithRetry(path);
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int byteRead;
                        while ((byteRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, byteRead);
                        }
                        outputStream.flush();
                        // The reported size is the written file's length, read back from the final
                        // path, and it is sent together with the item's uri.
                        file = new File(path);
                        pastedFolders.add(destFolder);
                        listener.onProgress(0,
                                ++successCount, fileItem.uri, file.length());
                    } catch (FileNotFoundException e) {
                        LogUtils.error(TAG, "startWorkForPasteToSecureByFd FileNotFoundException");
                        listener.onProgress(7,
                                successCount, null, 0L);
                    } catch (IOException e2) {
                        LogUtils.error(TAG, "startWorkForPasteToSecureByFd IOException e2");
                        listener.onProgress(-1,
                                successCount, null, 0L);
                    } finally {
                        FileUtils.closeQuietly(outputStream);
                        FileUtils.closeQuietly(inputStream);
                        // The descriptor belongs to the FileItem but is closed here, so it serves
                        // one copy only.
                        FileUtils.closeQuietly(parcelFileDescriptor);
                    }
                }
            }
        } else {
            // A null or empty list reports -1. workAfterPaste then returns without sending a
            // second result.
            sendResult(-1, 0);
            LogUtils.error(TAG, "startWorkForPasteToSecureByFd mSrcFileItemList null");
        }

    }

}
