package com.hihonor.parallelspace.setting.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.util.GlideUtils;
import parallel.LogUtils;
import com.hihonor.uikit.phone.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Set the adapter of wallpaper editing interface
 *
 */
public class WallpaperSetAdapter extends BaseAdapter {
    private static final String TAG = "WallpaperSetAdapter";

    /**
     * In split mode the list uses SPLIT_MODE_SCREEN_COLUMN / ORIGIN_SCREEN_COLUMN of the screen
     * width, so three fifths of it.
     */
    private static final int ORIGIN_SCREEN_COLUMN = 5;

    private static final int SPLIT_MODE_SCREEN_COLUMN = 3;

    /**
     * Glide is asked for an image three times the cell size in each dimension.
     */
    private static final int ITEM_SIZE_OFFSET = 3;

    private static final int OFFSET_ONE = 1;

    /**
     * Cells are twice as tall as they are wide.
     */
    private static final int ITEM_HEIGHT_MULTIPLE = 2;

    public static class WallpaperItemHolder {
        private HwCardView mBackgroundView;

        private HwImageView mSelectedIcon;

        private HwImageView mWallpaperImage;

        private WallpaperItemHolder() {}
    }

    private final Context mContext;

    private final int mItemLayout;

    private final LayoutInflater mLayInflater;

    private List<WallpaperInfo> mWallpaperDatas = new ArrayList<>(8);

    private View.OnClickListener mOnClickListener;

    private int mColumnsNum = SPLIT_MODE_SCREEN_COLUMN;

    private int mViewWidth = 0;

    private int mViewHeight = 0;

    /**
     * When true, the cached cell size is recomputed on the next bind. updateColumnsNum sets it and
     * setLayoutParameters clears it.
     */
    private boolean mNeedUpdate = true;

    private boolean isSplitMode = true;

    public WallpaperSetAdapter(@NonNull Context context, int itemLayout) {
        mContext = context;
        mItemLayout = itemLayout;
        mLayInflater = LayoutInflater.from(context);
    }

    /**
     * Gets the data at the specified position in the adapter.
     *
     * @param position the specified position in the adapter
     * @return the data at the specified position in the adapter
     */
    @Override
    public WallpaperInfo getItem(int position) {
        if (isInvalidPosition(position)) {
            return null;
        }
        return mWallpaperDatas.get(position);
    }

