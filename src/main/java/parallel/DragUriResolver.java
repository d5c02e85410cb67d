/*
 * Builds a FileListState from a list of dropped content URIs. Each URI is queried for its display
 * name, size and data path, filtered, and turned into a FileItem that holds an open read
 * descriptor. A rejected URI bumps one of several counters in the state instead of adding an item,
 * so the receiver can tell why items are missing. Exceptions for one URI are logged and the loop
 * continues with the next.
 */
package parallel;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.launcher.DragBaseActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

// Turns dropped URIs into file items and posts the result to the activity's handler (message 100).
public final class DragUriResolver implements Runnable {

    public final DragBaseActivity activity;

    public final int mode;

    public final String mimeType;

    public final List uris;

    public DragUriResolver(DragBaseActivity activity, ArrayList uris, String mimeType, int mode) {
        this.activity = activity;
        this.uris = uris;
        this.mimeType = mimeType;
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int defaultValue = DragBaseActivity.DEFAULT_VALUE;
        final DragBaseActivity dragBaseActivity = this.activity;
        final FileListState fileListState = new FileListState();
        // selectedCount is the full list size with null entries included, so it can exceed the
        // number of items added.
        fileListState.selectedCount = this.uris.size();
        fileListState.name = this.mimeType;
        final ArrayList<FileItem> items = fileListState.items;
        for (int i = 0; i < this.uris.size(); i++) {
            Uri uri = (Uri) this.uris.get(i);
            // Null entries are skipped without touching any counter.
            if (uri != null) {
                Cursor query = null;
                try {
                    query = dragBaseActivity.getContentResolver().query(uri, null, null, null, null);
                    if (query != null && query.moveToFirst()) {
                        int columnIndex = query.getColumnIndex("_display_name");
                        int columnIndex2 = query.getColumnIndex("_size");
                        int columnIndex3 = query.getColumnIndex("_data");
                        final String string = query.getString(columnIndex);
                        // An illegal name, like an empty cursor below, adds to selectedSize and
                        // produces no item.
                        if (FileHelper.hasIllegalChar(string)) {
                            LogUtils.error("DragBaseActivity", "createNewFileItem: file name illegal: " + string);
                            fileListState.selectedSize++;
                        } else {
                            final long size = query.getLong(columnIndex2);
                            // A URI from the file-manager authority never takes the media-store
                            // branch; its path always comes from uri.getPath().
                            final boolean fromFileManager = uri.getAuthority().contains("com.hihonor.filemanager");
                            String filePath;
                            boolean fromMediaStore;
                            // The pattern accepts "media" and a user-prefixed form such as
                            // "10@media". For these the real path comes from the _data column; any
                            // other authority uses the URI path.
                            if (!fromFileManager && uri.getAuthority().matches("^(\\d+@)?media$")) {
                                filePath = query.getString(columnIndex3);
                                fromMediaStore = true;
                            } else {
                                filePath = uri.getPath();
                                fromMediaStore = false;
                            }
                            query.close();
                            // A null path is only logged. A non-media file type adds to
                            // totalCount. An excluded path adds to totalSize only for media-store
                            // URIs, so excluded paths from other authorities are accepted.
                            if (filePath == null) {
                                LogUtils.error("DragBaseActivity", "createNewFileItem: filePath is null");
                            } else if (!FileHelper.isMediaFile(filePath)) {
                                LogUtils.error("DragBaseActivity", "createNewFileItem: invalid file type " + filePath);
                                fileListState.totalCount++;
                            } else if (FileHelper.isExcludedPath(filePath) && fromMediaStore) {
                                LogUtils.error("DragBaseActivity", "createNewFileItem: can't drag system file " + filePath);
                                fileListState.totalSize++;
                            } else {
                                // The read descriptor is handed to the FileItem and not closed
                                // here. A FileNotFoundException drops only this URI.
                                ParcelFileDescriptor parcelFileDescriptor = dragBaseActivity.getContentResolver().openFileDescriptor(uri, "r");
                                FileItem.Builder builder = new FileItem.Builder();
                                builder.name = string;
                                builder.setSize(size);
                                builder.uri = uri;
                                builder.path = filePath;
                                builder.descriptor = parcelFileDescriptor;
                                // Items are removable unless they are media-store files outside
                                // the two Download temp folders. For example, any file-manager URI
                                // is removable.
                                if (!uri.getAuthority().matches("^(\\d+@)?media$")
                                        || filePath.contains("/Download/.com.hihonor.collectcenter")
                                        || filePath.contains("/Download/.tempDragFile")) {
                                    builder.removable = true;
                                }
                                items.add(new FileItem(builder));
                            }
                        }
                    } else {
                        LogUtils.error("DragBaseActivity", "cursor is null or empty.");
                        fileListState.selectedSize++;
                    }
                } catch (FileNotFoundException e) {
                    LogUtils.error("DragBaseActivity", "FileNotFoundException  happened when open drag file");
                } catch (SecurityException e2) {
                    LogUtils.error("DragBaseActivity", "SecurityException  happened when open drag file");
                } catch (IllegalStateException e3) {
                    LogUtils.error("DragBaseActivity", "IllegalStateException  happened when open drag file");
                } finally {
                    if (query != null) {
                        query.close();
                    }
                }
            }
        }
        // In mode 1 the name, first set from mimeType, is replaced by the resolver's type for the
        // first accepted item. With no accepted items it keeps mimeType.
        if (this.mode == 1 && !items.isEmpty()) {
            Uri firstUri = items.get(0).uri;
            fileListState.name = dragBaseActivity.getContentResolver().getType(firstUri);
        }
        dragBaseActivity.messageHandler.obtainMessage(100, fileListState).sendToTarget();
    }
}
