/*
 * Carousel adapter for main-page videos played in a SettingTextureView. initIllustration applies
 * the optional square size, stops the view, sets a video URI (or a default raw video), attaches
 * the completion listener and marks the current page to play immediately. setIllustrationSize
 * records a size and resizes every page view already stored in the position map. Pages created
 * later get the size through initIllustration.
 */
package com.hihonor.parallelspace.setting.desktop.adpater;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.util.SettingCommonUtil;
import com.hihonor.parallelspace.setting.view.SettingTextureView;

/**
 * 轮播图适配器，用于【桌面入口】【门神书】【设置卡片】【最近任务】动画的控制。
 */
public class IllustrationPagerAdapter extends BasePagerAdapter {
    private static final String TAG = "IllustrationPagerAdapter";
    private MediaPlayer.OnCompletionListener mIllustrationListener;
    /*
     * 该Size值为view宽高的值
     */
    private int mIllustrationSize = 0;

    /**
     * 初始化轮播图适配器
     *
     * @param context context
     * @param pageInfo  视频资源信息
     */
    public IllustrationPagerAdapter(Context context, PageInfo pageInfo) {
        super(context, pageInfo);
    }

    @Override
    public void initIllustration(int position) {
        if (!(mIllustration instanceof SettingTextureView)) {
            return;
        }
        SettingTextureView textureView = (SettingTextureView) mIllustration;
        // The size is applied first so a video set afterwards plays in the resized view.
        updateIllustrationSize(textureView);
        textureView.stop();
        // 默认占位视频
        Uri defaultVideoResUri = SettingCommonUtil.getUri(mContext, R.raw.exit_gear_disappears);
        Uri videoUri = SettingCommonUtil.isValidIndex(mPageVideoInfo.getVideoId(), position)
                ? SettingCommonUtil.getUri(mContext, mPageVideoInfo.getVideoId()[position]) : defaultVideoResUri;
        textureView.setVideoUri(videoUri);
        // The listener may be null if setIllustrationListener was never called with a
        // MediaPlayer.OnCompletionListener.
        textureView.setCompletionListener(mIllustrationListener);
        mPosition2AnimationView.put(position, textureView);
        // Only the current page starts on its own. Other pages wait until they are started
        // elsewhere.
        if (position == mCurrentPagePosition) {
            textureView.shouldPlayImmediately(true);
        }
    }

    @Override
    public SettingTextureView getTargetTextureView(int position) {
        View textureView = mPosition2AnimationView.get(position);
        if (textureView instanceof SettingTextureView) {
            return (SettingTextureView) textureView;
        }
        return null;
    }

    @Override
    public <T> void setIllustrationListener(T listener) {
        // Listeners of any other type are ignored, and the previous one is kept.
        if (listener instanceof MediaPlayer.OnCompletionListener) {
            mIllustrationListener = (MediaPlayer.OnCompletionListener) listener;
        }
    }

    /**
     * 设置轮播图动画的宽高，并更新已创建的动画控件
     *
     * @param size 动画尺寸
     */
    public void setIllustrationSize(int size) {
        mIllustrationSize = size;
        // Positions with no stored SettingTextureView return null from getTargetTextureView and
        // are skipped.
        for (int position = 0; position < getCount(); position++) {
            SettingTextureView textureView = getTargetTextureView(position);
            // 尚未创建的页面没有动画控件
            if (textureView != null) {
                updateIllustrationSize(textureView);
            }
        }
    }

    /**
     * 更新动画控件的宽高
     *
     * @param textureView 动画控件
     */
    private void updateIllustrationSize(@NonNull SettingTextureView textureView) {
        // A size of 0 or less, which is the default, leaves the layout's own size unchanged. A
        // size of 600 sets both width and height to 600, making the view square.
        if (mIllustrationSize <= 0) {
            return;
        }
        final ViewGroup.LayoutParams params = textureView.getLayoutParams();
        params.width = mIllustrationSize;
        params.height = mIllustrationSize;
        textureView.setLayoutParams(params);
        textureView.requestLayout();
    }
}