    /**
     * Sizes the card and the image, rounds the image corners and fills it from the item's source.
     * If the path is empty or the file does not exist, no image is set here.
     */
    private void initWallpaperImage(WallpaperItemHolder holder, WallpaperInfo info) {
        String previewImgPath = info.filePath;
        setLayoutParameters(holder.mWallpaperImage);
        setLayoutParameters(holder.mBackgroundView);
        holder.mWallpaperImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GradientDrawable gradientDrawable = new GradientDrawable();
        float cornerRadius = mContext.getResources().getDimension(R.dimen.magic_corner_radius_mediums);
        gradientDrawable.setCornerRadius(cornerRadius);
        holder.mWallpaperImage.setBackground(gradientDrawable);
        // The outline comes from the rounded GradientDrawable background, so clipping gives the
        // image rounded corners.
        holder.mWallpaperImage.setClipToOutline(true);
        if (info.isDownloaded) {
            // The default drawable is set after this call, so it is the last image applied to the
            // view.
            GlideUtils.clearLoadImage((Activity) mContext, holder.mWallpaperImage);
            holder.mWallpaperImage.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.ic_parallel_launcher_background_small));
        } else if (!TextUtils.isEmpty(previewImgPath) && new File(previewImgPath).exists()) {
            if (info.isPhoto()) {
                holder.mWallpaperImage.setImageBitmap(BitmapFactory.decodeFile(previewImgPath));
            } else {
                // For example, a 192 x 384 px cell requests a 576 x 1152 px image.
                GlideUtils.setLocalImageView(holder.mWallpaperImage, previewImgPath,
                        mViewWidth * ITEM_SIZE_OFFSET, mViewHeight * ITEM_SIZE_OFFSET, false);
                holder.mWallpaperImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    private boolean isInvalidPosition(int position) {
        // A null list counts as invalid for every position.
        if (this.mWallpaperDatas == null) {
            return true;
        }
        return position < 0 || position >= this.mWallpaperDatas.size();
    }

    /**
     * Only the height is set here; the width comes from the item layout. The size is computed once
     * and cached until it is unset or flagged for update.
     */
    private void setLayoutParameters(View imageView) {
        if (mContext == null || imageView == null) {
            LogUtils.error(TAG, "setLayoutParameters fail --> param is null");
            return;
        }
        if (mViewWidth <= 0 || this.mViewHeight <= 0 || mNeedUpdate) {
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            int column = mColumnsNum;
            if (isSplitMode) {
                // Multiplying before dividing keeps precision: 1080 px gives 1080 * 3 / 5 = 648
                // px.
                width = width * SPLIT_MODE_SCREEN_COLUMN / ORIGIN_SCREEN_COLUMN;
            }
            // theme attribute holding the horizontal content padding
            TypedValue typedValue = new TypedValue();
            boolean hasPadding = mContext.getTheme().resolveAttribute(33620168, typedValue, true);
            // The theme padding is applied on both sides, hence the doubling. A theme without the
            // attribute gives no side padding.
            int itemPadding = mContext.getResources().getDimensionPixelSize(R.dimen.image_item_padding);
            int paddingSize = hasPadding
                    ? mContext.getResources().getDimensionPixelSize(typedValue.resourceId) * 2 : 0;
            // Integer division truncates. Example: width 648, 3 columns, item padding 12, side
            // padding 2 * 24: (648 - 24 - 48) / 3 = 192, so the height is 384.
            mViewWidth = (width - (column - 1) * itemPadding - paddingSize) / column;
            mViewHeight = ITEM_HEIGHT_MULTIPLE * mViewWidth;
            mNeedUpdate = false;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = mViewHeight;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Add new data to be displayed
     *
     * @param list new data to be displayed
     */
    public void addData(List<WallpaperInfo> list) {
        if (mWallpaperDatas == null) {
            mWallpaperDatas = new ArrayList<>(8);
        }
        // Replaces the whole content rather than appending. A null list leaves the adapter empty.
        mWallpaperDatas.clear();
        if (list != null) {
            mWallpaperDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // Does not notify, so the grid refreshes only on the next notifyDataSetChanged.
        if (mWallpaperDatas != null) {
            mWallpaperDatas.clear();
        }
    }

    /**
     * Gets the number of data items in the adapter.
     *
     * @return the number of data items in the adapter
     */
    @Override
    public int getCount() {
        return mWallpaperDatas != null ? mWallpaperDatas.size() : 0;
    }

    /**
     * Returns the ID of the item at the given position.
     *
     * @param position the given location
     * @return 0
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * View the data content corresponding to the specified location in the adapter.
     *
     * @param position The position of the data item within the adapter's data set of the item
     *                 whose view we want.
     * @param convertView The old view to reuse, if possible.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An invalid position or a null entry returns convertView unchanged, which may be null.
        if (isInvalidPosition(position)) {
            return convertView;
        }
        WallpaperInfo info = this.mWallpaperDatas.get(position);
        if (info == null) {
            return convertView;
        }
        WallpaperItemHolder holder = new WallpaperItemHolder();

        View view;
        if (convertView == null) {
            view = mLayInflater.inflate(mItemLayout, null);
            holder.mBackgroundView = view.findViewById(R.id.click_background);
            holder.mWallpaperImage = view.findViewById(R.id.image_item);
            holder.mSelectedIcon = view.findViewById(R.id.icon_selected);
            view.setTag(holder);
        } else {
            view = convertView;
            Object object = view.getTag();
            if (object instanceof WallpaperItemHolder) {
                holder = (WallpaperItemHolder) object;
            }
        }
        // The bound WallpaperInfo travels on the clickable view's tag.
        holder.mBackgroundView.setTag(info);
        initWallpaperImage(holder, info);
        String contentDes;
        // The current wallpaper takes no clicks but stays focusable, so accessibility can still
        // reach it and read the selected description.
        if (info.isUsing) {
            holder.mBackgroundView.setOnClickListener(null);
            holder.mBackgroundView.setClickable(false);
            holder.mBackgroundView.setFocusable(true);
            // Descriptions count from 1, so position 0 is announced as item 1.
            contentDes = mContext.getString(R.string.setting_wallpaper_item_description_selected, position + OFFSET_ONE);
            holder.mSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mBackgroundView.setOnClickListener(mOnClickListener);
            holder.mBackgroundView.setClickable(true);
            contentDes = mContext.getString(R.string.setting_wallpaper_item_description, position + 1);
            holder.mSelectedIcon.setVisibility(View.GONE);
        }
        holder.mBackgroundView.setContentDescription(contentDes);
        return view;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Update the number of columns displayed
     *
     * @param colNum number of columns of display columns
     * @param splitMode whether split mode
     */
    public void updateColumnsNum(int colNum, boolean splitMode) {
        // A non-positive column count is ignored. Otherwise columns and mode change together and
        // the cell size is recomputed.
        if (colNum > 0) {
            this.mColumnsNum = colNum;
            this.isSplitMode = splitMode;
            this.mNeedUpdate = true;
            notifyDataSetChanged();
        }
    }
}
