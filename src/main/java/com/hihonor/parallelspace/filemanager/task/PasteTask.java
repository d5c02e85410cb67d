/*
 * Moves or copies a batch of files in one of three modes and reports progress and a final result
 * through an IOnFileExecuteCallback. Mode 1 copies local file paths into new MediaStore rows and
 * deletes each source. Mode 2 reads content Uris into destination folders and deletes the source
 * rows. Mode 3 copies from a ParcelFileDescriptor carried by each FileItem. run() holds a wake
 * lock and calls workBeforePaste, startPaste, a media scan of the collected folders, and
 * workAfterPaste, in that order. The per-file loops share the success and missing-file counters,
 * the space budgets and the folder set, and they poll a volatile flag that cancel() clears from
 * another thread.
 */
package com.hihonor.parallelspace.filemanager.task;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.TimeoutException;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.bean.FileTransferBean;
import com.hihonor.parallelspace.filemanager.executor.IOnFileExecuteCallback;
import com.hihonor.parallelspace.filemanager.mimetype.FileMimeTypeUtil;
import com.hihonor.parallelspace.filemanager.mimetype.MimeType;
import com.hihonor.parallelspace.filemanager.utils.FileUtil;
import com.hihonor.parallelspace.filemanager.utils.MediaScanUtils;
import com.hihonor.parallelspace.filemanager.utils.ThreadPoolUtils;
import com.hihonor.parallelspace.filemanager.utils.UriUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 文件写入任务
 */
public class PasteTask extends TaskBase {
    /**
     * Serves as the log tag, the wake lock tag and the thread pool name.
     */
    private static final String TAG = "PasteTask";

    // 复制到mediastore后，可能会出现挂载中的情况，超过30s，异常处理
    private static final long WAIT_MEDIA_MOUNTED_TIME = 30000;

    /**
     * First sleep of the back-off in waitMediaVolumeMounted; the next sleep also starts at this
     * value, so the waits grow as 10, 10, 20, 30, 50 ms and so on.
     */
    private static final long INIT_WAIT_TIME = 10;

    /**
     * Compared with Environment.getExternalStorageState(), whose mounted state is this same
     * string.
     */
    private static final String MOUNTED_STATE = "mounted";

    // 一次读写的量：1M
    private static final int BYTE_LENGTH = 1024 * 1024;

    /**
     * getCommonDir joins these three parts with the parallel-space user id, giving PREFIX + id +
     * "/" + the fixed folder name.
     */
    private static final String PS_COMMON_DIR_PREFIX = "/storage/emulated/";
    private static final String PS_COMMON_DIR = "Honor Portal";
    private static final String PATH_SEPARATOR = "/";

    /**
     * tryOpenOutputStream sleeps after every failed open, so ten failures cost 10 × 200 = 2000 ms
     * before it gives up.
     */
    private static final int OPEN_OUTPUT_STREAM_MAX_TIMES = 10;
    private static final long OPEN_OUTPUT_STREAM_WAIT_TIME = 200;

    /**
     * Set only by the three-argument constructor; the one-argument constructor leaves this, the
     * transfer type and the list at their defaults.
     */
    private Context mContext;
    /**
     * Selects the mode in startPaste: 1, 2 or 3; any other value only logs.
     */
    private int mTransferType;
    /**
     * The batch to process; a null or empty list makes each loop report -1 with zero successes.
     */
    private List<FileItem> mSrcFileItemList;

    // 剩余可用空间
    private long mAvailableSpaceInMainSpace;
    /**
     * Remaining byte budget for modes 2 and 3, seeded by startPaste and reduced by each size
     * checked in isSpaceAvailableInPrivateSpace.
     */
    private long mAvailableSpaceInSecureSpace;

    // 源文件不存在数量
    private int mFileNotExistHintNum;
    /**
     * Pre-incremented before each success callback, so onProcess receives the running count that
     * includes the current file.
     */
    private int mSuccessNum;

    // 多用户字段
    private int mCloneProfileId;
    /**
     * Fixed thread count used whenever the shared pool is created or recreated.
     */
    private static final int DEFAULT_POOL_SIZE = 20;
    private final IOnFileExecuteCallback mIOnTransferCallback;
    /**
     * Static, so all PasteTask instances share one pool; workAfterPaste shuts it down and
     * workBeforePaste builds a new one when it finds it shut down.
     */
    private static volatile ThreadPoolExecutor sFinalThreadPool = ThreadPoolUtils.newFixedThreadExecutor(TAG,
            DEFAULT_POOL_SIZE);
    /**
     * Set by sendResult after the first report, so any later sendResult call in the same task does
     * nothing.
     */
    private boolean mHasSendResult;
    // Wakelock 主要是让程序一直在运行
    private PowerManager.WakeLock mWakeLock;
    // 收集源文件列表(目录)
    private final HashSet<String> mSrcFolderSet = new HashSet<>(64);

    /**
     * Volatile so the loops on the worker thread see cancel() from another thread; it is checked
     * between files, never in the middle of a copy.
     */
    private volatile boolean mIsRunning = true;

    /**
     * Wake lock creation is skipped when PowerManager is unavailable; run() then reports -1
     * without copying anything.
     */
    @SuppressLint("InvalidWakeLockTag")
    public PasteTask(IOnFileExecuteCallback iOnTransferCallback) {
        Context context = GlobalContext.getThemedAppContext();
        this.mIOnTransferCallback = iOnTransferCallback;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
    }

