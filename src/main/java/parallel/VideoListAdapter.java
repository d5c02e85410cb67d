/*
 * Binds file entries into list rows with name, size, date and an icon chosen by the adapter's
 * dataType. Each bind wraps the FileItem in a SortableFileItem that carries dataType, the position
 * and a true checked flag, and the wrapper drives the icon choice. The icon is a folder icon while
 * not loaded, a stored resource id, a bitmap from BitmapCache (plain or with rounded corners), or
 * a PictureLoader load when no usable bitmap is cached. The adapter also supplies the card-group
 * divider layout, and clearing the data resets skipIcons.
 */
package parallel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class VideoListAdapter extends FileListBaseAdapter implements HnCardGroupCallback {
    public final Context context;
    /**
     * When true, rows get text only, and the icon view keeps whatever it showed before.
     */
    public boolean skipIcons;
    /**
     * Cache queried by path. It stays null unless the constructor found both the cache and the
     * activity.
     */
    public BitmapCache bitmapCache;
    public Resources resources;
    public Drawable folderIcon;

    /**
     * The icon sources are kept only when both the bitmap cache and the activity exist.
     */
    public VideoListAdapter(final Activity activity) {
        context = activity;
        BitmapCache bitmapCache = BitmapCache.getInstance();

        if (bitmapCache != null && activity != null) {
            this.bitmapCache = bitmapCache;
            this.resources = activity.getResources();
            this.folderIcon = activity.getDrawable(R.drawable.icon_folder);
        }
    }

    @Override
    public final void clearData() {
        super.clearData();
        // Reset along with the data, so icons are shown again for new items.
        skipIcons = false;
    }

    @Override
    public final int getCardGroupId(int index) {
        // All rows share card group 1.
        return 1;
    }

    @Override
    public final int getDividerPaddingEnd(int index) {
        // Dividers end 24 dp and start 116 dp from the edges, converted with the choice helper's
        // context.
        return SpaceUtils.dpToPx(choiceHelper.getContext(), 24.0F);
    }

    @Override
    public final int getDividerPaddingStart(int index) {
        return SpaceUtils.dpToPx(choiceHelper.getContext(), 116.0F);
    }

    @Override
    public final View createItemView(int position, View convertView, ViewGroup parent) {
        if (items == null || items.size() <= 0) {
            // Unlike FileListAdapter, empty data or a bad position returns null rather than the
            // recycled view.
            return null;
        }
        if (position < 0 || position >= items.size()) {
            LogUtils.error("SelectLocalVideoListViewAdapter", "getViewImpl: Position crossed.");
            return null;
        }
        FileItem fileItem = items.get(position);
        ViewHolder holder;
        View view;
        if (convertView == null) {
            // Inflated against parent without attaching, so the parent's layout parameters apply
            // to the row root.
            view = LayoutInflater.from(context).inflate(R.layout.file_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.item_file_icon);
            holder.name = view.findViewById(R.id.item_file_name);
            holder.size = view.findViewById(R.id.item_file_size);
            holder.modifiedTime= view.findViewById(R.id.item_last_modified_time);
            view.setTag(holder);
        } else {
            view = convertView;
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            } else {
                holder = new ViewHolder();
            }
        }

        holder.name.setText(fileItem.getName());
        holder.size.setText(fileItem.getSizeText());
        holder.modifiedTime.setText(fileItem.getDateText());
        // The icon tag records the position the row was bound for.
        holder.icon.setTag(position);

        // A fresh wrapper is made on each bind. Its checked flag goes to getBitmap, and its
        // position goes to PictureLoader along with the wrapper.
        SortableFileItem sortItem = new SortableFileItem(fileItem);
        sortItem.state = dataType;
        sortItem.checked = true;
        sortItem.position = position;

        if (!skipIcons) {
            HwImageView iconView = holder.icon;
            String path = fileItem.path;
            if (iconView != null && path != null) {
                // An unloaded wrapper shows the folder icon and stops there. A non-zero index
                // shows that drawable resource instead of any thumbnail.
                if (!sortItem.loaded) {
                    iconView.setImageDrawable(folderIcon);
                    return view;
                }
                int iconId = sortItem.index;
                if (iconId != 0) {
                    iconView.setImageDrawable(resources.getDrawable(iconId));
                    return view;
                }
                // Dispatch on dataType: 0, 5, 105 and 100 show the cached bitmap as is, 1 and 101
                // show it with a 16-pixel corner radius, and 2 and 102 show a resource icon. Any
                // other value leaves the icon untouched; for example, state 3 returns right after
                // the text is set.
                int state = sortItem.state;
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            if (state == 5 || state == 105) {
                                Bitmap bitmap = bitmapCache.getBitmap(sortItem.path, sortItem.checked);
                                // A recycled bitmap counts as a cache miss, so PictureLoader is
                                // asked to load the image into the view instead.
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    iconView.setImageBitmap(bitmap);
                                    return view;
                                }
                                PictureLoader.loadIntoView(path, iconView, sortItem.position, sortItem);
                                return view;
                            }
                            if (state != 100) {
                                if (state != 101) {
                                    if (state != 102) {
                                        // States not listed above return here. State 102 skips
                                        // this return and falls through to the resource-icon
                                        // branch it shares with state 2.
                                        return view;
                                    }
                                } else {
                                    Bitmap bitmap = bitmapCache.getBitmap(sortItem.path, sortItem.checked);
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                                        // setCornerRadius takes pixels, so the rounding is 16 px
                                        // regardless of screen density.
                                        roundedBitmapDrawable.setCornerRadius(16);
                                        iconView.setImageDrawable(roundedBitmapDrawable);
                                        return view;
                                    }
                                    PictureLoader.loadIntoView(path, iconView, sortItem.position, sortItem);
                                    return view;
                                }
                            } else {
                                Bitmap bitmap = bitmapCache.getBitmap(sortItem.path, sortItem.checked);
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    iconView.setImageBitmap(bitmap);
                                    return view;
                                }
                                PictureLoader.loadIntoView(path, iconView, sortItem.position, sortItem);
                                return view;
                            }
                        }
                        // For states 2 and 102, a path lookup of type 5 gives its own icon;
                        // otherwise the music icon is used. The chosen id is stored in
                        // sortItem.index.
                        FileTypeInfo fileType = FileIconHelper.getFileTypeInfo(sortItem.path);
                        if (fileType.type == 5) {
                            int iconId2 = fileType.iconRes;
                            iconView.setImageDrawable(resources.getDrawable(iconId2));
                            sortItem.index = iconId2;
                            return view;
                        }
                        iconView.setImageDrawable(resources.getDrawable(R.drawable.icon_audio_music));
                        sortItem.index = R.drawable.icon_audio_music;
                        return view;
                    }
                    // state 1 shows a rounded thumbnail
                    Bitmap bitmap = bitmapCache.getBitmap(sortItem.path, sortItem.checked);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
                        roundedBitmapDrawable.setCornerRadius(16);
                        iconView.setImageDrawable(roundedBitmapDrawable);
                        return view;
                    }
                    PictureLoader.loadIntoView(path, iconView, sortItem.position, sortItem);
                    return view;
                }

                // State 0 shows the plain cached bitmap, or starts a PictureLoader load on a miss.
                Bitmap bitmap = bitmapCache.getBitmap(sortItem.path, sortItem.checked);
                if (bitmap != null && !bitmap.isRecycled()) {
                    iconView.setImageBitmap(bitmap);
                    return view;
                }
                PictureLoader.loadIntoView(path, iconView, sortItem.position, sortItem);
                return view;
            }
            // Reached when the icon view or the path is null; the row is returned with its text
            // only.
            LogUtils.error("AdapterShowHelper", "setFileIcon: The input parameter is null.");
        }
        return view;
    }

    /**
     * Holder for the four child views, stored on the row tag when the row is inflated.
     */
    public static final class ViewHolder {
        public HwImageView icon;

        public HwTextView name;

        public HwTextView size;

        public HwTextView modifiedTime;
    }
}
