/*
 * Loads local image files into HwImageView controls with Glide and clears a view's Glide request.
 * setLocalImageView ignores a null view or empty path, builds options with memory and full disk
 * caching, an optional target size and a center-crop or fit-center scale, then starts the load,
 * logging rather than throwing on failure.
 */
package com.hihonor.parallelspace.common.util;

import parallel.LogUtils;

import android.app.Activity;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Glide工具类
 *
 */
public class GlideUtils {
    private static final String TAG = "GlideUtils";

    /**
     * 清理glide缓存
     */
    public static void clearLoadImage(Activity context, HwImageView view) {
        Glide.with(context).clear(view);
    }

    /**
     * 加载本地图片，尽量不使用原始尺寸，节省内存
     *
     * @param imageView 控件
     * @param path 图片路径
     * @param width 压缩图片宽度
     * @param height 压缩图片高度
     */
    public static void setLocalImageView(HwImageView imageView, String path, int width, int height,
            boolean isNeedCenterCrop) {
        if (imageView == null || TextUtils.isEmpty(path)) {
            return;
        }
        RequestOptions options = new RequestOptions().skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // 当宽高都为0时，不压缩图片
        if (width != 0 || height != 0) {
            // Runs when either side is nonzero, and both values go through unchanged: width 200
            // and height 0 give override(200, 0).
            options = options.override(width, height);
        }
        // 等比例缩放居中裁剪
        if (isNeedCenterCrop) {
            options = options.centerCrop();
        } else {
            options = options.fitCenter();
        }
        try {
            Glide.with(imageView.getContext())
                    .load(path)
                    .apply(options)
                    .into(imageView);
        } catch (IllegalArgumentException illException) {
            // Both handlers only log, so callers get no signal that the load failed.
            LogUtils.error(TAG, "setImageView IllegalArgumentException");
        } catch (Exception exception) {
            LogUtils.error(TAG, "setImageView Exception");
        }
    }

}