    /**
     * Chains to the callback constructor first, so the wake lock exists before the transfer fields
     * are filled in from the bean.
     */
    public PasteTask(Context context, FileTransferBean fileTransferBean, IOnFileExecuteCallback iOnTransferCallback) {
        this(iOnTransferCallback);
        this.mContext = context;
        this.mTransferType = fileTransferBean.getTransferType();
        this.mSrcFileItemList = fileTransferBean.getFileItemList();
        this.mCloneProfileId = ProfileUtil.getClonedProfileUserId(context);
    }

    /**
     * 使用inputStream创建临时文件的方法
     *
     * @param context       上下文
     * @param inputStream   文件输入流
     * @param srcFileName   文件名称
     * @param destFolderPath 目标文件路径
     * @throws IOException 操作异常
     */
    private void createTemporalFileFrom(Context context, InputStream inputStream, String srcFileName,
            String destFolderPath, long srcFileSize, String relativeFolder) throws IOException {
        if (inputStream == null) {
            return;
        }
        byte[] buffer = new byte[128 * 1024];
        File targetFile = new File(destFolderPath, srcFileName);
        if (!isInsideFolder(destFolderPath, targetFile)) {
            throw new IOException("target file is outside the destination folder");
        }
        targetFile = getRenamedDestFile(srcFileName, targetFile);

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile);
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } catch (Exception e) {
            LogUtils.error(TAG, "createTemporalFileFrom Exception" + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "outputStream.close() Exception" + e.getMessage());
                }
            }
        }
    }

    /**
     * 返回文件复制的路径
     *
     * @param srcFileSortType 文件FileSortType
     * @param srcFile         源文件路径
     * @param srcFileName     目标文件名称
     * @return 文件复制的路径
     */
    private String generateDestFolder(int srcFileSortType, String srcFile,
                                      String srcFileName) {
        // All three modes get their destination from FileUtil.getDetailDestFolder, keyed on the
        // transfer type, the sort type and the clone profile id.
        return FileUtil.getDetailDestFolder(mTransferType,
                srcFileSortType, srcFile, srcFileName, mCloneProfileId);
    }

    /**
     * 获得可用存储空间
     */
    private long getAvailableSpaceInMainSpace(String path) {
        // Seeds the mode 1 budget with no reserve, unlike the private-space variant below.
        return FileUtil.getAvailableStorageSpace(path);
    }

    /**
     * 获得可用存储空间（预留512KB）
     */
    private long getAvailableSpaceInPrivateSpace(String path) {
        // Keeps 524288 bytes (512 × 1024) in reserve; with 10,000,000 bytes free, the budget
        // becomes 9,475,712.
        return FileUtil.getAvailableStorageSpace(path) - 524288L;
    }

    /**
     * Mode 3 uses this folder when a FileItem asks for the common dir. A failed mkdir is not
     * checked; the later open simply fails and is reported as an error.
     */
    private String getCommonDir() {
        String commonDir = PS_COMMON_DIR_PREFIX + ProfileUtil.getParallelSpaceUserId(mContext) + PATH_SEPARATOR
                + PS_COMMON_DIR;
        File file = new File(commonDir);
        // 文件文件夹不存在，则创建
        if (!file.exists()) {
            file.mkdir();
        }
        return commonDir;
    }

    /**
     * 获取文件后缀名
     *
     * @param srcFile 文件完整名称
     * @return 文件后缀名
     */
    private String getFileSuffix(String srcFile) {
        // Lower-cases the text after the last dot: "photo.JPG" gives "jpg", "a.b.txt" gives "txt".
        // A name with no dot, or only a leading dot such as ".nomedia", gives "".
        String fileSuffix = "";
        int lastIndex = srcFile.lastIndexOf(".");
        if (lastIndex > 0) {
            fileSuffix = srcFile.substring(lastIndex + 1).toLowerCase(Locale.ROOT);
        }
        return fileSuffix;
    }

    /**
     * 获取文件输入流，复制到临时文件路径
     *
     * @param context       上下文对象
     * @param fileUri       文件Uri
     * @param srcFileName   文件名称
     * @param destFolderPath 文件路径
     * @return 文件流复制是否成功
     */
    private boolean getPathFromInputStreamUri(Context context, Uri fileUri,
                                              String srcFileName, String destFolderPath, long srcFileSize) {
        boolean isSuccess = true;
        InputStream inputStream = null;
        String authority = fileUri.getAuthority();

        if (authority != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(fileUri);
                /*
                 * Try opening a file by its original name
                 */
                createTemporalFileFrom(context, inputStream, srcFileName, destFolderPath, srcFileSize, destFolderPath);
            } catch (Exception e) {
                isSuccess = false;
                LogUtils.error(TAG, "getPathFromInputStreamUri Exception");
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        isSuccess = false;
                        LogUtils.error(TAG, "getPathFromInputStreamUri Exception111");
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * 获取重新命名的文件对象
     *
     * @param srcFileName         文件名称
     * @param copyedFileInAiSpace 文件对象
     * @return 重新命名的文件对象
     */
    private File getRenamedDestFile(String srcFileName, File copyedFileInAiSpace) {
        int index = 1;
        StringBuilder baseName = null;
        File destFile = copyedFileInAiSpace;
        String parentPath = destFile.getParent();
        while (destFile.exists()) {
            baseName = new StringBuilder();
            int lastIndex = srcFileName.lastIndexOf(".");
            if (lastIndex > 0) {
                String fileSuffix = srcFileName.substring(lastIndex, srcFileName.length());
                baseName.append(srcFileName.substring(0, lastIndex)).append("(").append(index).append(")")
                        .append(fileSuffix);
            } else {
                baseName.append(srcFileName).append("(").append(index).append(")");
            }
            destFile = newFile(parentPath + File.separator + baseName);
            index++;
        }
        return destFile;
    }

    /**
     * 目标文件存在的话，需要重新命名创建新文件
     */
    private File getUpdateFile(File destFile) {
        // Appends (1), (2)… until a free name is found. The base name is always taken from the
        // original destFile, so suffixes never stack: for "a.txt" it tries "a(1).txt", then
        // "a(2).txt". A directory or a name with no dot or a leading dot gets the number at the
        // end, as in "dir(1)".
        if (destFile == null) {
            return null;
        }
        int index = 1;
        String baseName = null;
        File newFile = destFile;
        String parentPath = newFile.getParent();

        while (newFile.exists()) {
            String fileName = destFile.getName();
            StringBuilder fileNameStringBuilder = new StringBuilder(255);
            // isFile() is asked of the original destFile, which exists when callers reach here, so
            // files and directories choose their naming rule correctly.
            if (destFile.isFile()) {
                int lastIndex = fileName.lastIndexOf(".");
                if (lastIndex == -1 || lastIndex == 0) {
                    // 无后缀名时直接在文件名后追加序号
                    fileNameStringBuilder.append(fileName).append("(").append(index).append(")");
                } else {
                    String fileSuffix = fileName.substring(lastIndex, fileName.length());
                    fileNameStringBuilder.append(
                            fileName.substring(0, lastIndex))
                            .append("(")
                            .append(index)
                            .append(")")
                            .append(fileSuffix);
                }
            } else {
                fileNameStringBuilder.append(fileName).append("(").append(index).append(")");
            }
            baseName = fileNameStringBuilder.toString();
            newFile = new File(parentPath + File.separator + baseName);
            index++;
        }

        // The 255 limit is checked only after renaming; a 253-character name that gains "(1)"
        // becomes 256 and returns null, which callers report as a failure.
        if (baseName != null && baseName.length() > 255) {
            LogUtils.error(TAG, "getUpdateFile: updated file name is too long");
            return null;
        }

        return newFile;
    }

    /**
     * 判断是否还可以写入
     *
     * @param srcFileSizeToPaste 源文件大小
     * @return 是否还可以写入
     */
    private boolean isSpaceAvailableInMainSpace(long srcFileSizeToPaste) {
        // The budget is reduced even when the answer is false. With 100 MB left, files of 60 MB
        // and 50 MB leave 40 MB and then -10 MB, so the second file is refused and every later
        // call returns false as well.
        mAvailableSpaceInMainSpace -= srcFileSizeToPaste;
        return mAvailableSpaceInMainSpace > 0;
    }

    /**
     * 判断剩余空间是否足够写入
     *
     * @param srcFileSizeToPaste 源文件大小
     * @return 是否还可以写入
     */
    private boolean isSpaceAvailableInPrivateSpace(long srcFileSizeToPaste) {
        // Same running budget as the main-space check, kept in its own field for modes 2 and 3; a
        // result of exactly 0 also counts as full.
        mAvailableSpaceInSecureSpace -= srcFileSizeToPaste;
        return mAvailableSpaceInSecureSpace > 0;
    }

    /**
     * Copies a local file into the content Uri opened in "w" mode, 1 MB at a time, and deletes the
     * source only after a full copy. It returns -1 for a null descriptor, an IOException or an
     * IllegalStateException. It returns 7, and counts the file as missing, when either the source
     * open or the Uri open throws FileNotFoundException.
     */
    private int moveToMainSpace(Context context, String scrFileStr, File srcFile, Uri fileUri) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int transferErrcode = -1;
        try {
            fileInputStream = new FileInputStream(scrFileStr);
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(fileUri, "w");
            if (parcelFileDescriptor == null) {
                LogUtils.info(TAG, "pasteFileToMainSpace: file descriptor is null");
            } else {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                fileOutputStream = new FileOutputStream(fileDescriptor);
                byte[] buf = new byte[BYTE_LENGTH];
                int count;
                while ((count = fileInputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, count);
                }
                fileOutputStream.flush();
                transferErrcode = 0;
            }
        } catch (java.io.FileNotFoundException exception) {
            mFileNotExistHintNum++;
            transferErrcode = 7;
            LogUtils.error(TAG, "pasteFileToMainSpace: FileNotFoundException: " + exception.getMessage());
        } catch (IOException ioException) {
            LogUtils.error(TAG, "pasteFileToMainSpace: IOException: " + ioException.getMessage());
        } catch (IllegalStateException illegalStateException) {
            LogUtils.error(TAG, "pasteFileToMainSpace: IllegalStateException happened");
        } finally {
            com.hihonor.parallelspace.common.util.FileUtil.closeSilently(fileOutputStream);
            com.hihonor.parallelspace.common.util.FileUtil.closeSilently(fileInputStream);
            com.hihonor.parallelspace.common.util.FileUtil.closeSilently(parcelFileDescriptor);
            // 复制完毕删除源文件
            if (transferErrcode == 0 && !srcFile.delete()) {
                LogUtils.info(TAG, "pasteFileToMainSpace: delete File: failed!");
                // The source is deleted only after a full copy, and a failed delete turns that 0
                // into 9.
                transferErrcode = 9;
            }
        }
        return transferErrcode;
    }

    /**
     * Copies in the other direction: the content Uri is opened read-only and written to a plain
     * destination path. On success the source row is removed through ContentResolver.delete, and a
     * delete count of 0 changes the result from 0 to 9.
     */
    private int moveToSecureSpace(Context context, Uri uri, String destFile, long srcFileSize) {
        ParcelFileDescriptor fileDescriptor = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        int transferErrcode = -1;
        try {
            fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fileDescriptor == null) {
                // Returning from inside try still runs the finally block; it closes only nulls,
                // and a result of -1 means no delete is attempted.
                return transferErrcode;
            }
            FileDescriptor fd = fileDescriptor.getFileDescriptor();
            fileInputStream = new FileInputStream(fd);
            fileOutputStream = new FileOutputStream(destFile);
            byte[] buffer = new byte[BYTE_LENGTH];
            int c;
            while ((c = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, c);
            }
            fileOutputStream.flush();
            transferErrcode = 0;
        } catch (java.io.FileNotFoundException exception) {
            // When the Uri cannot be opened, a media scan of Constants.USER_SPACE_PATH is
            // requested before the file is counted as missing.
            MediaScanUtils.notifyMediaScan(mContext, Constants.USER_SPACE_PATH);
            transferErrcode = 7;
            mFileNotExistHintNum++;
            LogUtils.error(TAG, "moveToSecureSpace FileNotFoundException: " + exception.getMessage());
        } catch (java.io.IOException ioException) {
            LogUtils.error(TAG, "moveToSecureSpace IOException: " + ioException.getMessage());
        } catch (IllegalStateException illegalStateException) {
            LogUtils.error(TAG, "moveToSecureSpace IllegalStateException happened");
        } finally {
            com.hihonor.parallelspace.common.util.FileUtil.closeSilently(fileOutputStream);
            com.hihonor.parallelspace.common.util.FileUtil.closeSilently(fileInputStream);
            com.hihonor.parallelspace.common.util.FileUtil.closeSilently(fileDescriptor);
            if (transferErrcode == 0) {
                // 删除源文件
                int ret = context.getContentResolver().delete(uri, null, null);
                LogUtils.error(TAG, "moveToSecureSpace delete file ret " + ret);
                if (ret == 0) {
                    LogUtils.error(TAG, "moveToSecureSpace delete file failed");
                    transferErrcode = 9;
                }
            }
        }
        return transferErrcode;
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so "dir/../x" is judged by where it really
     * points. The trailing separator stops "/a/bc/f" from passing as inside "/a/b". An IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(String folder, File file) {
        try {
            String base = new File(folder).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private File newFile(String pathname) {
        if (TextUtils.isEmpty(pathname)) {
            LogUtils.info(TAG, "newFile Parameters error");
        }
        return new ExternalStorageFile(pathname);
    }

    /**
     * 返回pasteToMainSpace 写入结果状态码
     * @param context 上下文
     * @param srcFilePath 源文件路径
     * @param srcFileName 源文件名称
     * @param destFolder  目标文件路径
     * @return 复制状态码
     */
    private int pasteFileToMainSpace(Context context, String srcFilePath,
            String srcFileName, String destFolder) {
        // Returns -1 on bad input or an unknown sort type, 7 for an overlong name, 8 for an
        // unaccepted MIME type, 11 when the MediaStore insert fails, 6 when space runs out, or the
        // moveToMainSpace code. A row is inserted first and the bytes are then streamed into it.
        int transferErrcode = -1;
        if (srcFilePath == null || srcFileName == null || destFolder == null) {
            return transferErrcode;
        }
        File collectedFile = new File(srcFilePath);
        // A missing path and a directory are both counted toward the missing-file total that
        // workAfterPaste compares with the list size.
        if (!collectedFile.exists() || collectedFile.isDirectory()) {
            mFileNotExistHintNum++;
            LogUtils.error(TAG, "pasteFileToMainSpace: scrFile not exists");
            return transferErrcode;
        }
        // 通过文件路径得到的文件信息
        MimeType mt = FileMimeTypeUtil.getFileMimeType(srcFilePath, false);
        String mimeType = mt.getMimeType();
        int srcFileSortType = mt.getFileSortType();
        // 根据文件后缀获取的MIME类型
        String mediaType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(getFileSuffix(srcFileName));
        // 创建文件详细信息
        ContentValues values = setContentValues(srcFileName, destFolder, mediaType);
        Uri uri;
        // The length check happens after the ContentValues are built, but before any row is
        // inserted, so an overlong name leaves nothing behind.
        if (srcFileName.length() > 255) {
            return 7;
        } else if (!mimeType.startsWith("audio") && !mimeType.startsWith("video")
                && !mimeType.startsWith("image") && !mimeType.startsWith("text")
                && !mimeType.startsWith("application")) {
            LogUtils.error(TAG, "pasteFileToMainSpace: MIME type is wrong: " + mimeType);
            return 8;
        } else {
            // MIME type transfer is no problem, allows to transfer
            Uri collection = null;
            try {
                // Sort types 5, 4 and 6 go to the audio, video and image collections; 2, 7, 8 and
                // 9 go to the generic external files collection; any other type returns -1 before
                // an insert.
                switch (srcFileSortType) {
                    case 5:
                        collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        uri = context.getContentResolver().insert(collection, values);
                        break;
                    case 4:
                        collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        uri = context.getContentResolver().insert(collection, values);
                        break;
                    case 6:
                        collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        uri = context.getContentResolver().insert(collection, values);
                        break;
                    case 2:
                    case 7:
                    case 8:
                    case 9:
                        collection = MediaStore.Files.getContentUri("external");
                        uri = context.getContentResolver().insert(collection, values);
                        break;
                    default:
                        LogUtils.error(TAG, "pasteFileToMainSpace: type is wrong: " + srcFileSortType);
                        return transferErrcode;
                }
            } catch (Exception e) {
                LogUtils.error(TAG, "pasteFileToMainSpace: insert exception  " + e.getMessage());
                return 11;
            }
            if (uri == null) {
                LogUtils.error(TAG, "pasteFileToMainSpace: insert returned null");
                return 11;
            }

            // The budget is charged with the file's real length on disk, not the size stored in
            // the FileItem.
            if (isSpaceAvailableInMainSpace(collectedFile.length())) {
                // The inserted row's Uri is passed through UriUtil.getMainUserUri before it is
                // opened for writing.
                Uri uriMainUser = UriUtil.getMainUserUri(uri);
                transferErrcode = moveToMainSpace(context, srcFilePath, collectedFile, uriMainUser);
            } else {
                transferErrcode = 6;
            }
            // A failed copy would leave an empty row, so it is deleted. Result 9 keeps the row
            // because the bytes were fully written and only the source delete failed.
            if (transferErrcode != 0 && transferErrcode != 9 && uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
        }
        return transferErrcode;
    }

    /**
     * 写入素材到多分身空间
     *
     * @param context    上下文
     * @param srcFileUri 素材文件Uri
     * @return 复制状态码
     */
    private int pasteFileToSecureSpace(Context context, Uri srcFileUri, String srcFileName,
                                       String destFolder, long srcFileSize) {
        // Returns -1 for null arguments, an escaping path or a failed rename, 7 for a name over
        // 255 characters, and otherwise the result of moveToSecureSpace.
        int transferErrcode = -1;
        if (srcFileUri == null || srcFileName == null || destFolder == null) {
            if (destFolder == null) {
                LogUtils.error(TAG, "Destination folder does not exist.");
            }
            return transferErrcode;
        }
        String destFileFullName = destFolder + File.separator + srcFileName;
        File destFile = new File(destFileFullName);
        // 判断文件名长度是否正确，如果太长，则不能传输
        if (srcFileName.length() > 255) {
            LogUtils.error(TAG, "pasteFileToSecureSpace: srcFileName is too long");
            return 7;
        }
        // The file name comes from the source row's display name, so a name holding ".." could
        // point outside destFolder; such a target is refused.
        if (!isInsideFolder(destFolder, destFile)) {
            LogUtils.error(TAG, "pasteFileToSecureSpace: destination is outside the folder");
            return transferErrcode;
        }
        // An existing target is never overwritten; getUpdateFile picks a numbered name instead.
        if (destFile.exists()) {
            LogUtils.info(TAG, "pasteFileToSecureSpace: " + destFileFullName + " exist");
            destFile = getUpdateFile(destFile);
            if (destFile == null) {
                return transferErrcode;
            }
            destFileFullName = FileUtil.getPathSafely(destFile);
        }
        // The srcFileSize argument is passed along, but the copy reads until end of stream.
        transferErrcode = moveToSecureSpace(context, srcFileUri, destFileFullName, srcFileSize);
        return transferErrcode;
    }

    /**
     * 返回结果给外界
     *
     * @param status   复制结果标志
     * @param fileSize 成功复制的文件数量
     */
    private void sendResult(int status, int fileSize) {
        // Every path that reports a final outcome through here yields at most one onFinished or
        // onCancel per task; the first caller wins.
        if (mHasSendResult) {
            return;
        }
        // -2 表示任务被取消
        if (status == -2) {
            mIOnTransferCallback.onCancel();
        } else {
            mIOnTransferCallback.onFinished(status, fileSize);
        }
        LogUtils.info(TAG, "sendResult retCode " + status + ", success num " + fileSize);
        mHasSendResult = true;
    }

    /**
     * 设置ContentValues的值
     *
     * @param srcFileName 文件名称
     * @param destFolder  文件目录
     * @param mediaType   文件类型
     * @return ContentValues对象
     */
    private ContentValues setContentValues(String srcFileName, String destFolder,
            String mediaType) {
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds from the same clock, so
        // 12,345,678 ms gives 12,345 s and 12,345,678 ms. RELATIVE_PATH places the row under
        // destFolder.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, srcFileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, srcFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mediaType);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, destFolder);
        return values;
    }

    /**
     * 根据传输类型，选择不同的写入方案
     */
    private void startPaste() {
        // Each case seeds its space budget once before its loop, so the budget tracks this batch
        // only and ignores other writers.
        switch (mTransferType) {
            case 1:
                mAvailableSpaceInMainSpace = getAvailableSpaceInMainSpace(Environment.getExternalStorageDirectory().getPath());
                startWorkForPasteToMainSpace();
                break;
            case 2:
                mAvailableSpaceInSecureSpace = getAvailableSpaceInPrivateSpace(Constants.STORAGE_PATH);
                startWorkForPasteToSecureNormal();
                break;
            case 3:
                mAvailableSpaceInSecureSpace = getAvailableSpaceInPrivateSpace(Constants.STORAGE_PATH);
                startWorkForPasteToSecureByFd();
                break;
            default:
                LogUtils.error(TAG, "no support type " + mTransferType);
                break;
        }
    }

    /**
     * 写入素材到主空间
     */
    private void startWorkForPasteToMainSpace() {
        // An empty list ends the task with -1. A null item aborts the remaining items with -1, and
        // a cancel aborts them with -2. Each file's code, success or not, goes to onProcess with
        // the running success count.
        if (mSrcFileItemList == null || mSrcFileItemList.size() == 0) {
            sendResult(-1, 0);
            LogUtils.error(TAG, "startWorkForPasteToMainSpace mSrcFileItemList null");
            return;
        }
        for (FileItem fileItem : mSrcFileItemList) {
            if (fileItem == null) {
                sendResult(-1, mSuccessNum);
                LogUtils.error(TAG, "startWorkForPasteToMainSpace fileItem null");
                return;
            }
            if (!mIsRunning) {
                sendResult(-2, mSuccessNum);
                LogUtils.info(TAG, "startWorkForPaste interrupt");
                return;
            }
            String srcFilePath = fileItem.getFilePath();
            // The name is the text after the last separator and the folder is the text before it:
            // "/sdcard/DCIM/a.jpg" gives "a.jpg" and "/sdcard/DCIM".
            String srcFileName = srcFilePath.substring(srcFilePath.lastIndexOf(File.separator) + 1);
            long srcFileSize = fileItem.getFileSize();
            MimeType mt = FileMimeTypeUtil.getFileMimeType(srcFilePath, false);
            int srcFileSortType = mt.getFileSortType();
            // 写入操作
            LogUtils.info(TAG, "startWorkForPasteToMainSpace getFileSortType is " + srcFileSortType);
            String destFolder = generateDestFolder(srcFileSortType, srcFilePath, srcFileName);
            int singleTransferResult = pasteFileToMainSpace(mContext, srcFilePath, srcFileName, destFolder);
            String folder = srcFilePath.substring(0, srcFilePath.lastIndexOf(File.separator));
            if (singleTransferResult == 0) {
                mIOnTransferCallback.onProcess(singleTransferResult, ++mSuccessNum, null, srcFileSize);
                // On success the folder the file was moved out of is recorded, so run() can
                // request a media scan of it.
                mSrcFolderSet.add(folder);
            } else {
                mIOnTransferCallback.onProcess(singleTransferResult, mSuccessNum, null, srcFileSize);
            }
        }
    }

    /**
     * 写入素材到多开空间 fd write
     */
    private void startWorkForPasteToSecureByFd() {
        // Unlike the other loops, a cancel does not return. It sends -2 once, then keeps looping
        // so each remaining item's descriptor is closed; a null item still aborts the rest with
        // -1.
        if (mSrcFileItemList == null || mSrcFileItemList.size() == 0) {
            sendResult(-1, 0);
            LogUtils.error(TAG, "startWorkForPasteToSecureByFd mSrcFileItemList null");
            return;
        }
        for (FileItem fileItem : mSrcFileItemList) {
            if (fileItem == null) {
                sendResult(-1, mSuccessNum);
                LogUtils.error(TAG, "startWorkForPasteToSecureByFd fileItem null");
                return;
            }
            String srcFilePath = fileItem.getFilePath();
            MimeType mt = FileMimeTypeUtil.getFileMimeType(srcFilePath, false);
            int srcFileSortType = mt.getFileSortType();
            LogUtils.error(TAG, "startWorkForPasteToSecureByFd type " + srcFileSortType);
            ParcelFileDescriptor parcelFileDescriptor = fileItem.getParcelFileDescriptor();
            if (!mIsRunning) {
                sendResult(-2, mSuccessNum);
                LogUtils.info(TAG, "startWorkForPasteToSecureByFd interrupt");
                com.hihonor.parallelspace.common.util.FileUtil.closeSilently(parcelFileDescriptor);
                continue;
            }
            // A missing descriptor skips the item without any onProcess callback.
            if (parcelFileDescriptor == null) {
                continue;
            }
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                String destFolder;
                // A FileItem marked for the common dir goes to the fixed folder from getCommonDir;
                // otherwise the folder is derived the same way as in the other modes.
                if (fileItem.isTransToCommonDir()) {
                    destFolder = getCommonDir();
                } else {
                    destFolder = generateDestFolder(srcFileSortType, srcFilePath, fileItem.getFileName());
                }
                String destFileFullName = destFolder + File.separator + fileItem.getFileName();
                File destFile = new File(destFileFullName);
                // An escaping name is thrown as an IOException so the catch below reports -1 and
                // finally closes the descriptor.
                if (!isInsideFolder(destFolder, destFile)) {
                    throw new IOException("destination is outside the folder");
                }
                if (destFile.exists()) {
                    LogUtils.info(TAG, "startWorkForPasteToSecureByFd: " + destFileFullName + " exist");
                    destFile = getUpdateFile(destFile);
                    if (destFile == null) {
                        // A name that cannot be renamed within 255 characters is reported as -1
                        // with size 0, and the next item is tried.
                        mIOnTransferCallback.onProcess(-1, mSuccessNum, null, 0);
                        continue;
                    }
                    destFileFullName = FileUtil.getPathSafely(destFile);
                }
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                fileInputStream = new FileInputStream(fileDescriptor);
                // The destination can briefly refuse to open, so the open is retried at 200 ms
                // intervals before this file fails with 7.
                fileOutputStream = tryOpenOutputStream(destFileFullName);
                byte[] buffer = new byte[BYTE_LENGTH];
                int c;
                while ((c = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, c);
                }
                fileOutputStream.flush();
                // A fresh File is built from the final path so its length, the bytes actually
                // written, is what onProcess reports.
                destFile = new File(destFileFullName);
                mSrcFolderSet.add(destFolder);
                // Only this mode passes the source Uri in onProcess; the other loops pass null.
                mIOnTransferCallback.onProcess(0, ++mSuccessNum, fileItem.getFileUri(),
                        destFile.length());
            } catch (java.io.FileNotFoundException exception) {
                LogUtils.error(TAG, "startWorkForPasteToSecureByFd FileNotFoundException");
                mIOnTransferCallback.onProcess(7,
                        mSuccessNum, null, 0);
            } catch (java.io.IOException e2) {
                LogUtils.error(TAG, "startWorkForPasteToSecureByFd IOException e2");
                mIOnTransferCallback.onProcess(-1, mSuccessNum, null, 0);
            } finally {
                com.hihonor.parallelspace.common.util.FileUtil.closeSilently(fileOutputStream);
                com.hihonor.parallelspace.common.util.FileUtil.closeSilently(fileInputStream);
                com.hihonor.parallelspace.common.util.FileUtil.closeSilently(parcelFileDescriptor);
            }
        }
    }

    /**
     * 写入素材到多开空间
     */
    private void startWorkForPasteToSecureNormal() {
        // Each source Uri is queried for its display name, size and file path. A Uri with no row
        // is reported as 7 and counted as missing. A file that does not fit the budget is reported
        // as 6 and skipped. Every other file goes through pasteFileToSecureSpace.
        if (mSrcFileItemList == null || mSrcFileItemList.size() == 0) {
            sendResult(-1, 0);
            LogUtils.error(TAG, "startWorkForPasteToSecureNormal mSrcFileUriList null");
            return;
        }
        for (FileItem fileItem : mSrcFileItemList) {
            if (fileItem == null) {
                sendResult(-1, mSuccessNum);
                LogUtils.error(TAG, "startWorkForPasteToSecureNormal fileItem null");
                return;
            }
            if (!mIsRunning) {
                sendResult(-2, mSuccessNum);
                LogUtils.info(TAG, "startWorkForPasteToSecureNormal interrupt");
                return;
            }
            Uri srcFileUri = fileItem.getFileUri();
            Cursor cursor = mContext.getContentResolver().query(srcFileUri, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                mIOnTransferCallback.onProcess(7, mSuccessNum, null, 0);
                mFileNotExistHintNum++;
                LogUtils.error(TAG, "cursor don't exist");
                if (cursor != null) {
                    cursor.close();
                }
                continue;
            }
            // The queried path sets the MIME sort type and the destination folder, while the
            // display name becomes the target file name.
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
            int path = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String srcFileName = cursor.getString(nameIndex);
            long srcFileSize = cursor.getLong(sizeIndex);
            String srcFilePath = cursor.getString(path);
            MimeType mt = FileMimeTypeUtil.getFileMimeType(srcFilePath, false);
            int srcFileSortType = mt.getFileSortType();

            String destFolder = generateDestFolder(srcFileSortType, srcFilePath, srcFileName);
            // The size from the query is charged to the budget before copying, so a refused file
            // still lowers the budget for the files after it.
            if (!isSpaceAvailableInPrivateSpace(srcFileSize)) {
                LogUtils.error(TAG, "srcFileSize is too long");
                mIOnTransferCallback.onProcess(6,
                        mSuccessNum, null, srcFileSize);
                cursor.close();
                continue;
            }
            int singleTransferResult = pasteFileToSecureSpace(mContext, srcFileUri, srcFileName, destFolder,
                    srcFileSize);
            if (singleTransferResult == 0) {
                mIOnTransferCallback.onProcess(singleTransferResult, ++mSuccessNum, null, srcFileSize);
                // After a success the source Uri is deleted, and the destination folder is
                // recorded for the media scan.
                mContext.getContentResolver().delete(srcFileUri, null, null);
                mSrcFolderSet.add(destFolder);
            } else {
                mIOnTransferCallback.onProcess(singleTransferResult, mSuccessNum, null, srcFileSize);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns on the first successful open. After ten FileNotFoundExceptions it throws a new one,
     * which the fd loop reports as 7.
     */
    private FileOutputStream tryOpenOutputStream(String fileName) throws FileNotFoundException {
        FileOutputStream fileOutputStream = null;
        for (int i = 0; i < OPEN_OUTPUT_STREAM_MAX_TIMES; i++) {
            try {
                fileOutputStream = new FileOutputStream(fileName);
                break;
            } catch (FileNotFoundException e) {
                try {
                    LogUtils.info(TAG, "tryOpenOutputStream wait, attempt:" + i);
                    Thread.sleep(OPEN_OUTPUT_STREAM_WAIT_TIME);
                } catch (InterruptedException e1) {
                    LogUtils.error(TAG, "occur exception when tryOpenOutputStream");
                    // Setting the interrupt flag again makes each later sleep throw at once, so
                    // the remaining attempts run with no wait.
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (fileOutputStream == null) {
            throw new FileNotFoundException();
        }
        return fileOutputStream;
    }

    // Wait a while. Should not be called from a UI thread.
    private boolean waitMediaVolumeMounted(long timeout) {
        // Returns at once when storage is already mounted. Otherwise it sleeps in Fibonacci steps
        // until mounted or until the summed sleeps reach the timeout. With a 30000 ms timeout the
        // sums run 10, 20, 40, 70, 120 … 25830, 41800 ms, so the worst case is 17 sleeps (about
        // 41.8 s) followed by one final state check.
        if (Environment.getExternalStorageState().equals(MOUNTED_STATE)) {
            return true;
        }
        LogUtils.info(TAG, "wait media volume to mounted");
        long now = 0L;
        long initWaitTime = INIT_WAIT_TIME;
        long nextWaitTime = INIT_WAIT_TIME;
        try {
            // 等待时间按斐波那契数列递增
            while (now < timeout && !Environment.getExternalStorageState().equals(MOUNTED_STATE)) {
                Thread.sleep(initWaitTime);
                now += initWaitTime;
                long sumWaitTime = initWaitTime + nextWaitTime;
                initWaitTime = nextWaitTime;
                nextWaitTime = sumWaitTime;
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; the result still comes from the state check below.
            LogUtils.error(TAG, "occur error when waitMediaVolumeMounted");
        }
        return Environment.getExternalStorageState().equals(MOUNTED_STATE);
    }

    /**
     * Shuts down the shared pool, then reports the final result. If every item was counted as
     * missing it sends 7 with 0: three items, three missing, gives sendResult(7, 0). Otherwise it
     * sends 0 with the success count. A -1 or -2 already sent by a loop takes precedence through
     * the mHasSendResult guard.
     */
    private void workAfterPaste() {
        if (sFinalThreadPool != null) {
            sFinalThreadPool.shutdown();
        }
        if (mSrcFileItemList == null || mSrcFileItemList.size() == 0) {
            LogUtils.error(TAG, "workAfterPaste mSrcFileUriList null");
            return;
        }
        if (mFileNotExistHintNum == mSrcFileItemList.size()) {
            LogUtils.error(TAG, "workAfterPaste all files not exist num " + mFileNotExistHintNum);
            sendResult(7, 0);
            return;
        }
        sendResult(0, mSuccessNum);
    }

    /**
     * onStart is called before the mount wait, so the callback learns of the task even when mode 3
     * then times out.
     */
    private void workBeforePaste() throws TimeoutException {
        if (sFinalThreadPool == null || sFinalThreadPool.isShutdown()) {
            sFinalThreadPool = ThreadPoolUtils.newFixedThreadExecutor(TAG,
                    DEFAULT_POOL_SIZE);
        }
        mIOnTransferCallback.onStart(this);
        if (mTransferType == 3 && !waitMediaVolumeMounted(
                WAIT_MEDIA_MOUNTED_TIME)) {
            throw new TimeoutException();
        }
    }

    @Override
    public void cancel() {
        mIsRunning = false;
    }

    /**
     * 复制任务主体
     */
    @Override
    public void run() {
        // An earlier cancel ends the task with -2 before the wake lock is taken.
        LogUtils.info(TAG, "PasteTask running, mTransferType is " + mTransferType);
        if (!mIsRunning) {
            LogUtils.info(TAG, "PasteTask is interrupt");
            sendResult(-2, 0);
            return;
        }

        try {
            if (mWakeLock != null) {
                // The lock has no timeout; the finally block releases it on every exit, including
                // a mount timeout, and clears the field so a later call cannot release it twice.
                mWakeLock.acquire();
                workBeforePaste();
                startPaste();
                // The scan runs before workAfterPaste, so the recorded folders are rescanned even
                // when the final report turns out to be a failure code.
                MediaScanUtils.notifyMediaScanPaths(mContext, mSrcFolderSet);
                workAfterPaste();
            } else {
                LogUtils.error(TAG, "run: Can't get wakelock.");
                sendResult(-1, 0);
            }
        } catch (TimeoutException e) {
            LogUtils.error(TAG, "wait media volume mounted timeout");
            // The timeout is reported straight to onFinished with -3 rather than through
            // sendResult, so it does not set mHasSendResult.
            mIOnTransferCallback.onFinished(-3, 0);
        } finally {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        }
    }
}
