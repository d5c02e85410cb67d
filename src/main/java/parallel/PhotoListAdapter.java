/*
 * List adapter that fills file rows (name, size, date and thumbnail) from the inherited items list
 * and supplies card-group layout values. createItemView inflates a row once and caches its four
 * views in a ViewHolder tag, reusing that holder for recycled views. It then asks the inherited
 * dataManager to load the thumbnail for the row position and the adapter's dataType. Every row
 * reports card group 1 and fixed divider paddings.
 */
package parallel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class PhotoListAdapter extends FileListBaseAdapter implements HnCardGroupCallback {
    /**
     * 上下文.
     */
    public final Context context;

    /**
     * 构造方法注入.
     *
     * @param context context
     */
    public PhotoListAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public final View createItemView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        // A null or empty list returns convertView unchanged, which may be null; an out-of-range
        // position does the same after logging.
        if (items != null && items.size() > 0) {
            if (position < 0 || position >= items.size()) {
                LogUtils.error("PhotoListAdapter", "getViewImpl: Position crossed.");
                return resultView;
            }
            final FileItem item = items.get(position);
            // A fresh holder is created on each call; for a recycled view it is replaced by the
            // holder stored in the view's tag.
            ViewHolder vh = new ViewHolder();
            if (resultView == null) {
                // Make up a new view
                resultView = LayoutInflater.from(context).inflate(R.layout.file_list_item, null);
                vh.icon = resultView.findViewById(R.id.item_file_icon);
                vh.name = resultView.findViewById(R.id.item_file_name);
                vh.size = resultView.findViewById(R.id.item_file_size);
                vh.lastModifiedTime = resultView.findViewById(R.id.item_last_modified_time);
                resultView.setTag(vh);
            } else {
                // Use the old ones
                Object tag = resultView.getTag();
                if (tag instanceof ViewHolder) {
                    vh = (ViewHolder) tag;
                }
            }
            vh.name.setText(item.getName());
            vh.size.setText(item.getSizeText());
            vh.lastModifiedTime.setText(item.getDateText());
            vh.icon.setTag(position);
            SortableFileItem sortableItem = new SortableFileItem(item);
            int type = sortableItem.state = dataType;
            sortableItem.checked = false;
            sortableItem.position = position;
            // 以缓存形式加载图标
            dataManager.loadThumbnail(item, position, vh.icon, type);
        }
        return resultView;
    }

    /**
     * 此方法用于释放adapter用了的资源.
     */
    @Override
    public final void clearData() {
        super.clearData();
    }

    @Override
    public final int getCardGroupId(int i) {
        // Every index returns 1, so all rows form one card group.
        return 1;
    }

    @Override
    public final int getDividerPaddingStart(int i) {
        // 24 + 80 + 12 = 116 dp, converted to pixels with the choice helper's context.
        return SpaceUtils.dpToPx((choiceHelper.getContext()), 24 + 80 + 12 + 0);
    }

    @Override
    public final int getDividerPaddingEnd(int i) {
        // 24 dp, converted to pixels with the same context as the start padding.
        return SpaceUtils.dpToPx((choiceHelper.getContext()), 24 + 0);
    }

    /**
     * 列表项视图持有者.
     */
    public static final class ViewHolder {
        public HwTextView name;

        public HwTextView size;

        public HwTextView lastModifiedTime;

        public HwImageView icon;
    }
}
