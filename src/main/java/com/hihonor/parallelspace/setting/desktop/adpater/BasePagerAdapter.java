/*
 * Base carousel adapter. For each position it inflates the page layout, lets the subclass set up
 * the illustration, fills the title and description from PageInfo string ids, and stores the
 * illustration view in a position map. mIllustration, mTitle and mDescription refer only to the
 * page currently being instantiated, so each init method must run right after its matching
 * findViewById. Subclasses supply the illustration type, its listener and the lookup of stored
 * views. mCurrentPagePosition decides which page starts playing and which page getItemPosition
 * marks for rebuilding.
 */
package com.hihonor.parallelspace.setting.desktop.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.util.SettingCommonUtil;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于轮播图操作的基本方法
 */
public abstract class BasePagerAdapter extends HwPagerAdapter {
    private static final String TAG = "PagerBaseAdapter";
    /**
     * Maps a position to the illustration view for that position. destroyItem does not remove
     * entries, so a destroyed page's view stays here until the position is instantiated again and
     * overwritten.
     */
    public final Map<Integer, View> mPosition2AnimationView = new HashMap<>();
    /**
     * The default layout. setPageLayoutRes must be called before pages are instantiated to take
     * effect.
     */
    public int mPageLayoutRes = R.layout.setting_traceless_pager_view;
    public int mCurrentPagePosition = 0;
    public final PageInfo mPageVideoInfo;
    public final Context mContext;
    /**
     * These fields are overwritten by each instantiateItem call and point at the newest page's
     * views.
     */
    public HwTextView mTitle;
    public HwTextView mDescription;
    public View mIllustration;

    /**
     * 轮播图初始化
     *
     * @param context context
     * @param pageInfo 当前轮播图信息
     */
    public BasePagerAdapter(Context context, PageInfo pageInfo) {
        mPageVideoInfo = pageInfo;
        mContext = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is removed only when the container is an HwViewPager.
        if (object instanceof View && container instanceof HwViewPager) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // The page count follows the video id array, and a null array gives 0 pages.
        int[] videoIds = mPageVideoInfo.getVideoId();
        return videoIds == null ? 0 : videoIds.length;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object instanceof View) {
            Object mViewTag = ((View) object).getTag();
            // Only the page tagged with mCurrentPagePosition returns POSITION_NONE, so
            // notifyDataSetChanged makes the pager destroy and re-instantiate just that page.
            if (mViewTag instanceof Integer && mCurrentPagePosition == (int) mViewTag) {
                return POSITION_NONE;
            }
        }
        return POSITION_UNCHANGED;
    }

    /**
     * 根据位置获取动画控件对象
     *
     * @param position 轮播属性动画的位置
     * @param <T> 绑定的动画控件类型
     * @return 轮播图控件
     */
    public abstract <T> T getTargetTextureView(int position);

    /**
     * 轮播图描述初始化，描述若给出且存在，则进行设置
     *
     * @param position 轮播图位置
     */
    public void initDescription(int position) {
        int[] descriptionIds = mPageVideoInfo.getDescriptions();
        if (mDescription == null) {
            return;
        }
        // The description is hidden when position is outside the array or its id is 0. A hidden
        // view stays gone on that view.
        if (!SettingCommonUtil.isValidIndex(descriptionIds, position)
                || descriptionIds[position] == 0) {
            mDescription.setVisibility(View.GONE);
            return;
        }
        // Each description string is used as a format with the app name as its only argument.
        String description = String.format(mContext.getString(descriptionIds[position]),
                mContext.getString(R.string.app_name));
        mDescription.setText(description);
    }

    /**
     * 轮播图视频存在，则进行布局展示
     *
     * @param position 轮播图位置
     */
    public abstract void initIllustration(int position);

    /**
     * 轮播图标题初始化，标题若给出且存在，则进行设置
     *
     * @param position 轮播图位置
     */
    public void initSummary(int position) {
        int[] summariesIds = mPageVideoInfo.getSummaries();
        if (mTitle == null) {
            return;
        }
        // Uses the same rule as the description: an invalid index or an id of 0 hides the title.
        if (!SettingCommonUtil.isValidIndex(summariesIds, position)
                || summariesIds[position] == 0) {
            mTitle.setVisibility(View.GONE);
            return;
        }
        String summary = String.format(mContext.getString(summariesIds[position]),
                mContext.getString(R.string.app_name));
        mTitle.setText(summary);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The layout is inflated with a null parent, so its root layout params are not applied
        // until addView.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View mView = inflater.inflate(mPageLayoutRes, null);
        mIllustration = mView.findViewById(R.id.video_view);
        // Each init call comes after its findViewById because it reads the field that was just
        // set.
        initIllustration(position);
        mTitle = mView.findViewById(R.id.video_title);
        initSummary(position);
        mDescription = mView.findViewById(R.id.video_description);
        initDescription(position);
        // The position tag is what getItemPosition compares with mCurrentPagePosition.
        mView.setTag(position);
        if (container != null) {
            container.addView(mView);
        }
        // Re-stores mIllustration for this position after initIllustration, so the map ends up
        // holding the view of the page just created.
        mPosition2AnimationView.put(position, mIllustration);
        return mView;
    }

    /**
     * 进入轮播图界面的时候，设置当前轮播图位置
     *
     * @param position 轮播图位置
     */
    public void setCurrentPagePosition(int position) {
        // Must be set before pages are instantiated or notifyDataSetChanged is called, because
        // both the auto-play check and getItemPosition read it.
        mCurrentPagePosition = position;
    }

    /**
     * 给动画对象绑定监听事件
     *
     * @param listener 监听器
     * @param <T> 监听器
     */
    public abstract <T> void setIllustrationListener(T listener);

    /**
     * 设置动画内容
     *
     * @param mPageViewLayoutRes 动画布局
     */
    public void setPageLayoutRes(int mPageViewLayoutRes) {
        mPageLayoutRes = mPageViewLayoutRes;
    }

    /**
     * 维护轮播图信息类
     */
    public static class PageInfo {
        /**
         * Holds the page data. The main adapter uses resource ids, and the dialog adapter uses
         * asset paths. Arrays are stored and returned by reference.
         */
        private int[] mVideoResId;
        private String[] mVideoResPath;
        private int[] mSummaries;
        private int[] mDescriptions;

        public int[] getDescriptions() {
            return mDescriptions;
        }

        public int[] getSummaries() {
            return mSummaries;
        }

        public int[] getVideoId() {
            return mVideoResId;
        }

        public String[] getVideoPath() {
            return mVideoResPath;
        }

        public void setDescriptions(int[] descriptions) {
            mDescriptions = descriptions;
        }

        public void setSummaries(int[] summaries) {
            mSummaries = summaries;
        }

        public void setVideoId(int[] videoRes) {
            mVideoResId = videoRes;
        }

        public void setVideoPath(String[] videoPathRes) {
            mVideoResPath = videoPathRes;
        }
    }
}
