/*
 * Carousel adapter for dialog pages shown as LottieAnimationView animations loaded from the asset
 * paths in PageInfo. Its page count comes from the path array instead of the id array. Each page's
 * view gets the shared Animator listener, and only the page at mCurrentPagePosition starts playing
 * when it is created.
 */
package com.hihonor.parallelspace.setting.desktop.adpater;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.parallelspace.setting.util.SettingCommonUtil;

/**
 * 无痕对话框轮播图适配器，用于【手势返回】【设置查找】动画的控制。
 */
public class DialogIllustrationPagerAdapter extends BasePagerAdapter {
    /**
     * 给动画控件绑定监听对象
     */
    private Animator.AnimatorListener mIllustrationListener;

    /**
     * 初始化无痕对话换页轮播图适配器
     *
     * @param context context
     * @param pageInfo 轮播图动画描述信息
     */
    public DialogIllustrationPagerAdapter(Context context, PageInfo pageInfo) {
        super(context, pageInfo);
    }

    @Override
    public int getCount() {
        // Counts pages from the path array. A null array gives 0 pages.
        String[] videoIds = mPageVideoInfo.getVideoPath();
        return videoIds == null ? 0 : videoIds.length;
    }

    @Override
    public void initIllustration(int position) {
        // Layouts without a LottieAnimationView at video_view get no illustration setup.
        if (!(mIllustration instanceof LottieAnimationView)) {
            return;
        }
        LottieAnimationView illustrationView = (LottieAnimationView) mIllustration;
        illustrationView.N = false;
        illustrationView.J.i();
        // An out-of-range position leaves the animation unset, but the view is still stored and
        // can still be started.
        if (SettingCommonUtil.isValidIndex(mPageVideoInfo.getVideoPath(), position)) {
            illustrationView.setAnimation(mPageVideoInfo.getVideoPath()[position]);
        }
        if (mIllustrationListener != null) {
            // Every page's view gets the same listener, so the end of any page's animation reaches
            // it.
            illustrationView.J.b.addListener(mIllustrationListener);
        }
        mPosition2AnimationView.put(position, mIllustration);
        if (position == mCurrentPagePosition) {
            illustrationView.e();
        }
    }

    @Override
    public <T> void setIllustrationListener(T listener) {
        // Listeners that are not Animator.AnimatorListener are ignored, leaving the previous one
        // in place.
        if (listener instanceof Animator.AnimatorListener) {
            mIllustrationListener = (Animator.AnimatorListener) listener;
        }
    }

    @Override
    public LottieAnimationView getTargetTextureView(int position) {
        View textureView = mPosition2AnimationView.get(position);
        if (textureView instanceof LottieAnimationView) {
            return (LottieAnimationView) textureView;
        }
        return null;
    }
}
