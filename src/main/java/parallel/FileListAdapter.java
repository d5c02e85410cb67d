/*
 * Binds file entries from the base adapter's items list into list rows and supplies the card-group
 * divider layout for the list. createItemView inflates a row when no recycled view is given, keeps
 * its child views in a ViewHolder on the row's tag, and fills name, size, date and icon for
 * entries that are files. check uses the same isFile flag to decide whether a row may be checked.
 * The chosen icon resource is written back onto the FileItem before it is drawn.
 */
package parallel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 文件列表适配器
 *
 */
public final class FileListAdapter extends FileListBaseAdapter implements HnCardGroupCallback {
    /**
     * Activity context used to inflate rows and to load icon drawables.
     */
    public final Context context;

    /**
     * 构造方法
     *
     * @param activity 上下文
     */
    public FileListAdapter(Activity activity) {
        context = activity;
    }

    /**
     * Holds the four child views of a file_list_item row, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    public static final class ViewHolder {
        public HwImageView icon;

        public HwTextView name;

        public HwTextView size;

        public HwTextView lastModifiedTime;
    }

    @Override
    public final boolean check(int position) {
        // A missing or empty list and an out-of-range position all answer false, so no row is
        // checkable without data. Only the out-of-range case is logged.
        if (items == null || items.size() <= 0) {
            return false;
        }
        if (position >= 0 && position < items.size()) {
            FileItem fileItem = items.get(position);
            return fileItem.isFile;
        } else {
            LogUtils.error("FileListAdapter", "isItemCheckable: Get position fail.");
            return false;
        }
    }

    /**
     * get view
     *
     * @param position view index
     * @param convertView view
     * @param parent parent view
     * @return view
     */
    @Override
    public final View createItemView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // With no data, the recycled view is handed back unchanged, even if it is null.
        if (items == null || items.size() <= 0) {
            return itemView;
        }
        if (position >= 0 && position < items.size()) {
            FileItem fileItem = items.get(position);
            Context context = this.context;

            if (itemView == null) {
                LogUtils.info("FileListAdapter", "inflateView ");
                // Inflated with a null parent, so the layout's root layout parameters are not
                // applied.
                itemView = LayoutInflater.from(context).inflate(R.layout.file_list_item, null);
                LogUtils.info("FileListAdapter",
                        "inflateView inflate done ; fileItem.isFile() " + fileItem.isFile);
                // A holder is attached only for file entries. Rows for other entries are returned
                // as inflated, with no text or icon set.
                if (fileItem.isFile) {
                    ViewHolder holder
                            = new ViewHolder();
                    holder.icon = (HwImageView) itemView
                            .findViewById(R.id.item_file_icon);
                    holder.name = (HwTextView) itemView.findViewById(R.id.item_file_name);
                    holder.size = (HwTextView) itemView.findViewById(R.id.item_file_size);
                    holder.lastModifiedTime = (HwTextView) itemView.findViewById(R.id.item_last_modified_time);
                    itemView.setTag(holder);
                }
            }

            Object object = itemView.getTag();
            LogUtils.info("FileListAdapter", "updateItemHolder");
            if (fileItem.isFile) {
                ViewHolder holder;
                // A recycled row may carry no holder if it was inflated for a non-file entry. In
                // that case the views are looked up again, and the new holder is stored on the tag
                // at the end.
                if (object instanceof ViewHolder) {
                    holder = (ViewHolder) object;
                } else {
                    holder = new ViewHolder();
                    holder.icon = (HwImageView) itemView.findViewById(R.id.item_file_icon);
                    holder.name = (HwTextView) itemView.findViewById(R.id.item_file_name);
                    holder.size = (HwTextView) itemView.findViewById(R.id.item_file_size);
                    holder.lastModifiedTime = (HwTextView) itemView.findViewById(R.id.item_last_modified_time);
                }
                holder.name.setText(fileItem.getName());
                holder.size.setText(fileItem.getSizeText());
                holder.lastModifiedTime.setText(fileItem.getDateText());
                // The icon view's tag records the row position it was last bound for.
                holder.icon.setTag(position);
                AppCompatImageView icon = holder.icon;
                int fileType = fileItem.type;
                // A type of -1 skips the lookup and keeps whatever iconRes the item already holds.
                // For example, type 2 with a looked-up type of 3 ends with the music icon, while
                // type 2 with a looked-up type of 5 keeps the looked-up icon.
                if (fileType != -1) {
                    FileTypeInfo fileTypeInfo = FileIconHelper.getFileTypeInfo(fileItem.path);
                    fileItem.iconRes = fileTypeInfo.iconRes;
                    int type = fileTypeInfo.type;
                    // 音频文件使用音乐图标
                    if (((fileType == 2) || (fileType == 102)) && type != 5) {
                        fileItem.iconRes = R.drawable.icon_audio_music;
                    }
                    // 视频文件使用视频图标
                    if (((fileType == 1) || (fileType == 101)) && type != 4) {
                        fileItem.iconRes = R.drawable.category_icon_video;
                    }
                }
                icon.setImageDrawable(context.getDrawable(fileItem.iconRes));
                itemView.setTag(holder);
            }
        } else {
            LogUtils.error("FileListAdapter", "getViewImpl: Position crossed.");
        }
        return itemView;
    }

    @Override
    public final void clearData() {
        // The base data is cleared first, then stopAllTasks runs.
        super.clearData();
        stopAllTasks();
    }

    @Override
    public final int getCardGroupId(int i) {
        // Every row returns group 1, so the whole list forms one card group.
        return 1;
    }

    @Override
    public final int getDividerPaddingStart(int i) {
        // Dividers start 116 dp in and end 24 dp from the edge, converted to pixels with the
        // choice helper's context.
        return SpaceUtils.dpToPx(choiceHelper.getContext(), 116.0f);
    }

    @Override
    public final int getDividerPaddingEnd(int i) {
        return SpaceUtils.dpToPx(choiceHelper.getContext(), 24.0f);
    }


}
