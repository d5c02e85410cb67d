/*
 * Runs the parallel space launcher screen: an app grid, a dock, a clock card and two migrate
 * cards. When fewer than three rows fit, it switches to a compact view pager whose pages hold the
 * dock, the list and possibly the migrate cards. Global layout and configuration callbacks feed
 * sizes into updateLayout, which sets row height, inflates the pager once, moves pages between
 * containers and swaps drop targets. updateRowsAndColumns and refreshAdapters then push pending
 * sourceItems into the shown adapter. isPagerMode decides which adapter, list and layout manager
 * the getCurrent accessors return; dock data lives in the DataManager singleton and app data in
 * LauncherManager.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContentResolverEx;
import com.hihonor.android.facerecognition.FaceRecognizeManager;
import com.hihonor.android.fsm.FoldScreenManagerEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.security.parallelspace.QuickAppTransitionManager;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.utils.LauncherDisplayUtil;
import com.hihonor.parallelspace.launcher.theme.SystemThemeController;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.adapter.UserCardViewListAdapter;
import com.hihonor.parallelspace.launcher.anim.LauncherListItemAnimator;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.celllayout.CellLayout;
import com.hihonor.parallelspace.launcher.celllayout.LauncherItemContainer;
import com.hihonor.parallelspace.launcher.drag.DragController;
import com.hihonor.parallelspace.launcher.drag.DragLayer;
import com.hihonor.parallelspace.launcher.drag.DragView;
import com.hihonor.parallelspace.launcher.drag.PreConditionHolder;
import com.hihonor.parallelspace.launcher.hotseat.HotSeatCellLayout;
import com.hihonor.parallelspace.launcher.pager.DockPagerAdapter;
import com.hihonor.parallelspace.launcher.pager.DockViewPager;
import com.hihonor.parallelspace.launcher.pager.PagerIndicatorView;
import com.hihonor.parallelspace.launcher.pager.PagerLayoutManager;
import com.hihonor.parallelspace.launcher.pager.PagerSnapHelper;
import com.hihonor.parallelspace.launcher.timecard.AbsLauncherClockView;
import com.hihonor.parallelspace.launcher.timecard.LauncherClockView;
import com.hihonor.parallelspace.launcher.utils.BaseGridCalculator;
import com.hihonor.parallelspace.launcher.utils.NormalGridCalculator;
import com.hihonor.parallelspace.launcher.utils.TabletGridCalculator;
import com.hihonor.parallelspace.launcher.utils.TabletSmallGridCalculator;
import com.hihonor.parallelspace.launcher.widget.AppListView;
import com.hihonor.parallelspace.launcher.widget.DeleteActionView;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity;
import com.hihonor.parallelspace.tips.TipsActivity;
import com.hihonor.parallelspace.utilactivity.WhatsNewActivity;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.hweffect.engine.HwBlurEngine;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Acts as LauncherManager's callback (onCreate passes this to init), as item and long-click
 * listener of both adapters, as a drag listener on the activity's DragController and as the text
 * color listener. Each of these callbacks works on the same shared fields, so any of them may
 * arrive in either layout mode.
 */
public final class LauncherFragment
        extends ActivityFragment
        implements LauncherAppCallback, UserCardViewListAdapter.ListItemListener, View.OnLongClickListener,
        TextColorListener, DragController.DragListener {

    /**
     * Last known hash of the theme icon directory. checkIconColorStatus loads it from the iconHash
     * preferences, seeding it from the current hash when nothing is saved, and compares it with a
     * fresh hash; onDestroy stores the fresh hash back. It is static, so every instance sees the
     * same value.
     */
    public static String cachedIconHash;

    /**
     * Read once, when the class loads: the system apps allowed in the space.
     */
    public static final HashSet systemPreloadPackages = new HashSet<>(ApplicationUtil.getAllowedSystemAppList());

    public AlertDialog dialog;

    /**
     * First guide bubble, anchored to the move-in card. showGuideBubble builds it while
     * bubbleState is 1, onResume re-shows it, onConfigurationChanged re-places it and onDestroy
     * dismisses it. While it or secondBubble is showing, isBubbleShowing blocks app clicks and
     * file manager launches.
     */
    public HnBubbleView guideBubble;

    /**
     * Second bubble of the guide. scrollToLatestPage clears its dismiss listener and dismisses it
     * before turning a page, and actionClickBubbleText forwards touches to it only when the first
     * bubble is not showing.
     */
    public HnBubbleView secondBubble;

    /**
     * Card for moving data to the main space (the migrate_to_main_card view). onCreateView gives
     * it a click listener and blur; updateLayout sets its size and a start-side margin that is
     * mirrored for right-to-left layouts.
     */
    public HwColumnRelativeLayout moveOutCard;

    /**
     * Card for moving data in from the main space (migrate_from_main_card). It also anchors
     * guideBubble, so showGuideBubble does nothing while it is null.
     */
    public HwColumnRelativeLayout moveInCard;

    public HwColumnLinearLayout cardLayout;

    /**
     * Holds the migrate cards as its first child in normal layouts. When fewer than two rows fit
     * and the pager exists, updateLayout moves that child into a pager page tagged
     * page_item_move_in_out, and moves it back once two or more rows fit.
     */
    public HwColumnLinearLayout cardContainer;

    /**
     * Stubs for the pager and its indicator. A ViewStub can be inflated only once, since inflating
     * removes it from its parent, so updateLayout inflates both only while isDockInflated is false
     * and then sets the flag.
     */
    public ViewStub pagerStub;

    public ViewStub pagerIndicatorStub;

    public View rootView;

    /**
     * Kept from onCreateView so that updateLayout and updateDockPage can inflate pager pages later
     * against the same parent for their layout params.
     */
    public LayoutInflater inflater;

    public ViewGroup container;

    public ReceiverAdapter changeListener;

    /**
     * Receivers registered on the host activity in onCreate and unregistered in onDestroy; a
     * non-null field is what tells onDestroy that registration happened.
     */
    public DesktopRefreshReceiver desktopReceiver;

    public LocaleChangeReceiver localeReceiver;

    /**
     * One observer for every red-circle and unread-count setting. onCreate creates it once, and
     * onDestroy unregisters it from the app context's resolver and drops it.
     */
    public RedCircleObserver redCircleObserver;

    /**
     * Grid size asked of the calculator. onActivityCreated and a DESKTOP_REFRESH broadcast set
     * columnCount from getDefaultColumnSize and rowCount to 3; in pager mode updateRowsAndColumns
     * uses columnCount with a single row.
     */
    public int columnCount;

    public int rowCount;

    public int extraX;

    public int extraY;

    public int extraZ;

    public int extraA0;

    // 窗口变化监听器
    public LayoutSizeListener layoutListener;

    /**
     * Dock used in normal mode. updateLayout swaps it with dockHotSeat as a drop target when the
     * mode changes, and points DataManager back at it on leaving pager mode.
     */
    public HotSeatCellLayout hotSeatLayout;

    /**
     * Taken from the host activity in onCreateView. Its dragEnabled flag gates app clicks, long
     * clicks and file manager launches; updateAddIcon and onPause consult its delete menu and drag
     * controller.
     */
    public DragLayer dragLayer;

    // 数据管理者
    public LauncherManager launcherManager;

    /**
     * Grid list of the normal layout. updateBadge walks this list to find badges, whichever mode
     * is active.
     */
    public AppListView listView;

    /**
     * Pager of the compact layout. Each page is a RelativeLayout from wrapInLayout whose tag
     * (page_item_dock, page_item_list or page_item_move_in_out) is how updateDockPage and
     * updateLayout find and reorder pages.
     */
    public DockViewPager dockPager;

    /**
     * Chosen in onCreate by device type (tablet, small tablet or phone) and shared through
     * GridManager. It supplies row counts, bottom heights, margins, icon and text sizes, so layout
     * code must not run before onCreate has set it.
     */
    public BaseGridCalculator gridCalculator;

    /**
     * App list on the pager's list page, backed by dockAdapter. In pager mode it replaces listView
     * as a drop target.
     */
    public AppListView dockListView;

    public PagerIndicatorView dockIndicator;

    /**
     * Dock inside the pager's dock page. It is null whenever that page is absent, because
     * updateDockPage clears it after removing the page, and DataManager is pointed at it only
     * while it is set.
     */
    public HotSeatCellLayout dockHotSeat;

    /**
     * Adapter for dockListView, created once when the pager is first inflated. refreshAdapters
     * waits for it only after isDockInflated is set, so the normal list refreshes fine before
     * that.
     */
    public UserCardViewListAdapter dockAdapter;

    /**
     * Layout manager of dockListView. It is built with one row and inViewPager set, so its page
     * total adds extraPageCount, the number of pager pages besides the list page.
     */
    public PagerLayoutManager dockLayoutManager;

    /**
     * dockMainLayout and dockIndicatorLayout belong to the normal layout, dockIndicatorContainer
     * to the pager. updateLayout shows one set and hides the other, and looks them up only after
     * the stubs are inflated.
     */
    public HwColumnRelativeLayout dockMainLayout;

    public HwColumnRelativeLayout dockIndicatorLayout;

    public HwColumnRelativeLayout dockIndicatorContainer;

    /**
     * Frame around the normal-mode dock. It is hidden in pager mode, and updateHotSeatLayout sizes
     * it from the calculator.
     */
    public FrameLayout hotSeatContainer;

    /**
     * Adapter of the normal grid, created in onActivityCreated. Both adapters keep two lists:
     * sourceItems receives new data, and refreshAdapters copies it into items, the list actually
     * shown.
     */
    public UserCardViewListAdapter listAdapter;

    public PagerLayoutManager listLayoutManager;

    public PagerIndicatorView listIndicator;

    /**
     * Bean whose delete menu was last opened by onLongClick; onStop clears it.
     */
    public LauncherAppBean pendingBean;

    /**
     * Root of the fragment content. It stays invisible from onCreateView until the first
     * updateLayout completes, and its size changes drive LayoutSizeListener.
     */
    public HwColumnRelativeLayout rootLayout;

    public LauncherClockView clockView;

    public AlertDialog bindFingerDialog;

    /**
     * App list given to both adapters' constructors. onLongClick resolves an integer tag as an
     * index into it, updateLayout copies it into sourceItems when the mode changes, and onPause
     * saves it with the dock apps when it is not empty.
     */
    public final ArrayList appList = new ArrayList<>();

    /**
     * Last seen screen size in dp, width then height. onCreateView records it, and
     * onConfigurationChanged relayouts only when the new size differs.
     */
    public final int[] screenSize = new int[2];

    /**
     * Starts at -1; refreshAdapters postpones its copy while this holds 0 or 2.
     */
    public int layoutState = -1;

    // 表示pause状态，生命周期方法onPause执行时设为true；onResume执行时设为false
    public boolean isPaused = false;

    /**
     * Height of one grid row in pixels, set by updateLayout. It sizes the pager page wrappers, the
     * clock and migrate cards and the pager dock cells. Multiplied by the list row count, it gives
     * listViewHeight.
     */
    public int gridHeight = 0;

    /**
     * Height given to the app list: gridHeight times the list row count from updateLayout.
     * SizeChangeListener reuses it after a configuration change.
     */
    public int listViewHeight = 0;

    // 气泡引导状态，保存在实例状态中
    public int bubbleState = 0;

    public int[] cellLocation = new int[2];

    /**
     * Set while the add-icon guide waits for a page scroll to finish. While it is set,
     * showAddIconGuide returns at once, so only one polling chain runs on pageHandler.
     */
    public boolean isPageScrollPending = false;

    /**
     * Set once the pager stubs are inflated, and never cleared. From then on refreshAdapters also
     * waits for dockAdapter, and leaving pager mode has to restore the normal views.
     */
    public boolean isDockInflated = false;

    /**
     * Set at the end of every completed updateLayout.
     */
    public boolean isLayoutDone = false;

    public boolean isFirstLoad = false;

    /**
     * True when fewer than three rows fit above the full bottom area. updateLayout sets it and
     * copies it to DataManager, and every getCurrent accessor and most layout branches depend on
     * it.
     */
    public boolean isPagerMode = false;

    /**
     * onStart checks and clears it, then refreshes both adapters and the dock.
     */
    public boolean needsRefresh = false;

    /**
     * True while a drag waits at the screen edge to turn the page.
     */
    public boolean dragScrolling = false;

    /**
     * Text size of the two migrate card titles, shrunk until the longer one fits.
     */
    public int titleTextSize;

    public int titleHeight;

    public int maxTitleHeight;

    public int ellipsisCount;

    /**
     * Main-thread handler. Message 100 polls every 20 ms until the page scroll for the add-icon
     * guide settles; refreshAdapters also posts its 50 ms retries here.
     */
    public final Handler pageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 100) {
                LauncherFragment fragment = LauncherFragment.this;
                // By operator precedence this reads (manager exists and is scrolling) or
                // scrollToLatestPage(). scrollToLatestPage runs only when no scroll is under way,
                // and it returns true when it starts another page turn. Each pass therefore either
                // waits out a scroll or turns one more page.
                if (fragment.getCurrentLayoutManager() != null && fragment.getCurrentLayoutManager().scrollState != 0
                        || fragment.scrollToLatestPage()) {
                    sendMessageDelayed(obtainMessage(100), 20L);
                } else {
                    // The flag must be cleared before showAddIconGuide, which returns at once
                    // while it is set.
                    fragment.isPageScrollPending = false;
                    fragment.showAddIconGuide();
                }
            }
        }
    };

    public LauncherFragment() {
        super(0);
    }

    /**
     * Maps a changed setting to the package whose badge is refreshed: unread calls to the contacts
     * app, unread messages to the messaging app, the six settings red-circle keys to
     * com.android.settings, and the tips red circle to this app's own package. Other URIs are
     * ignored. The fragment is held weakly, so the observer does not keep it alive.
     */
    public static final class RedCircleObserver extends ContentObserver {
        // 持有LauncherFragment引用
        public final WeakReference<LauncherFragment> fragmentRef;

        public RedCircleObserver(LauncherFragment fragment) {
            // The no-argument Handler binds to the looper of the creating thread; onCreate builds
            // the observer, so change callbacks are delivered on that thread.
            super(new Handler());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onChange(boolean selfChange, @Nullable Uri uri, int flags) {
            super.onChange(selfChange, uri, flags);
            if (uri == null) {
                LogUtils.error("ParallelSpaceLauncherFragment-1 ", "uri is null");
                return;
            }

            // The keys are tested in order: calls, then messages, then the six settings keys. The
            // tips key is checked only when none of the others match.
            boolean isUnreadCalls = uri.toString().contains("parallel_space_unread_calls");
            Reference reference = fragmentRef;
            if (isUnreadCalls) {
                ((LauncherFragment) reference.get()).updateBadge("com.hihonor.contacts");
            } else if (uri.toString().contains("parallel_space_unread_sms")) {
                ((LauncherFragment) reference.get()).updateBadge("com.hihonor.mms");
            } else if (!uri.toString().contains("parallel_space_sim_red_circle") &&
                    !uri.toString().contains("parallel_space_location_red_circle") &&
                    !uri.toString().contains("parallel_space_ad_red_circle") &&
                    !uri.toString().contains("parallel_space_traceless_red_circle") &&
                    !uri.toString().contains("parallel_space_pinch_out_red_circle") &&
                    !uri.toString().contains("parallel_space_screen_privacy_protection_red_circle")) {
                if (uri.toString().contains("parallel_space_tips_red_circle")) {
                    ((LauncherFragment) reference.get()).updateBadge("com.hihonor.parallelspace");
                }
            } else {
                ((LauncherFragment) reference.get()).updateBadge("com.android.settings");
            }
        }
    }

    /**
     * Changes the view's existing params in place and leaves it to the next layout pass to apply
     * them. A view without params is left alone.
     */
    public static void setLayoutSize(View view, int width, int height) {
        if (view != null && view.getLayoutParams() != null) {
            view.getLayoutParams().height = height;
            view.getLayoutParams().width = width;
        }
    }

    /**
     * Allows the bubble half the span plus the anchor width, and centres the arrow over a view
     * wider than the anchor. For spanWidth 600, anchorWidth 100 and viewWidth 300, the maximum is
     * 400 and the arrow offset is 100; a view no wider than the anchor gets offset 0.
     */
    public static void updateBubbleMaxWidth(LauncherFragment fragment, int spanWidth, int anchorWidth, int viewWidth) {
        HnBubbleFrameLayout bubbleLayout = fragment.guideBubble;
        if (bubbleLayout != null) {
            bubbleLayout.setMaxWidth((int) (spanWidth * 0.5F) + anchorWidth);
            if (viewWidth > anchorWidth) {
                fragment.guideBubble.setArrowOffset((viewWidth - anchorWidth) / 2);
            } else {
                fragment.guideBubble.setArrowOffset(0);
            }

            fragment.guideBubble.updateBubble();
        }
    }

    /**
     * Enables blur on a migrate card only when the device reports blur ability; otherwise the card
     * is left as it is.
     */
    private void setMigrateCardBlur(HwColumnRelativeLayout view) {
        if (HnBlurSwitch.isDeviceBlurAbilityOn(GlobalContext.getThemedAppContext())) {
            new HnBlurSwitch(GlobalContext.getThemedAppContext(), view, 107).setViewBlurEnable(true);
        }
    }

    /**
     * Builds a scale-up launch animation from a rectangle 15% of the screen size. It is placed
     * relative to the view and pushed from the view centre towards the screen centre by 15% of the
     * distance. On a 1000x2000 screen with a 200x200 view at (100, 400): size 150x300, centre
     * (200, 500), offsetX = 300*0.15 - 75 = -30 so startX = 70, and offsetY = 500*0.15 - 150 = -75
     * so startY = 25. Null arguments give basic options.
     */
    public static ActivityOptions makeLaunchOptions(Activity activity, View imgView) {
        if (activity != null && imgView != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService("window");
            // Without a window manager the real display size is unknown, so plain options are
            // returned.
            if (windowManager == null) {
                return ActivityOptions.makeBasic();
            }
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            int width = (int) (displayMetrics.widthPixels * 0.15F);
            int height = (int) (displayMetrics.heightPixels * 0.15F);
            int[] location = new int[2];
            imgView.getLocationOnScreen(location);
            int centerX = imgView.getMeasuredWidth() / 2 + location[0];
            int centerY = imgView.getMeasuredHeight() / 2 + location[1];
            float offsetX = (displayMetrics.widthPixels / 2.0F - centerX) * 0.15F - width / 2.0F;
            int startX = (int) (imgView.getMeasuredWidth() / 2.0F + offsetX);
            float offsetY = (displayMetrics.heightPixels / 2.0F - centerY) * 0.15F - height / 2.0F;
            return ActivityOptions.makeScaleUpAnimation(imgView, startX,
                    (int) (imgView.getMeasuredHeight() / 2.0F + offsetY), width, height);
        }
        return ActivityOptions.makeBasic();
    }

    /**
     * RecyclerView rejects data changes while it computes a layout, so refreshAdapters and
     * onAppChanged check this first.
     */
    public final boolean isComputingLayout() {
        return this.getCurrentListView() != null && this.getCurrentListView().isComputingLayout();
    }

    /**
     * Refreshes one package's badge in two places. First, every matching dock entry is redrawn
     * through DataManager.refreshRange. Then the visible children of listView are searched by
     * their integer position tag, and only the first matching child is updated before returning. A
     * count of 0 hides that child's badge.
     */
    public final void updateBadge(String packageName) {
        DataManager dataManager = DataManager.getInstance();
        if (dataManager.hotSeatLayout != null) {
            int index = 0;
            while (true) {
                ArrayList dockApps = dataManager.dockApps;
                if (index >= dockApps.size()) {
                    break;
                }
                if (packageName.equals(((LauncherAppBean) dockApps.get(index)).getPackageName())) {
                    dataManager.refreshRange(index, index);
                }
                index++;
            }
            // The hot seat is relaid out once, after all per-entry refreshes.
            dataManager.hotSeatLayout.requestLayout();
        } else {
            LogUtils.warn("HotSeatManager", "updateData layout or appList is null.");
        }

        AppListView appListView = this.listView;
        ParallelSpaceLauncherActivity activity = appListView.activity;
        if (activity != null) {
            LauncherFragment fragment = activity.launcherFragment;
            if (fragment != null && fragment.getCurrentAdapter() != null) {
                UserCardViewListAdapter adapter = appListView.activity.launcherFragment.getCurrentAdapter();
                // Each child's integer tag indexes the current adapter's items, and
                // isPositionInvalid turns a bad index into no bean rather than an exception.
                int childCount = appListView.getChildCount();

                for (int i = 0; i < childCount; ++i) {
                    View child = appListView.getChildAt(i);
                    if (child != null) {
                        Object tag = child.getTag();
                        if (tag instanceof Integer) {
                            int position = (Integer) tag;
                            List<LauncherAppBean> apps = adapter.items;
                            LauncherAppBean bean = UserCardViewListAdapter.isPositionInvalid(position, apps)
                                    ? null : apps.get(position);
                            if (bean != null && packageName.equals(bean.getPackageName())) {
                                HwEventBadge badge = (HwEventBadge) child.findViewById(R.id.app_hint);

                                if (bean.getBadgeCount() != 0) {
                                    badge.setCount(bean.getBadgeCount(), 99);
                                    badge.setVisibility(View.VISIBLE);
                                } else {
                                    badge.setVisibility(View.GONE);
                                }

                                child.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                    }
                }
                return;
            }
        }
        LogUtils.warn("AppListView", "updateItemView: activity or list is null.");
    }

    /**
     * Moves each adapter's pending sourceItems into its shown items. RecyclerView rejects data
     * changes while it computes a layout, so in that case, during a scroll, and in layout states 0
     * and 2 it retries after 50 ms. It does nothing until the main adapter exists and, once the
     * pager is inflated, the pager adapter as well.
     */
    public final void refreshAdapters() {
        // The call needs the main adapter, plus the pager adapter once the pager is inflated;
        // otherwise it is dropped without any retry.
        if (listAdapter != null && (!isDockInflated || dockAdapter != null)) {
            if (!isComputingLayout()
                    && (this.getCurrentLayoutManager() == null || this.getCurrentLayoutManager().scrollState == 0)) {
                int state = layoutState;
                if (state != 0 && 2 != state) {
                    UserCardViewListAdapter mainAdapter = this.listAdapter;
                    List<LauncherAppBean> apps = mainAdapter.items;
                    apps.clear();
                    apps.addAll(mainAdapter.sourceItems);
                    mainAdapter.notifyDataSetChanged();
                    // The pager adapter is refreshed only while the pager is showing, so after
                    // switching back to normal mode its items stay as they were.
                    if (isDockInflated) {
                        View pager = dockPager;
                        if (pager != null && pager.getVisibility() == View.VISIBLE) {
                            UserCardViewListAdapter pagerAdapter = this.dockAdapter;
                            List<LauncherAppBean> pagerApps = pagerAdapter.items;
                            pagerApps.clear();
                            pagerApps.addAll(pagerAdapter.sourceItems);
                            pagerAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    return;
                }
            }

            Handler handler = this.pageHandler;
            if (handler != null) {
                handler.postDelayed(new ActionRunnable2(this, 0), 50L);
            }
        }
    }

    /**
     * Launches the tapped app. Nothing happens while a guide bubble shows or dragging is disabled,
     * and only installed beans with a component launch. There are three cases: the settings entry
     * opens this app's settings screen, the tips component opens TipsActivity and clears the tips
     * red circle, and any other app launches through its launcher intent.
     */
    public final void onAppClick(int position, View imgView, LauncherAppBean bean) {
        if (bean != null && hostActivity != null && imgView != null && !isBubbleShowing() && dragLayer.dragEnabled) {
            ComponentName component = bean.getComponentName();
            if (component != null && bean.installStatus == LauncherAppBean.ApkInstallStatus.INSTALLED) {
                String packageName;
                if ("com.android.settings".equals(bean.getPackageName())) {
                    Intent intent = new Intent(hostActivity, ParallelSpaceSettingsActivity.class);
                    intent.putExtra("fromActivity", "fromLauncher");
                    // For the event report, the settings case uses this app's package, and the
                    // tips case uses that package plus .tips.
                    packageName = hostActivity.getPackageName();
                    Activity activity = hostActivity;
                    ActivityLauncher.launchOwnActivity(activity, intent, makeLaunchOptions(activity, imgView).toBundle());
                } else if ("com.hihonor.parallelspace.tips.TipsActivity".equals(bean.getComponentName().getClassName())) {
                    Intent intent = new Intent(hostActivity, TipsActivity.class);
                    intent.putExtra("fromActivity", "fromLauncher");
                    packageName = hostActivity.getPackageName() + ".tips";
                    Activity activity = hostActivity;
                    ActivityLauncher.launchOwnActivity(activity, intent, makeLaunchOptions(activity, imgView).toBundle());
                    Context context = hostActivity;
                    if (context == null) {
                        LogUtils.error("SettingsDbUtil", "setTipsRedCircle context null");
                    } else {
                        // Writing 0 to the tips red circle setting for user 0 also wakes
                        // RedCircleObserver, which then refreshes the badge of this app's own
                        // entry.
                        SettingsEx.Secure.putIntForUser(context.getContentResolver(), "parallel_space_tips_red_circle", 0,
                                0);
                    }
                    EventReporter.report(992311021, "{\"type\":%d, \"action\":%d}", 0, 1);
                } else {
                    ActivityOptions activityOptions = null;
                    // The transition manager's options are tried only outside multi-window, when
                    // the activity window mode is not 102, and when no animation scale is zero.
                    // Any of these cases, or a null result, falls back to makeLaunchOptions.
                    if (!SpaceUtils.isInMultiWindowMode(hostActivity)
                            && ActivityManagerEx.getActivityWindowMode(hostActivity) != 102) {
                        boolean isAnimationClosed = false;
                        Context context = hostActivity;
                        if (context == null) {
                            LogUtils.error("SettingsDbUtil", "isAnimationScaleClosed context null");
                        } else {
                            float windowScale = Settings.Global.getFloat(context.getContentResolver(),
                                    "window_animation_scale", 1.0F);
                            float animatorScale = Settings.Global.getFloat(context.getContentResolver(),
                                    "animator_duration_scale", 1.0F);
                            float transitionScale = Settings.Global.getFloat(context.getContentResolver(),
                                    "transition_animation_scale", 1.0F);
                            // Each scale reads as 1.0 when unset, and any one of the three at 0
                            // counts as animations turned off.
                            isAnimationClosed = windowScale == 0.0F || animatorScale == 0.0F || transitionScale == 0.0F;
                        }
                        if (!isAnimationClosed) {
                            activityOptions = new QuickAppTransitionManager().getActivityLaunchOptions(hostActivity, imgView);
                        }
                    }

                    if (activityOptions == null) {
                        activityOptions = makeLaunchOptions(hostActivity, imgView);
                    }

                    Context context = hostActivity;
                    ArrayList updatingApps = null;
                    // Asks the launcher's updating-app provider which packages are being updated.
                    // An IllegalArgumentException from call, as thrown for an unknown provider, is
                    // logged and treated as no updates.
                    try {
                        Bundle bundle = context.getContentResolver()
                                .call(Uri.parse("content://com.hihonor.launcher.provider.UpdatingAppContentProvider/"),
                                "getAppUpdatingStatus", null, null);
                        if (bundle != null) {
                            updatingApps = bundle.getStringArrayList("updatingappname");
                            LogUtils.info("ApplicationUtil", "getAppUpdatingName: " + updatingApps);
                        }
                    } catch (IllegalArgumentException e) {
                        LogUtils.error("ApplicationUtil", " UpdatingAppContentProvider IllegalArgumentException");
                    }

                    // An app that is being updated is not launched: a short toast explains why,
                    // and no event is reported.
                    if ((updatingApps == null ? new ArrayList<>(8) : updatingApps).contains(bean.getPackageName())) {
                        LogUtils.warn("ParallelSpaceLauncherFragment-1 ", bean.getPackageName() + " is updating.");
                        Context toastContext = hostActivity;
                        Toast.makeText(toastContext, toastContext.getText(R.string.update_package_message), 0).show();
                        return;
                    }

                    // NEW_TASK starts the app in its own task, and RESET_TASK_IF_NEEDED lets an
                    // existing task of the app be brought forward with this intent as its front
                    // door.
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(component);
                    packageName = bean.getPackageName();
                    Activity act = hostActivity;
                    int winMode = ActivityManagerEx.getActivityWindowMode(act);
                    CommonUtils.logIndexed("screen mode is ", winMode, "ActivityUtil");
                    // Unless the host window mode is 100 or 101, the options ask for launch
                    // windowing mode 1.
                    if (winMode != 100 && winMode != 101) {
                        ActivityManagerEx.setLaunchWindowingMode(activityOptions, 1, act);
                    }

                    ActivityLauncher.launchWithOptions(hostActivity, intent, activityOptions.toBundle());
                }
                // Reported after any of the three launch paths, but not when an updating app is
                // refused.
                EventReporter.report(992311006, "{\"application_name\":\"%s\"}", packageName);
            }
            // Also reached when the bean has no component or is not installed; then nothing is
            // launched or logged.
            return;
        }
        // Logged only when a guard failed: a null bean, activity or view, a showing bubble, or
        // dragging disabled.
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", position + " parameter is null");
    }

    /**
     * Takes the full dock list from the loader. DataManager stores it only while it has a hot seat
     * layout, and an empty list clears the views directly instead of going through refresh. In
     * pager mode the dock page is then added or removed and the dock cells resized.
     */
    @Override
    public final void updateDockerAppList(@NonNull ArrayList dockerApps) {
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "updateDockerAppList" + dockerApps.size());
        DataManager dataManager = DataManager.getInstance();
        LogUtils.info("HotSeatManager", "updateData " + dockerApps);
        if (dataManager.hotSeatLayout != null) {
            if (dockerApps.size() == 0) {
                dataManager.dockApps.clear();
                // Keeps itemCount equal to the list size, here 0.
                dataManager.itemCount = dataManager.dockApps.size();
                dataManager.hotSeatLayout.removeAllViews();
                dataManager.hotSeatLayout.requestLayout();
            } else {
                ArrayList dockApps = dataManager.dockApps;
                dockApps.clear();
                dockApps.addAll(dockerApps);
                dataManager.refresh(true);
            }
        }
        if (isPagerMode) {
            updateDockPage();
            updateHotSeatLayout();
        }
    }

    /**
     * Hands the same list to both adapters as sourceItems, and refreshList decides when it reaches
     * the shown items. Because both adapters hold one list instance, a change made through one
     * adapter's sourceItems is seen by the other.
     */
    @Override
    public final void updateUserAppList(@NonNull List<LauncherAppBean> launcherBeans) {
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "updateUserAppList" + launcherBeans.size());
        UserCardViewListAdapter mainAdapter = this.listAdapter;
        if (mainAdapter != null) {
            mainAdapter.sourceItems = launcherBeans;
            mainAdapter.refreshList();
        }

        UserCardViewListAdapter pagerAdapter = this.dockAdapter;
        if (pagerAdapter != null) {
            pagerAdapter.sourceItems = launcherBeans;
            pagerAdapter.refreshList();
        }
    }

    /**
     * Keeps the pager's dock page in step with the dock data. An empty dock removes the page
     * tagged page_item_dock, a non-empty dock adds it when missing, and otherwise the pages stay.
     * Any change rebuilds the adapter, resets extraPageCount and moves dockHotSeat on or off the
     * drop targets. Finally DataManager is pointed at dockHotSeat if one exists.
     */
    public final void updateDockPage() {
        if (isPagerMode) {
            ViewPager pager = dockPager;
            if (pager != null && dockLayoutManager != null && pager.getAdapter() != null) {
                boolean dockEmpty = DataManager.getInstance().dockApps.isEmpty();
                List pageViews = ((DockPagerAdapter) dockPager.getAdapter()).views;
                Iterator iter = pageViews.iterator();
                View dockView;
                // Finds the first page tagged page_item_dock; dockView ends null when none
                // matches.
                do {
                    if (!iter.hasNext()) {
                        dockView = null;
                        break;
                    }
                    dockView = (View) iter.next();
                } while (!"page_item_dock".equals(dockView.getTag().toString()));

                boolean addDock;
                boolean dockChanged;
                // An empty dock with a page present removes the page, and a non-empty dock with no
                // page adds one. Both other combinations leave dockChanged false.
                if (dockEmpty && dockView != null) {
                    addDock = false;
                    dockChanged = true;
                } else {
                    dockChanged = !dockEmpty && dockView == null;
                    addDock = dockChanged;
                }

                if (dockChanged) {
                    ArrayList newPages = new ArrayList<>();
                    if (addDock) {
                        View dockLayoutView = inflater.inflate(R.layout.view_pager_dock, container, false);
                        dockHotSeat = (HotSeatCellLayout) dockLayoutView.findViewById(R.id.view_pager_hotseat_celllayout);
                        RelativeLayout pagerItem = wrapInLayout(dockLayoutView, gridHeight, "page_item_dock");
                        newPages.addAll(pageViews);
                        if (!pageViews.isEmpty()) {
                            // The dock page goes after a leading move-in-out page when more pages
                            // follow, and first otherwise. Pages [move_in_out, list] become
                            // [move_in_out, dock, list], and [list] becomes [dock, list].
                            newPages.add("page_item_move_in_out".equals(((View) pageViews.get(0)).getTag().toString())
                                    && pageViews.size() > 1 ? 1 : 0, pagerItem);
                        } else {
                            newPages.add(pagerItem);
                        }
                    } else {
                        for (View page : (List<View>) pageViews) {
                            if (!"page_item_dock".equals(page.getTag().toString())) {
                                // Every remaining page is rebuilt through unwrapPageView, which
                                // moves its content into a fresh wrapper of the current
                                // gridHeight.
                                newPages.add(unwrapPageView(gridHeight, page));
                            }
                        }
                    }
                    DockPagerAdapter adapter = new DockPagerAdapter(newPages);
                    dockPager.setAdapter(adapter);
                    // The layout manager counts every page other than the list page as extra; with
                    // [dock, list] this is 1.
                    dockLayoutManager.setExtraPageCount(newPages.size() - 1);
                    Activity act = hostActivity;
                    if (act instanceof ParallelSpaceLauncherActivity) {
                        DragController dragController = ((ParallelSpaceLauncherActivity) act).dragController;
                        if (addDock) {
                            dragController.addDropTarget(dockHotSeat);
                        } else {
                            // The removal happens before dockHotSeat is cleared below, so the
                            // controller gets the view it registered rather than null.
                            dragController.removeDropTarget(dockHotSeat);
                        }
                    }
                    if (!addDock) {
                        dockHotSeat = null;
                    }
                }
                // Redirects DataManager's dock drawing to the pager copy of the dock.
                if (dockHotSeat != null) {
                    DataManager.getInstance().setLayout(dockHotSeat);
                    DataManager.getInstance().pagerMode = isPagerMode;
                }
            }
        }
    }

    /**
     * Removes a deleted package from the dock and from the current adapter. In the dock loop the
     * index stays put after removeItem, so the entry that moves into that slot is checked next.
     * The check against the current dock size ends the walk once the list is shorter, and
     * remaining caps the passes at the original size plus one.
     */
    public final void onItemDeleted(String deletedPkg) {
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onItemDeleted packageName" + deletedPkg);
        DataManager dataManager = DataManager.getInstance();
        ArrayList dockApps = dataManager.dockApps;
        int size = dockApps.size();
        int index = 0;
        int remaining = size;
        while (index < size && remaining >= 0) {
            remaining--;
            if (index >= dockApps.size()) {
                break;
            }
            if (deletedPkg.equals(((LauncherAppBean) dockApps.get(index)).getPackageName())) {
                dataManager.removeItem(index);
                continue;
            }
            index++;
        }

        if (deletedPkg != null && this.getCurrentAdapter() != null) {
            UserCardViewListAdapter adapter = this.getCurrentAdapter();
            List<LauncherAppBean> launcherAppBeans = adapter.items;
            if (launcherAppBeans != null && !launcherAppBeans.isEmpty()) {
                // When the adapter does not update views, only the pending sourceItems is trimmed and
                // then pushed with refreshList. Otherwise the shown list is trimmed and each
                // removal is animated.
                if (!adapter.shouldUpdateView()) {
                    List<LauncherAppBean> tempBeans = adapter.sourceItems;
                    if (tempBeans != null) {
                        for (int k = tempBeans.size() - 1; k >= 0; k--) {
                            LauncherAppBean temp = adapter.sourceItems.get(k);
                            if (temp == null) {
                                LogUtils.error("UserCardViewListAdapter", "mTmpList onItemDeleted launcherAppBean is null");
                                adapter.sourceItems.remove(k);
                            } else if (deletedPkg.equals(temp.getPackageName())) {
                                adapter.sourceItems.remove(k);
                                LogUtils.info("UserCardViewListAdapter", "deleted  mTmpList position=" + k);
                            }
                        }
                        adapter.refreshList();
                    }
                } else {
                    // Walks backwards, so a removal does not shift entries not yet visited. For
                    // each match the same package is also purged from sourceItems, so a later copy
                    // by refreshAdapters does not bring it back.
                    for (int k = launcherAppBeans.size() - 1; k >= 0; k--) {
                        LauncherAppBean temp = launcherAppBeans.get(k);
                        if (temp == null) {
                            LogUtils.error("UserCardViewListAdapter", "mAppList onItemDeleted launcherAppBean is null");
                            launcherAppBeans.remove(k);
                        } else if (deletedPkg.equals(temp.getPackageName())) {
                            launcherAppBeans.remove(k);
                            List<LauncherAppBean> tempBeans = adapter.sourceItems;
                            if (tempBeans != null && !tempBeans.isEmpty()) {
                                for (int p = adapter.sourceItems.size() - 1; p >= 0; p--) {
                                    if (deletedPkg.equals(adapter.sourceItems.get(p).getPackageName())) {
                                        adapter.sourceItems.remove(p);
                                    }
                                }
                            }

                            LogUtils.info("UserCardViewListAdapter", "deleted position=" + k + " success");
                            adapter.notifyItemRemoved(k);
                            // After notifyItemRemoved, every item from k up to the new
                            // getItemCount() - 1 gets an update_index payload. This lets views
                            // bound by position refresh their index.
                            adapter.notifyItemRangeChanged(k, adapter.getItemCount() - k, "update_index");
                        }
                    }
                }
            } else {
                LogUtils.info("UserCardViewListAdapter", "mAppList is Empty");
            }
        }
    }

    @Override
    public final void onDragStart() {
    }

    @Override
    public final void onDragEnd() {
        // A finished drop brings the add icon back. updateAddIcon itself refuses while a delete
        // menu is up or a drag is running.
        this.updateAddIcon(true);
    }

    @Override
    public final void onDragCancel() {
        // A cancelled drag hides the add icon.
        this.updateAddIcon(false);
    }

    /**
     * Shows or hides the trailing add icon of the current adapter and records the choice in
     * adapter.visible. Showing is refused while a delete menu is up and not animating, or while
     * the controller is dragging. The view is toggled only if its image tag equals the item count,
     * meaning it still sits just after the last app: with 12 apps, tag 12 is changed and any other
     * tag is left alone.
     */
    public final void updateAddIcon(boolean show) {
        if (this.getCurrentListView() != null && this.getCurrentAdapter() != null) {
            DragLayer layer = this.dragLayer;
            if (layer != null) {
                // By operator precedence this reads show and (a settled delete menu or a running
                // drag).
                if (show && (layer.deleteMenu != null && !layer.isAnimating() || layer.dragController.dragging)) {
                    LogUtils.warn("ParallelSpaceLauncherFragment-1 ", "Show delete menu or dragging item, don't show add icon");
                    return;
                }
                UserCardViewListAdapter adapter = this.getCurrentAdapter();
                adapter.visible = show;
                View addItemView = adapter.addItemView;
                if (addItemView != null) {
                    List<LauncherAppBean> apps = adapter.items;
                    if (apps != null) {
                        View appImg = (HwImageView) addItemView.findViewById(R.id.app_image);
                        if (appImg != null) {
                            Object index = appImg.getTag();
                            if (index instanceof Integer && ((Integer) index).intValue() == apps.size()) {
                                adapter.addItemView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the first guide bubble on the move-in card, only while bubbleState is 1 and the main
     * adapter and card exist. Its button hands over to the next step through CancelClickListener,
     * a dismiss listener is attached, and the drag layer's accessibility importance is set before
     * showing. A global layout listener is added to the bubble after show().
     */
    public final void showGuideBubble() {
        if (hostActivity != null && listAdapter != null && bubbleState == 1 && moveInCard != null) {
            guideBubble = new HnBubbleView(hostActivity, 258);
            if (HnBlurSwitch.isDeviceBlurAbilityOn(GlobalContext.getThemedAppContext())) {
                guideBubble.setViewBlurEnable(true);
            }

            guideBubble.setAnchorView(moveInCard)
                    .setMessage(hostActivity.getString(R.string.launcher_guide_description_migrate))
                    .setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO)
                    .setFirstButton(hostActivity.getString(R.string.guide_next_step), new CancelClickListener(this, 2));
            guideBubble.setCutoutMode(2);
            guideBubble.setOnBubbleDismissListener(new FingerBindBubbleListener(this, 0));
            ViewCompat.setImportantForAccessibility(dragLayer, 4);
            guideBubble.show();
            View bubbleView = guideBubble;
            if (bubbleView != null && rootLayout != null) {
                bubbleView.getViewTreeObserver().addOnGlobalLayoutListener(new BubbleLayoutListener(this, false));
            }
        }
    }

    /**
     * Opens WhatsNewActivity when conditions allow. Tablets never show it. Outside the China area
     * it is also skipped for fold screen types -1 and 2, a value read once and cached in
     * SpaceUtils.foldScreenType, where -2 marks it as not yet read. It then needs
     * parallel_space_new_user_status other than 1, parallel_space_whats_new_status other than 0
     * (which defaults to 1 when unset), and a launcher activity whose isInForegroundCheck is
     * false.
     */
    public final void showWhatsNewIfNeeded() {
        if (Constants.IS_TABLET) {
            return;
        }
        if (!ApplicationUtil.isChinaArea()) {
            if (SpaceUtils.foldScreenType == -2) {
                SpaceUtils.foldScreenType = FoldScreenManagerEx.getFoldScreenType();
            }
            int foldType = SpaceUtils.foldScreenType;
            if (foldType == -1 || foldType == 2) {
                return;
            }
        }
        Context context = this.hostActivity;
        if (context == null) {
            return;
        }
        if (SettingsEx.Secure.getIntForUser(context.getContentResolver(), "parallel_space_new_user_status", 0, 0) != 1) {
            Context statusContext = this.hostActivity;
            if (statusContext == null) {
                LogUtils.error("SettingsDbUtil", "getWhatsNewStatus context null");
            } else if (SettingsEx.Secure.getIntForUser(statusContext.getContentResolver(),
                    "parallel_space_whats_new_status", 1, 0) != 0) {
                Activity activity = this.hostActivity;
                if (activity instanceof ParallelSpaceLauncherActivity
                        && !((ParallelSpaceLauncherActivity) activity).isInForegroundCheck) {
                    Intent whatsNewIntent = new Intent(this.hostActivity, WhatsNewActivity.class);
                    whatsNewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityLauncher.launch(this.hostActivity, whatsNewIntent);
                }
            }
        }
    }

    /**
     * Prepares one migrate card title. On tablets it auto-sizes between the minimum custom text
     * size and the body1 size on a single line. Every device then gets a DelayedActionRunnable
     * posted to the title's message queue.
     */
    public final void setupTitleText(int titleTextId, HwColumnRelativeLayout cardLayout) {
        if (cardLayout != null) {
            HwTextView newCardTitle = (HwTextView) cardLayout.findViewById(titleTextId);
            if (newCardTitle != null) {
                if (Constants.IS_TABLET) {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(newCardTitle,
                            LauncherDisplayUtil.applyDimensionFromDp(hostActivity, R.dimen.custom_min_text_size),
                            (int) LauncherDisplayUtil.applyDimensionFromSp(hostActivity, R.dimen.magic_text_size_body1), 1, 0);
                    newCardTitle.setMaxLines(1);
                }
                newCardTitle.post(new DelayedActionRunnable(newCardTitle, 9));
            }
        }
    }

    /**
     * Recomputes the whole layout for a content size in pixels. It picks the mode, derives
     * gridHeight and the list row count, inflates or shows the pager, and hands the app list to
     * the adapter of the new mode. It then swaps drop targets, sizes the clock, migrate cards,
     * indicator and dock, and finally shows rootLayout. It returns without changes when
     * rootLayout, the activity or its window is missing.
     */
    public final void updateLayout(int width, int height) {
        if (rootLayout != null) {
            Activity activity = hostActivity;
            if (activity != null) {
                if (activity.getWindow() == null) {
                    LogUtils.error("ParallelSpaceLauncherFragment-1 ", "updateLayout window is null");
                    return;
                }

                LogUtils.debug("ParallelSpaceLauncherFragment-1 ", "updateLayout width[" + width + "], height[" + height + "]");
                BaseGridCalculator calculator = this.gridCalculator;
                // Pager mode is chosen when fewer than three rows fit above the default bottom
                // area. If getDefaultRowNumber gives 2 for the height minus the default bottom
                // height, the dock and the list move into the view pager.
                isPagerMode = calculator.getDefaultRowNumber(height - calculator.getBottomHeight()) < 3;
                DataManager.getInstance().pagerMode = isPagerMode;
                int bottomHeight;
                int defaultRow;
                // In pager mode the dock lives inside the pager, so the bottom area excludes it
                // and at most three rows are used.
                if (isPagerMode) {
                    bottomHeight = gridCalculator.getBottomHeightWithoutDock();
                    defaultRow = Math.min(gridCalculator.getDefaultRowNumber(height - bottomHeight), 3);
                } else {
                    bottomHeight = gridCalculator.getBottomHeight();
                    defaultRow = gridCalculator.getDefaultRowNumber(height - bottomHeight);
                }
                // A single row takes the calculator's default row height; otherwise the space
                // above the bottom area is split evenly. Height 2000 with a bottom of 400 and 4
                // rows gives 400.
                if (defaultRow == 1) {
                    gridHeight = gridCalculator.getDefaultRowHeight();
                } else {
                    gridHeight = (height - bottomHeight) / defaultRow;
                }

                LogUtils.info("ParallelSpaceLauncherFragment-1 ", "defaultRow [" + defaultRow + "], mGridHeight[" + gridHeight
                        + "], mIsPagerShow[" + isPagerMode + "]");

                // The list gets the rows beyond two, and at least one: 5 rows give 3, and any
                // count up to 3 gives 1. The clock card and the migrate cards are each sized to
                // one gridHeight.
                int rowNum = Math.max(defaultRow, 3) - 2;
                int paddingStart = gridCalculator.getMarginStart();
                // The content width leaves the calculator's start margin on both sides.
                int contentWidth = width - paddingStart * 2;
                BaseGridCalculator.LauncherGridViewDimen layoutResult = gridCalculator.calcGridViewDimen(contentWidth,
                        gridHeight * rowNum, columnCount, rowCount);
                LogUtils.info("ParallelSpaceLauncherFragment-1 ",
                        "updateLayout rootView height[" + dragLayer.getHeight() + "], width[" + dragLayer.getWidth()
                        + "]; mGridHeight " + gridHeight + "; defaultRow " + defaultRow + "; bottomHeight " + bottomHeight
                        + "; rowNum " + rowNum);
                listViewHeight = gridHeight * rowNum;
                if (isPagerMode) {
                    // On the first entry into pager mode, the stubs are inflated, the pager views
                    // looked up and the pages built. A dock page is made only when the dock has
                    // apps, while the list page is always made. dockAdapter is built on the same
                    // appList as the main adapter, with a one-row PagerLayoutManager marked
                    // inViewPager and a snap helper.
                    if (!isDockInflated) {
                        isDockInflated = true;
                        pagerStub.inflate();
                        pagerIndicatorStub.inflate();
                        dockPager = (DockViewPager) rootView.findViewById(R.id.view_pager);
                        this.dockIndicator = (PagerIndicatorView) rootView.findViewById(R.id.view_pager_indicator);
                        dockMainLayout = (HwColumnRelativeLayout) rootView.findViewById(R.id.main);
                        dockIndicatorLayout = (HwColumnRelativeLayout) rootView.findViewById(R.id.pager_indicator_layout);
                        dockIndicatorContainer = (HwColumnRelativeLayout) rootView.findViewById(R.id.view_pager_indicator_layout);
                        hotSeatContainer = (FrameLayout) rootView.findViewById(R.id.hotseat);
                        ArrayList<View> pagePool = new ArrayList<>();
                        if (!DataManager.getInstance().dockApps.isEmpty()) {
                            View dpView = inflater.inflate(R.layout.view_pager_dock, container, false);
                            dockHotSeat = (HotSeatCellLayout) dpView.findViewById(R.id.view_pager_hotseat_celllayout);
                            pagePool.add(wrapInLayout(dpView, gridHeight, "page_item_dock"));
                        }

                        View mainAppListView = inflater.inflate(R.layout.view_pager_app_list, container, false);
                        dockListView = (AppListView) mainAppListView.findViewById(R.id.view_pager_list_view);
                        pagePool.add(wrapInLayout(mainAppListView, gridHeight, "page_item_list"));
                        DockPagerAdapter pagerAdapter = new DockPagerAdapter(pagePool);
                        dockPager.setAdapter(pagerAdapter);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dockPager.getLayoutParams();
                        layoutParams.bottomMargin = LauncherDisplayUtil.applyDimensionFromDp(hostActivity,
                                R.dimen.custom_navi_indicator_parent_height);
                        dockPager.setLayoutParams(layoutParams);
                        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "initPagerListView");
                        Activity fragmentAct = hostActivity;
                        if (fragmentAct != null && dockListView != null) {
                            dockAdapter = new UserCardViewListAdapter((ParallelSpaceLauncherActivity) fragmentAct, appList);
                            dockAdapter.setListItemListener(this);
                            dockAdapter.setOnLongClickListener(this);
                            dockListView.setAdapter(dockAdapter);
                            LauncherListItemAnimator listAnimator = new LauncherListItemAnimator();
                            dockListView.setItemAnimator(listAnimator);
                            PagerLayoutManager manager = new PagerLayoutManager(1, columnCount);
                            dockLayoutManager = manager;
                            manager.inViewPager = true;
                            dockListView.setLayoutManager(manager);
                            dockPager.setPagerLayoutManager(dockLayoutManager);
                            dockLayoutManager.setPageListener(dockIndicator);
                            new PagerSnapHelper().attachToRecyclerView(dockListView);
                        }
                        // Counts pages besides the list page: 1 with a dock page, 0 without.
                        dockLayoutManager.setExtraPageCount(pagePool.size() - 1);
                    }

                    // Runs on every pager-mode layout, so the dock page follows any dock data
                    // changes made since the pager was built.
                    updateDockPage();
                    dockMainLayout.setVisibility(View.GONE);
                    dockIndicatorLayout.setVisibility(View.GONE);
                    hotSeatContainer.setVisibility(View.GONE);
                    dockPager.setVisibility(View.VISIBLE);
                    dockIndicatorContainer.setVisibility(View.VISIBLE);

                    // While appList is still empty, a snapshot of the manager's list, taken under
                    // its lock, is used instead.
                    ArrayList appLists = this.appList;
                    if (appLists.isEmpty()) {
                        synchronized (launcherManager.lock) {
                            appLists = new ArrayList<>(launcherManager.appList);
                        }
                    }
                    // The pager adapter's sourceItems and the manager's appList are set to the same
                    // new list, so later changes to one are seen through the other.
                    ArrayList copiedApps = new ArrayList<>(appLists);
                    UserCardViewListAdapter pagerAdapter = this.dockAdapter;
                    pagerAdapter.sourceItems = copiedApps;
                    pagerAdapter.refreshList();
                    LauncherManager manager = launcherManager;
                    synchronized (manager.lock) {
                        manager.appList = copiedApps;
                    }
                    // In pager mode the pager list and pager dock receive drops in place of
                    // listView and hotSeatLayout.
                    Activity currentAct = hostActivity;
                    if (currentAct instanceof ParallelSpaceLauncherActivity) {
                        ((ParallelSpaceLauncherActivity) currentAct).dragController.removeDropTarget(listView);
                        ((ParallelSpaceLauncherActivity) hostActivity).dragController.addDropTarget(dockListView);
                        ((ParallelSpaceLauncherActivity) hostActivity).dragController.removeDropTarget(hotSeatLayout);
                        HotSeatCellLayout pagerHotSeat = this.dockHotSeat;
                        if (pagerHotSeat != null) {
                            ((ParallelSpaceLauncherActivity) hostActivity).dragController.addDropTarget(pagerHotSeat);
                        }
                    }
                } else if (isDockInflated) {
                    // Returning to normal mode after the pager was built: the views are swapped
                    // back, the main adapter gets a copy of appList, DataManager is pointed at the
                    // normal dock, and the normal drop targets are restored. When the pager was
                    // never inflated, there is nothing to undo.
                    dockPager.setVisibility(View.GONE);
                    dockIndicatorContainer.setVisibility(View.GONE);
                    dockMainLayout.setVisibility(View.VISIBLE);
                    dockIndicatorLayout.setVisibility(View.VISIBLE);
                    hotSeatContainer.setVisibility(View.VISIBLE);
                    ArrayList copiedApps = new ArrayList<>(this.appList);
                    UserCardViewListAdapter mainAdapter = this.listAdapter;
                    mainAdapter.sourceItems = copiedApps;
                    mainAdapter.refreshList();
                    LauncherManager manager = launcherManager;
                    synchronized (manager.lock) {
                        manager.appList = copiedApps;
                    }
                    DataManager.getInstance().setLayout(hotSeatLayout);
                    DataManager.getInstance().pagerMode = isPagerMode;
                    DataManager.getInstance().refresh(true);
                    Activity currentAct = hostActivity;
                    if (currentAct instanceof ParallelSpaceLauncherActivity) {
                        ((ParallelSpaceLauncherActivity) currentAct).dragController.addDropTarget(listView);
                        ((ParallelSpaceLauncherActivity) hostActivity).dragController.removeDropTarget(dockListView);
                        ((ParallelSpaceLauncherActivity) hostActivity).dragController.addDropTarget(hotSeatLayout);
                        ((ParallelSpaceLauncherActivity) hostActivity).dragController.removeDropTarget(dockHotSeat);
                    }
                }

                updateRowsAndColumns(width, listViewHeight);
                View root = this.rootLayout;
                if (root != null) {
                    // The clock card shows only with three or more rows. Its time text is fitted
                    // to five sixths of gridHeight and its date to one sixth, so gridHeight 300
                    // gives 250 and 50.
                    boolean isShowTime = defaultRow >= 3;
                    View timeCardView = root.findViewById(R.id.launcher_time_card_view);
                    if (!isShowTime) {
                        timeCardView.setVisibility(View.GONE);
                    } else {
                        timeCardView.setVisibility(View.VISIBLE);
                        LauncherClockView clockImp = (LauncherClockView) timeCardView.findViewById(R.id.clock_view);
                        int heightLine = gridHeight;
                        float hourTextSize = clockImp.getContext().getResources()
                                .getDimension(R.dimen.magic_text_size_headline2);
                        float minuteTextSize = clockImp.getContext().getResources()
                                .getDimension(R.dimen.magic_text_size_body2);
                        LauncherClockView.fitTextSize(clockImp.clockView, heightLine * 5 / 6, hourTextSize);
                        LauncherClockView.fitTextSize(clockImp.dateView, heightLine / 6, minuteTextSize);
                        setLayoutSize(timeCardView, contentWidth, gridHeight);
                    }
                }

                int columns = layoutResult.getColumnNum();
                if (hostActivity != null && rootLayout != null) {
                    LogUtils.debug("ParallelSpaceLauncherFragment-1 ", "adjustMoveInOutView rowNum:" + defaultRow);
                    // With two or more rows the migrate cards sit in cardContainer; with fewer
                    // they become a pager page. If a move-in-out page exists when two rows fit,
                    // its card is moved back and the other pages re-wrapped. If none exists when
                    // fewer fit, the first child of cardContainer becomes a new first page ahead
                    // of the others.
                    boolean isMigrateShowIn = defaultRow >= 2;
                    View cardLayout = rootLayout.findViewById(R.id.launcher_card_view_layout);
                    ViewPager pager = dockPager;
                    if (pager != null && pager.getAdapter() != null) {
                        ArrayList<View> pages = ((DockPagerAdapter) dockPager.getAdapter()).views;
                        Iterator<View> iter = pages.iterator();
                        ViewGroup moveInOutPage;
                        while (true) {
                            if (!iter.hasNext()) {
                                moveInOutPage = null;
                                break;
                            }
                            View page = iter.next();
                            if ("page_item_move_in_out".equals(page.getTag().toString())) {
                                moveInOutPage = (ViewGroup) page;
                                break;
                            }
                        }
                        ArrayList<View> newPages = new ArrayList<>();
                        if (isMigrateShowIn) {
                            if (moveInOutPage != null) {
                                View item = moveInOutPage.getChildAt(0);
                                if (item != null) {
                                    moveInOutPage.removeView(item);
                                    cardContainer.addView(item);
                                    // The pager drops its page views before the rebuilt page list
                                    // is installed.
                                    dockPager.removeAllViews();
                                    for (View page : pages) {
                                        if (!"page_item_move_in_out".equals(page.getTag().toString())) {
                                            newPages.add(unwrapPageView(gridHeight, page));
                                        }
                                    }
                                }
                            }
                        } else if (moveInOutPage == null) {
                            View item = cardContainer.getChildAt(0);
                            if (item != null) {
                                cardContainer.removeView(item);
                                dockPager.removeAllViews();
                                newPages.add(wrapInLayout(item, gridHeight, "page_item_move_in_out"));
                                for (View page : pages) {
                                    newPages.add(unwrapPageView(gridHeight, page));
                                }
                            }
                        }

                        // newPages stays empty when nothing moved, and then the current adapter is
                        // kept.
                        if (!newPages.isEmpty()) {
                            DockPagerAdapter pagerAdapter = new DockPagerAdapter(newPages);
                            dockPager.setAdapter(pagerAdapter);
                            dockLayoutManager.setExtraPageCount(newPages.size() - 1);
                        }
                    }

                    if (cardLayout != null) {
                        cardLayout.setVisibility(View.VISIBLE);
                        setLayoutSize(cardLayout, contentWidth, gridHeight);
                        int appIconSize = LauncherDisplayUtil.applyDimensionFromDp(hostActivity,
                                R.dimen.custom_launcher_card_app_icon_size);
                        // The column width is guarded against a zero or negative column count.
                        int colWidth = contentWidth / (columns <= 0 ? 1 : columns);
                        int cardHeight = gridHeight;
                        // Caps the card height at one row.
                        if (appIconSize > cardHeight) {
                            appIconSize = cardHeight;
                        }

                        int columnNum = columnCount;
                        // Card width depends on the column count. Even: (count - 1) columns plus
                        // one icon width minus two small gaps, so 4 columns of 250 with icon 150
                        // and gap 20 give 250 + 150 - 40 = 360. Odd: count columns, so 5 columns
                        // of 200 give 400.
                        boolean isEven = columnNum % 2 == 0;
                        int count = columnNum / 2;
                        int iconWidth = this.gridCalculator.getAppIconSize();
                        int cellWidth = (int) hostActivity.getResources()
                                .getDimension(R.dimen.magic_dimens_element_horizontal_small);
                        int cardWidth;
                        if (isEven) {
                            cardWidth = (count - 1) * colWidth + iconWidth - cellWidth * 2;
                        } else {
                            cardWidth = count * colWidth;
                        }

                        if (moveOutCard != null && moveInCard != null) {
                            // The outer margin centres an icon in a column and adds one small gap:
                            // (250 - 150) / 2 + 20 = 70. The move-out card takes it on the start
                            // side and the move-in card on the end side, with left and right
                            // swapped for right-to-left layouts.
                            int startMarginStart = (colWidth - iconWidth) / 2 + cellWidth;
                            boolean isRTL = SpaceUtils.isLayoutRtl(hostActivity);
                            LinearLayout.LayoutParams migrateOutParams = new LinearLayout.LayoutParams(moveOutCard.getLayoutParams());
                            if (isRTL) {
                                migrateOutParams.rightMargin = startMarginStart;
                            } else {
                                migrateOutParams.leftMargin = startMarginStart;
                            }
                            moveOutCard.setLayoutParams(migrateOutParams);
                            LinearLayout.LayoutParams migrateInParams = new LinearLayout.LayoutParams(moveInCard.getLayoutParams());
                            if (isRTL) {
                                migrateInParams.leftMargin = startMarginStart;
                            } else {
                                migrateInParams.rightMargin = startMarginStart;
                            }
                            moveInCard.setLayoutParams(migrateInParams);
                            setLayoutSize(moveOutCard, cardWidth, appIconSize);
                            setLayoutSize(moveInCard, cardWidth, appIconSize);
                            setMargins(R.id.move_in_text_view, moveInCard);
                            setMargins(R.id.move_out_text_view, moveOutCard);
                            HwTextView moveInTitle = (HwTextView) moveInCard.findViewById(R.id.move_in_title);
                            HwTextView moveOutTitle = (HwTextView) moveOutCard.findViewById(R.id.move_out_title);
                            moveOutTitle.getViewTreeObserver().addOnGlobalLayoutListener(
                                    new TextSizeFitListener(this, moveOutTitle, moveInTitle));
                            setupTitleText(R.id.move_in_title, moveInCard);
                            setupTitleText(R.id.move_out_title, moveOutCard);
                            setupIcon(R.id.move_in_icon, moveInCard);
                            setupIcon(R.id.move_out_icon, moveOutCard);
                        }
                    }
                }

                int bottomMargin = LauncherDisplayUtil.applyDimensionFromDp(hostActivity, R.dimen.custom_navi_indicator_margin_bottom);
                int topMargin;
                View indicator;
                // The normal indicator keeps the default bottom margin except in the split case:
                // the split-position setting is anything but -1, the fold device is half open, and
                // the activity is in multi-window. There the bottom margin drops to the no-padding
                // size and the top margin takes the default value. The pager indicator always uses
                // the default.
                if (!isPagerMode) {
                    Context context = hostActivity;
                    if (context == null) {
                        LogUtils.error("SettingsDbUtil", "isDoubleLauncherMode context null");
                        topMargin = 0;
                    } else if (Settings.Secure.getInt(context.getContentResolver(), "hn_launcher_split_position", -1) != -1
                            && SpaceUtils.isFoldDeviceHalfOpen() && SpaceUtils.isInMultiWindowMode(hostActivity)) {
                        bottomMargin = LauncherDisplayUtil.applyDimensionFromDp(hostActivity, R.dimen.custom_no_padding);
                        topMargin = LauncherDisplayUtil.applyDimensionFromDp(hostActivity, R.dimen.custom_navi_indicator_margin_bottom);
                    } else {
                        topMargin = 0;
                    }
                    indicator = this.listIndicator;
                } else {
                    indicator = this.dockIndicator;
                    topMargin = 0;
                }

                if (indicator != null) {
                    RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                    indicatorParams.setMargins(0, topMargin, 0, bottomMargin);
                    indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    indicator.setLayoutParams(indicatorParams);
                }

                // Gives the indicator parent of the active mode its fixed height.
                View root1 = rootView;
                if (root1 != null) {
                    View layout;
                    if (isPagerMode) {
                        layout = (HwColumnRelativeLayout) root1.findViewById(R.id.view_pager_indicator_layout);
                    } else {
                        layout = (HwColumnRelativeLayout) root1.findViewById(R.id.pager_indicator_layout);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    layoutParams.height = LauncherDisplayUtil.applyDimensionFromDp(hostActivity,
                            R.dimen.custom_navi_indicator_parent_height);
                    layout.setLayoutParams(layoutParams);
                }

                updateHotSeatLayout();
                LogUtils.info("ParallelSpaceLauncherFragment-1 ", "updateLayout row[" + layoutResult.getRowNum() + "], Column["
                        + layoutResult.getColumnNum() + "], paddingStart[" + paddingStart + "], listViewHeight[" + listViewHeight + "]");
                // rootLayout has been invisible since onCreateView and appears only after a
                // complete pass.
                isLayoutDone = true;
                rootLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies a grid size to the current list, which needs the activity, the current adapter and
     * layout manager, listView and a non-zero size. Pager mode forces one row of columnCount;
     * otherwise the calculator's rows and columns apply. Items are as wide as the content width
     * divided by the columns: width 1080, margin 40 and 4 columns give 250. The adapters are then
     * refreshed directly, or in pager mode through a task posted to the list view.
     */
    public final void updateRowsAndColumns(int width, int height) {
        if (hostActivity != null && this.getCurrentAdapter() != null && this.getCurrentLayoutManager() != null
                && listView != null && width != 0 && height != 0) {
            BaseGridCalculator.LauncherGridViewDimen layout = gridCalculator.calcGridViewDimen(width, height, columnCount, rowCount);
            if (isPagerMode) {
                this.getCurrentLayoutManager().setGridSize(1, columnCount);
            } else {
                this.getCurrentLayoutManager().setGridSize(layout.getRowNum(), layout.getColumnNum());
            }

            int itemWidth = (width - gridCalculator.getMarginStart() * 2) / layout.getColumnNum();
            this.getCurrentAdapter().itemWidth = itemWidth;
            this.getCurrentAdapter().textSize = gridCalculator.getAppTextSize();
            if (isPagerMode) {
                this.getCurrentListView().post(new ActionRunnable2(this, 1));
            } else {
                this.refreshAdapters();
            }

            LogUtils.info("ParallelSpaceLauncherFragment-1 ", "row is " + layout.getRowNum() + "; column is " + layout.getColumnNum()
                    + "; itemWidth is " + itemWidth);
        }
    }

    /**
     * Gives a card's text block equal start and end margins; an id of 0 or a null card is ignored.
     */
    public final void setMargins(int id, HwColumnRelativeLayout canMigrateCardLayout) {
        if (canMigrateCardLayout != null && id != 0) {
            View view = (LinearLayout) canMigrateCardLayout.findViewById(id);
            ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMarginStart(LauncherDisplayUtil.applyDimensionFromDp(hostActivity,
                    R.dimen.magic_dimens_element_horizontal_middle_2));
            layoutParams.setMarginEnd(LauncherDisplayUtil.applyDimensionFromDp(hostActivity,
                    R.dimen.magic_dimens_element_horizontal_middle_2));
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sizes a card icon square from the card icon dimension and centres it vertically with an end
     * margin.
     */
    public final void setupIcon(int iconId, HwColumnRelativeLayout cardLayout) {
        if (cardLayout != null) {
            View icon = (com.hihonor.uikit.hwimageview.widget.HwImageView) cardLayout.findViewById(iconId);
            if (icon != null) {
                int iconHeight = (int) LauncherDisplayUtil.applyDimensionFromSp(hostActivity, R.dimen.custom_launcher_card_icon_size);
                int iconWidth = (int) LauncherDisplayUtil.applyDimensionFromSp(hostActivity, R.dimen.custom_launcher_card_icon_size);
                RelativeLayout.LayoutParams tempIconParam = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                tempIconParam.height = iconHeight;
                tempIconParam.width = iconWidth;
                tempIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
                tempIconParam.setMarginEnd((int) LauncherDisplayUtil.applyDimensionFromSp(hostActivity,
                        R.dimen.magic_dimens_element_horizontal_middle_2));
                icon.setLayoutParams(tempIconParam);
            }
        }
    }

    /**
     * Moves a page's first child into a new wrapper at the given height, keeping the tag. The
     * child is removed from its old wrapper first, since a view can have only one parent. A page
     * that is not a ViewGroup is returned unchanged.
     */
    public final View unwrapPageView(int gridHeightIn, View oldPage) {
        if (oldPage instanceof ViewGroup) {
            ViewGroup tempOldViewGroup = (ViewGroup) oldPage;
            View oldItem = tempOldViewGroup.getChildAt(0);
            tempOldViewGroup.removeView(oldItem);
            oldPage = wrapInLayout(oldItem, gridHeightIn, tempOldViewGroup.getTag().toString());
        }
        return oldPage;
    }

    /**
     * Only ACTION_DOWN is forwarded, and only to one bubble; the first bubble takes precedence
     * when both are showing.
     */
    public void actionClickBubbleText(MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (guideBubble != null && guideBubble.isShowing()) {
                guideBubble.setTouchOutsideDismiss(event.getX(), event.getY());
            } else if (secondBubble != null && secondBubble.isShowing()) {
                secondBubble.setTouchOutsideDismiss(event.getX(), event.getY());
            }
        }
    }

    /**
     * A change for a named package refreshes the adapters. While RecyclerView is computing a
     * layout, the change is dropped here without a retry.
     */
    @Override
    public final void onAppChanged(String packageName) {
        if (packageName != null && !packageName.isEmpty() && this.getCurrentAdapter() != null) {
            if (this.isComputingLayout()) {
                return;
            }

            refreshAdapters();
        }
    }

    /**
     * Clears the icon cache when the theme icons or their colour type changed. The saved hash is
     * compared with a fresh hash of the icon directory, and a different hash clears the cache. A
     * null or equal hash moves on to compare the resource colour type with the saved
     * overlayIconColorType, storing the new value and clearing the cache on change. A changed
     * system language is then saved, and refreshAppInfo drops the labels.
     */
    @Override
    public final void checkIconColorStatus() {
        Context context = hostActivity;
        String savedHash;
        if (context == null) {
            savedHash = null;
        } else {
            savedHash = context.getSharedPreferences("iconHash", Context.MODE_PRIVATE).getString("iconHash", null);
        }
        cachedIconHash = savedHash;
        // With no saved hash, the current one is taken, so that check compares the hash with
        // itself and counts as unchanged.
        if (savedHash == null) {
            cachedIconHash = FileHelper.getFileHash("/data/themes/0/icons");
        }

        String currentIconHash = FileHelper.getFileHash("/data/themes/0/icons");
        if (currentIconHash == null || currentIconHash.equals(cachedIconHash)) {
            if (hostActivity != null) {
                int newColorType = this.getIconColorType();
                Context context1 = hostActivity;
                int cachedColorType;
                if (context1 == null) {
                    LogUtils.error("SharedPreferenceUtil", "getLayoutType: context is null");
                    cachedColorType = 0;
                } else {
                    cachedColorType = context1.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE)
                            .getInt("overlayIconColorType", 0);
                }

                if (newColorType != cachedColorType) {
                    LogUtils.info("ParallelSpaceLauncherFragment-1 ",
                            "checkIconColorStatus newColorType " + newColorType + "; oldColorType " + cachedColorType);
                    Context context2 = hostActivity;
                    if (context2 == null) {
                        LogUtils.error("SharedPreferenceUtil", "saveLayoutType: context is null");
                    } else {
                        SharedPreferences.Editor editor = context2.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE).edit();
                        editor.putInt("overlayIconColorType", newColorType);
                        editor.apply();
                    }
                    LogUtils.info("ParallelSpaceLauncherFragment-1 ", "clear app icon cache.");
                    LauncherManager.getInstance().clearCaches();
                }
            }
        } else {
            LogUtils.info("ParallelSpaceLauncherFragment-1 ", "clear app icon cache.");
            LauncherManager.getInstance().clearCaches();
        }

        Context languageContext = hostActivity;
        String systemLanguage = languageContext != null
                ? languageContext.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE).getString("systemLanguage", null)
                : null;
        // The stored language starts as null, so the first check always counts as a language
        // change.
        if (!Locale.getDefault().getLanguage().equals(systemLanguage)) {
            Context saveContext = hostActivity;
            String language = Locale.getDefault().getLanguage();
            if (saveContext != null && !TextUtils.isEmpty(language)) {
                SharedPreferences.Editor editor = saveContext.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE).edit();
                editor.putString("systemLanguage", language);
                editor.apply();
            }
            refreshAppInfo();
        }
    }

    /**
     * Pushes a new text colour to everything that draws text on the launcher. The adapters refresh
     * only when their colour actually changes, while GridManager, the card titles, the clock and
     * both indicators are set every time.
     */
    @Override
    public final void onTextColorChanged(int textColor) {
        if (hostActivity == null) {
            return;
        }
        UserCardViewListAdapter mainAdapter = this.listAdapter;
        if (mainAdapter != null && textColor != mainAdapter.textColor) {
            mainAdapter.textColor = textColor;
            mainAdapter.refreshList();
        }

        UserCardViewListAdapter pagerAdapter = this.dockAdapter;
        if (pagerAdapter != null && textColor != pagerAdapter.textColor) {
            pagerAdapter.textColor = textColor;
            pagerAdapter.refreshList();
        }

        GridManager.getInstance().textColor = textColor;
        View moveOut = moveOutCard;
        if (moveOut != null) {
            TextView moveOutTitle = (HwTextView) moveOut.findViewById(R.id.move_out_title);
            if (moveOutTitle != null) {
                moveOutTitle.setTextColor(textColor);
            }
        }

        View moveIn = moveInCard;
        if (moveIn != null) {
            TextView moveInTitle = (HwTextView) moveIn.findViewById(R.id.move_in_title);
            if (moveInTitle != null) {
                moveInTitle.setTextColor(textColor);
            }
        }

        AbsLauncherClockView clock = this.clockView;
        if (clock != null) {
            clock.clockView.setTextColor(textColor);
            clock.dateView.setTextColor(textColor);
        }

        PagerIndicatorView mainIndicator = this.listIndicator;
        if (mainIndicator != null) {
            mainIndicator.setViewTextColor(textColor);
        }

        PagerIndicatorView pagerIndicator = this.dockIndicator;
        if (pagerIndicator != null) {
            pagerIndicator.setViewTextColor(textColor);
        }
    }

    /**
     * Sizes the dock of the active mode. In pager mode the pager dock's cell height becomes
     * gridHeight. In normal mode the container height comes from the calculator, and the dock
     * height from the hot seat item dimension. A dock narrower than 10 px gets a posted
     * DelayedTask instead of an immediate DataManager refresh.
     */
    public final void updateHotSeatLayout() {
        View hotSeat;
        if (isPagerMode) {
            CellLayout cellLayout = this.dockHotSeat;
            if (cellLayout != null) {
                float cellHeight = gridHeight;
                CellMetrics dimensions = cellLayout.layoutInfo;
                dimensions.cellHeight = cellHeight;
                LauncherItemContainer itemContainer = cellLayout.itemContainer;
                if (itemContainer != null) {
                    itemContainer.setCellDimensions(dimensions);
                }
                hotSeat = this.dockHotSeat;
            } else {
                hotSeat = null;
            }
        } else {
            View seatContainer = this.hotSeatContainer;
            if (seatContainer != null) {
                ViewGroup.LayoutParams params = seatContainer.getLayoutParams();
                params.height = gridCalculator.getHotSeatContainerHeight();
                this.hotSeatContainer.setLayoutParams(params);
            }

            hotSeat = hotSeatLayout;
            if (hotSeat != null) {
                ViewGroup.LayoutParams layoutParams = hotSeat.getLayoutParams();
                layoutParams.height = LauncherDisplayUtil.applyDimensionFromDp(hostActivity, R.dimen.custom_hotseat_item_height);
                hotSeatLayout.setLayoutParams(layoutParams);
            } else {
                hotSeat = null;
            }
        }

        if (hotSeat != null) {
            if (hotSeat.getWidth() < 10) {
                hotSeat.post(new DelayedTask(1));
            } else {
                DataManager.getInstance().refresh(true);
            }
        }
    }

    /**
     * Builds the dialog only when at least one face is enrolled and no dialog is already showing;
     * with no face enrolled nothing appears. The positive button goes to DialogPositiveListener,
     * and the negative one dismisses the dialog.
     */
    public final void showBindFingerDialog() {
        Dialog fingerDialog = this.bindFingerDialog;
        if (fingerDialog == null || !fingerDialog.isShowing()) {
            Activity activity = this.hostActivity;
            if (activity != null) {
                View layout = (LinearLayout) ((LayoutInflater) activity.getSystemService("layout_inflater"))
                        .inflate(R.layout.layout_dialog_bind_finger_or_face, null);
                AppCompatImageView iconView = (com.hihonor.uikit.hwimageview.widget.HwImageView) layout
                        .findViewById(R.id.iv_dialog_settings);
                TextView titleView = (com.hihonor.android.widget.HwTextView) layout
                        .findViewById(R.id.tv_dialog_title_settings);
                TextView contentView = (com.hihonor.android.widget.HwTextView) layout
                        .findViewById(R.id.tv_dialog_content_settings);
                int[] faceIds = new FaceRecognizeManager(this.hostActivity, null).getEnrolledFaceIDs();
                if (faceIds != null && faceIds.length > 0) {
                    iconView.setImageDrawable(this.hostActivity.getResources().getDrawable(R.drawable.ic_face));
                    titleView.setText(this.hostActivity.getResources().getText(R.string.text_title_bind_face_settings));
                    contentView.setText(this.hostActivity.getResources().getText(R.string.text_content_bind_face_settings));
                    this.bindFingerDialog = new AlertDialog.Builder(this.hostActivity)
                            .setView(layout)
                            .setPositiveButton(this.hostActivity.getResources().getText(R.string.text_bind_dialog_settings),
                                    new DialogPositiveListener(this, 2))
                            .setNegativeButton(this.hostActivity.getResources().getText(R.string.text_cancel_dialog_settings),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int which) {
                                            LauncherFragment.this.bindFingerDialog.dismiss();
                                        }
                                    }).create();
                    Optional.ofNullable(this.bindFingerDialog.getWindow()).ifPresent(new GravityCenterConsumer(6));
                    this.bindFingerDialog.show();
                }
            }
        }
    }

    /**
     * Turns to the last page and returns true if a scroll was started. In normal mode the target
     * is pageCount - 1, so 3 pages go to page 2. In pager mode the pager first jumps to its last
     * child, and the list target is pageCount plus extraPageCount minus the child count: 3 + 1 - 2
     * = 2. A showing secondBubble is dismissed with its listener removed first, so its dismiss
     * callback does not run.
     */
    public final boolean scrollToLatestPage() {
        int cursor;
        if (isPagerMode) {
            ViewGroup pager = dockPager;
            if (pager == null) {
                return false;
            }
            cursor = Math.max(pager.getChildCount(), 1);
            dockPager.setCurrentItem(cursor - 1);
        } else {
            cursor = 1;
        }
        PagerLayoutManager manager = getCurrentLayoutManager();
        if (manager == null) {
            return false;
        }
        int totalPages = manager.inViewPager ? manager.pageCount + manager.extraPageCount : manager.pageCount;
        int page = Math.max(totalPages - cursor, 0);
        if (page != manager.currentPage) {
            if (secondBubble != null && secondBubble.isShowing()) {
                secondBubble.setOnBubbleDismissListener(null);
                secondBubble.dismiss();
                secondBubble = null;
            }
            manager.scrollToPage(page);
            return true;
        }
        return false;
    }

    /**
     * Builds the normal grid once the activity exists. It reads the layout type into the activity,
     * sets the grid to default columns by 3 rows, creates listAdapter over appList and posts a
     * refresh to the loader thread. It then installs a paged layout manager and a snap helper, and
     * registers the fragment for drags with listView and hotSeatLayout as drop targets.
     * gridCalculator must already be set by onCreate.
     */
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int layoutMode = SharedPreferenceUtil.getLayoutType(this.hostActivity);
        ((ParallelSpaceLauncherActivity) this.hostActivity).layoutMode = layoutMode;
        this.columnCount = gridCalculator.getDefaultColumnSize();
        this.rowCount = 3;
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "initListView");
        Activity act = this.hostActivity;
        if (act != null && this.listView != null) {
            this.listAdapter = new UserCardViewListAdapter((ParallelSpaceLauncherActivity) act, this.appList);
            this.listAdapter.setListItemListener(this);
            this.listAdapter.setOnLongClickListener(this);
            this.listView.setAdapter(this.listAdapter);
            if (this.getLauncherManager() != null) {
                LauncherManager manager = this.launcherManager;
                LauncherManager.loaderHandler.post(new RefreshRunnable2(manager, 1));
            }

            LauncherListItemAnimator itemAnimator = new LauncherListItemAnimator();
            this.listView.setItemAnimator(itemAnimator);
            PagerLayoutManager manager = new PagerLayoutManager(this.rowCount, this.columnCount);
            this.listLayoutManager = manager;
            manager.inViewPager = false;
            Activity activity = this.hostActivity;
            if (activity instanceof ParallelSpaceLauncherActivity) {
                manager.activity = (ParallelSpaceLauncherActivity) activity;
            }

            this.listView.setLayoutManager(manager);
            this.listLayoutManager.setPageListener(this.listIndicator);
            new PagerSnapHelper().attachToRecyclerView(this.listView);
        }

        Activity activity = this.hostActivity;
        if (activity instanceof ParallelSpaceLauncherActivity) {
            DragController dragController = ((ParallelSpaceLauncherActivity) activity).dragController;
            if (dragController != null) {
                dragController.addDragListener(this);
                dragController.addDropTarget(this.listView);
                dragController.addDropTarget(this.hotSeatLayout);
            }
        }
    }

    /**
     * Any open delete menu is removed first. On a real size change, the old list size is captured
     * for SizeChangeListener, and the list is hidden until LayoutSizeListener shows it again on
     * the next layout. updateLayout then runs with the new size in pixels, minus the watermark
     * toolbar height, except for a half-open fold in landscape multi-window. A showing guide
     * bubble is re-placed after layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.hostActivity == null) {
            return;
        }
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onConfigurationChanged");
        Activity activity = this.hostActivity;
        if (activity instanceof ParallelSpaceLauncherActivity) {
            ((ParallelSpaceLauncherActivity) activity).dragLayer.removeDeleteMenu();
        }

        int width = newConfig.screenWidthDp;
        int height = newConfig.screenHeightDp;
        int[] size = this.screenSize;
        if (size[0] != width || size[1] != height) {
            View list = this.listView;
            if (list != null) {
                list.getViewTreeObserver().addOnGlobalLayoutListener(
                        new SizeChangeListener(this.listView.getWidth(), this.listView.getHeight()));
            }
            if (this.listView.getVisibility() != View.GONE) {
                this.listView.setVisibility(View.INVISIBLE);
            }

            size[0] = width;
            size[1] = height;
            if (!SpaceUtils.isFoldDeviceHalfOpen() || !SpaceUtils.isLandscape(this.hostActivity)
                    || !SpaceUtils.isInMultiWindowMode(this.hostActivity)) {
                int contentHeight = SpaceUtils.dpToPx(this.hostActivity, newConfig.screenHeightDp)
                        - this.hostActivity.findViewById(R.id.toolbar_container_watermark).getHeight();
                this.updateLayout(SpaceUtils.dpToPx(this.hostActivity, newConfig.screenWidthDp), contentHeight);
            }
        }

        if (this.guideBubble != null && this.guideBubble.isShowing()) {
            View bubbleView = this.guideBubble;
            if (bubbleView != null && this.rootLayout != null) {
                bubbleView.getViewTreeObserver().addOnGlobalLayoutListener(new BubbleLayoutListener(this, true));
            }
        }
    }

    /**
     * Registers everything the fragment listens to and sets up data and grid. Theme changes come
     * through SystemThemeController, DESKTOP_REFRESH and locale broadcasts through receivers on
     * the host, and each red-circle or unread key through RedCircleObserver, with the screen
     * privacy key only when it is supported. For a launcher activity, LauncherManager is
     * initialised, its loader is started only if the space is running, and the grid calculator is
     * chosen and published to GridManager.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onCreate");
        if (this.changeListener == null) {
            this.changeListener = new ReceiverAdapter(this, 0);
            SystemThemeController.getInstance().addChangedListener(this.changeListener);
        }

        if (this.desktopReceiver == null && this.hostActivity != null) {
            this.desktopReceiver = new DesktopRefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hihonor.parallelspace.DESKTOP_REFRESH");
            this.hostActivity.registerReceiver(this.desktopReceiver, filter, 2);
        }

        if (this.hostActivity != null) {
            this.localeReceiver = new LocaleChangeReceiver();
            IntentFilter localeFilter = new IntentFilter();
            localeFilter.addAction("android.intent.action.LOCALE_CHANGED");
            this.hostActivity.registerReceiver(this.localeReceiver, localeFilter, 2);
        }

        if (this.redCircleObserver == null) {
            this.redCircleObserver = new RedCircleObserver(this);
        }

        SpaceUtils.registerObserverSafely(GlobalContext.getThemedAppContext().getContentResolver(),
                Settings.Secure.getUriFor("parallel_space_sim_red_circle"), this.redCircleObserver);
        SpaceUtils.registerObserverSafely(GlobalContext.getThemedAppContext().getContentResolver(),
                Settings.Secure.getUriFor("parallel_space_location_red_circle"), this.redCircleObserver);
        SpaceUtils.registerObserverSafely(GlobalContext.getThemedAppContext().getContentResolver(),
                Settings.Secure.getUriFor("parallel_space_ad_red_circle"), this.redCircleObserver);
        // Unread messages are a Global setting, while the other keys are Secure settings.
        SpaceUtils.registerObserverSafely(GlobalContext.getThemedAppContext().getContentResolver(),
                Settings.Global.getUriFor("parallel_space_unread_sms"), this.redCircleObserver);
        ContentResolver contentResolver = GlobalContext.getThemedAppContext().getContentResolver();
        Uri callsUri = Settings.Secure.getUriFor("parallel_space_unread_calls");
        RedCircleObserver observer = this.redCircleObserver;
        int userId = SpaceUtils.getParallelUserId(GlobalContext.getThemedAppContext());
        // The unread-calls observer is registered for the parallel space user. Failures are only
        // logged, and the fragment carries on without that observer.
        if (contentResolver != null && callsUri != null && observer != null) {
            try {
                ContentResolverEx.registerContentObserver(contentResolver, callsUri, true, observer, userId);
            } catch (SecurityException e) {
                LogUtils.error("ContentObserverUtil ", "registerContentObserver failed. uri:" + callsUri + " user:" + userId);
            } catch (Exception e) {
                LogUtils.error("ContentObserverUtil ",
                        "registerContentObserver failed for exception, uri:" + callsUri + " user:" + userId);
            }
        }
        SpaceUtils.registerObserverSafely(GlobalContext.getThemedAppContext().getContentResolver(),
                Settings.Secure.getUriFor("parallel_space_tips_red_circle"), this.redCircleObserver);
        SpaceUtils.registerObserverSafely(GlobalContext.getThemedAppContext().getContentResolver(),
                Settings.Secure.getUriFor("parallel_space_traceless_red_circle"), this.redCircleObserver);
        SpaceUtils.registerObserverSafely(GlobalContext.getThemedAppContext().getContentResolver(),
                Settings.Secure.getUriFor("parallel_space_pinch_out_red_circle"), this.redCircleObserver);
        if (LauncherManager.getInstance().isSupportScreenPrivacyProtection(GlobalContext.getThemedAppContext())) {
            SpaceUtils.registerObserverSafely(GlobalContext.getThemedAppContext().getContentResolver(),
                    Settings.Secure.getUriFor("parallel_space_screen_privacy_protection_red_circle"), this.redCircleObserver);
        }

        Activity act = this.hostActivity;
        if (act != null && act instanceof ParallelSpaceLauncherActivity) {
            if (this.getLauncherManager() != null) {
                LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onCreate init launcherMode");
                launcherManager.init((ParallelSpaceLauncherActivity) this.hostActivity, this);
                if (SpaceUtils.isParallelSpaceRunning(this.hostActivity)) {
                    this.launcherManager.startLoader();
                }
            }

            if (Constants.IS_TABLET) {
                if (!SpaceUtils.isSmallTablet(this.getActivity())) {
                    this.gridCalculator = new TabletGridCalculator((ParallelSpaceLauncherActivity) this.hostActivity);
                } else {
                    this.gridCalculator = new TabletSmallGridCalculator((ParallelSpaceLauncherActivity) this.hostActivity);
                }
            } else {
                this.gridCalculator = new NormalGridCalculator((ParallelSpaceLauncherActivity) this.hostActivity);
            }
            GridManager.getInstance().setGridCalculator(this.gridCalculator);
        }

        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onCreate done");
    }

    /**
     * Inflates the layout, keeps the views later code needs, and hides rootLayout until
     * updateLayout has run. bubbleState is restored from the saved state, and the screen size in
     * dp is recorded for onConfigurationChanged.
     */
    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onCreateView");
        this.inflater = inflater;
        this.container = container;
        rootView = inflater.inflate(R.layout.pspace_launcher_fragment, container, false);
        rootLayout = (HwColumnRelativeLayout) rootView.findViewById(R.id.root_fragment);
        rootLayout.setVisibility(View.INVISIBLE);

        this.listView = (AppListView) rootView.findViewById(R.id.list_view);
        this.listIndicator = (PagerIndicatorView) rootView.findViewById(R.id.pager_indicator);
        this.cardContainer = (HwColumnLinearLayout) rootView.findViewById(R.id.launcher_card_view_layout_container);
        this.moveOutCard = (HwColumnRelativeLayout) rootView.findViewById(R.id.migrate_to_main_card);
        this.cardLayout = (HwColumnLinearLayout) rootLayout.findViewById(R.id.launcher_card_view_layout);
        if (this.moveOutCard != null) {
            // CancelClickListener kinds 0 and 1 handle the two card clicks; the guide bubble's
            // button uses kind 2.
            this.moveOutCard.setOnClickListener(new CancelClickListener(this, 0));
            this.setMigrateCardBlur(this.moveOutCard);
        }

        this.moveInCard = (HwColumnRelativeLayout) rootView.findViewById(R.id.migrate_from_main_card);
        if (this.moveInCard != null) {
            this.moveInCard.setOnClickListener(new CancelClickListener(this, 1));
            this.setMigrateCardBlur(this.moveInCard);
        }

        this.clockView = (LauncherClockView) rootView.findViewById(R.id.clock_view);
        HwColumnLinearLayout migrateToCardLayout = (HwColumnLinearLayout) rootView.findViewById(R.id.migrate_to_main_card_layout);
        HwColumnLinearLayout migrateFromCardLayout = (HwColumnLinearLayout) rootView.findViewById(R.id.migrate_from_main_card_layout);
        this.hotSeatLayout = (HotSeatCellLayout) rootView.findViewById(R.id.hot_seat_cell_layout);
        if (this.hostActivity != null && this.hostActivity instanceof ParallelSpaceLauncherActivity) {
            this.dragLayer = ((ParallelSpaceLauncherActivity) this.hostActivity).dragLayer;
        }

        this.pagerStub = (ViewStub) rootView.findViewById(R.id.view_pager_layout_viewstub);
        this.pagerIndicatorStub = (ViewStub) rootView.findViewById(R.id.view_pager_indicator_layout_viewstub);
        this.hotSeatContainer = (FrameLayout) rootView.findViewById(R.id.hotseat);

        if (savedInstanceState != null) {
            LogUtils.info("ParallelSpaceLauncherFragment-1 ", "restoreFragmentInstanceState " + savedInstanceState);
            this.bubbleState = savedInstanceState.getInt("should_show_bubble", 0);
        }

        if (this.hostActivity != null) {
            this.screenSize[0] = this.hostActivity.getResources().getConfiguration().screenWidthDp;
            this.screenSize[1] = this.hostActivity.getResources().getConfiguration().screenHeightDp;
        }

        return rootView;
    }

    /**
     * Undoes onCreate's registrations, dismisses bubbles and dialogs, and empties and stops both
     * adapters. It then saves the current icon hash and colour type, which checkIconColorStatus
     * compares against next time.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onDestroy");
        if (this.guideBubble != null) {
            this.guideBubble.dismiss();
            this.guideBubble = null;
        }

        if (this.secondBubble != null) {
            this.secondBubble.dismiss();
            this.secondBubble = null;
        }

        this.bubbleState = 0;
        if (this.hostActivity instanceof ParallelSpaceLauncherActivity) {
            DragController dragController = ((ParallelSpaceLauncherActivity) this.hostActivity).dragController;
            if (dragController != null) {
                dragController.removeDragListener(this);
            }
        }

        if (this.changeListener != null) {
            SystemThemeController.getInstance().removeChangedListener(this.changeListener);
            this.changeListener = null;
        }

        if (this.desktopReceiver != null) {
            this.hostActivity.unregisterReceiver(this.desktopReceiver);
            this.desktopReceiver = null;
        }

        if (this.localeReceiver != null) {
            this.hostActivity.unregisterReceiver(this.localeReceiver);
            this.localeReceiver = null;
        }

        if (this.redCircleObserver != null) {
            GlobalContext.getThemedAppContext().getContentResolver().unregisterContentObserver(this.redCircleObserver);
            this.redCircleObserver = null;
        }

        UserCardViewListAdapter mainAdapter = this.listAdapter;
        if (mainAdapter != null) {
            List<LauncherAppBean> apps = mainAdapter.items;
            if (apps != null) {
                apps.clear();
            }

            // skipIconLoad ends up true, so the adapter stops loading icons before its data
            // manager is stopped.
            mainAdapter.skipIconLoad = false;
            LogUtils.info("UserCardViewListAdapter", "stopLoadImageThread: Stop load image thread.");
            mainAdapter.skipIconLoad = true;
            mainAdapter.dataManager.stop();
            LogUtils.info("ImageLoader", "stopCalculatingThread: Stop all tasks.");
            this.listAdapter = null;
        }

        UserCardViewListAdapter pagerAdapter = this.dockAdapter;
        if (pagerAdapter != null) {
            List<LauncherAppBean> apps = pagerAdapter.items;
            if (apps != null) {
                apps.clear();
            }

            pagerAdapter.skipIconLoad = false;
            LogUtils.info("UserCardViewListAdapter", "stopLoadImageThread: Stop load image thread.");
            pagerAdapter.skipIconLoad = true;
            pagerAdapter.dataManager.stop();
            LogUtils.info("ImageLoader", "stopCalculatingThread: Stop all tasks.");
            this.dockAdapter = null;
        }

        if (this.dialog != null) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            this.dialog = null;
        }

        if (this.bindFingerDialog != null) {
            if (this.bindFingerDialog.isShowing()) {
                this.bindFingerDialog.dismiss();
            }

            this.bindFingerDialog = null;
        }

        String currentIconHash = FileHelper.getFileHash("/data/themes/0/icons");
        cachedIconHash = currentIconHash;
        Context hashContext = this.hostActivity;
        if (hashContext != null && !TextUtils.isEmpty(currentIconHash)) {
            SharedPreferences.Editor editor = hashContext.getSharedPreferences("iconHash", Context.MODE_PRIVATE).edit();
            editor.putString("iconHash", currentIconHash);
            editor.apply();
        }
        Context colorContext = this.hostActivity;
        int colorType = this.getIconColorType();
        if (colorContext == null) {
            LogUtils.error("SharedPreferenceUtil", "saveLayoutType: context is null");
        } else {
            SharedPreferences.Editor editor = colorContext.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE).edit();
            editor.putInt("overlayIconColorType", colorType);
            editor.apply();
        }
    }

    /**
     * Starts the edit flow for a long-pressed item. The bean comes from a bean tag or an index
     * into appList; a missing bean or a blocked state returns false, and an already open delete
     * menu consumes the press. A delete menu is offered unless the item is the add icon, an
     * allowed system app, or a system app not installed by the user. Pager mode then only shows a
     * drag view, and only with a menu, while normal mode starts a drag through the DragController.
     */
    @Override
    public final boolean onLongClick(View view) {
        if (this.hostActivity != null && this.rootLayout != null && !EventReporter.dragInProgress && this.dragLayer.dragEnabled) {
            Object tag = view.getTag();
            LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onLongClick tag " + tag);
            if (tag == null) {
                return false;
            }
            DragView dragView = null;
            LauncherAppBean bean;
            if (tag instanceof LauncherAppBean) {
                bean = (LauncherAppBean) tag;
            } else if (tag instanceof Integer) {
                int index = (Integer) tag;
                bean = index >= 0 && index < this.appList.size() ? (LauncherAppBean) this.appList.get(index) : null;
            } else {
                bean = null;
            }

            LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onLongClick bean " + bean);
            if (bean == null) {
                return false;
            }
            if (this.dragLayer.getDeleteMenu() != null) {
                return true;
            }

            DeleteActionView deleteMenu = null;
            // 满足卸载条件时弹出删除菜单
            showMenu:
            {
                if (this.getCurrentAdapter() == null) {
                    LogUtils.error("ParallelSpaceLauncherFragment-1 ", "showDeleteMenu holder is null.");
                    break showMenu;
                }
                Object currentTag = view.getTag();
                if (currentTag instanceof Integer) {
                    int currentIndex = (Integer) currentTag;
                    List<LauncherAppBean> apps = this.listAdapter.items;
                    // The index equal to the item count is the trailing add icon, which cannot be
                    // deleted.
                    if (currentIndex == (apps != null ? apps.size() : 0)) {
                        LogUtils.warn("ParallelSpaceLauncherFragment-1 ", "showDeleteMenu current is add icon.");
                        break showMenu;
                    }
                }

                Context appContext = GlobalContext.getThemedAppContext();
                SharedPreferences sp;
                if (appContext != null) {
                    sp = appContext.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE);
                } else {
                    sp = null;
                }

                Set preloadPackages = systemPreloadPackages;
                if (preloadPackages != null && preloadPackages.contains(bean.getPackageName())) {
                    LogUtils.info("ParallelSpaceLauncherFragment-1 ",
                            "not allowed to uninstall system preload app: " + bean.getPackageName());
                    break showMenu;
                }
                LauncherActivityInfo activityInfo = bean.activityInfo;
                if (activityInfo != null && ApplicationUtil.isSystemApp(activityInfo.getApplicationInfo())) {
                    // A system app counts as deletable only when the preferences record it as
                    // installed by the user; without preferences it is kept.
                    if (sp == null || !SharedPreferenceUtil.getSystemAppStatus(sp, bean.getPackageName())) {
                        LogUtils.info("ParallelSpaceLauncherFragment-1 ",
                                bean.getPackageName() + " is system app and not install by user");
                        break showMenu;
                    }
                    LogUtils.info("ParallelSpaceLauncherFragment-1 ", bean.getPackageName() + " is system app and install by user");
                }

                Activity activity = this.hostActivity;
                if (activity != null && activity instanceof ParallelSpaceLauncherActivity) {
                    DragLayer layer = ((ParallelSpaceLauncherActivity) activity).dragLayer;
                    ParallelSpaceLauncherActivity layerActivity = layer.launcher;
                    DeleteActionView menu = new DeleteActionView(layerActivity, view);
                    layer.deleteMenu = menu;
                    int width = layer.getWidth();
                    int height = layer.getHeight();
                    Bitmap blurBitmap;
                    Window window;
                    View decorView;
                    // The menu background is a blurred copy of the whole window: the decor view is
                    // drawn into a bitmap the size of the drag layer and then blurred. Without a
                    // window, the menu gets no bitmap.
                    if (layerActivity != null && (window = layerActivity.getWindow()) != null
                            && (decorView = window.getDecorView()) != null) {
                        Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                        decorView.draw(new Canvas(screenshot));
                        blurBitmap = HwBlurEngine.blur(screenshot, 72, 8);
                    } else {
                        blurBitmap = null;
                    }
                    menu.setBlurBitmap(blurBitmap);
                    layer.addView(layer.deleteMenu);
                    View menuView = layer.deleteMenu;
                    if (menuView != null) {
                        menuView.setOnClickListener(new DragLayerClickListener(layer, 0));
                        layer.deleteMenu.setClickListenerForMenu(new DragLayerClickListener(layer, 1));
                    }
                    View activityRoot = layer.findViewById(R.id.activity_root_layout);
                    if (activityRoot != null) {
                        ViewCompat.setImportantForAccessibility(activityRoot, 4);
                    }
                    deleteMenu = layer.deleteMenu;
                }
                this.pendingBean = bean;
            }

            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
            Activity activity = this.hostActivity;
            if (activity instanceof ParallelSpaceLauncherActivity) {
                if (this.isPagerMode) {
                    if (deleteMenu != null) {
                        DragLayer layer = ((ParallelSpaceLauncherActivity) activity).dragLayer;
                        ParallelSpaceLauncherActivity layerActivity = layer.launcher;
                        if (layerActivity != null && layer.dragController != null) {
                            dragView = new DragView(layerActivity, view, bean);
                            layer.dragView = dragView;
                        }
                        if (dragView != null) {
                            dragView.show(0.0F, 0.0F);
                        }
                    }
                } else {
                    // The item's grandparent is the view that floats during the drag. It is hidden
                    // at the end, while the drag view stands in for it.
                    View floatViewContainer = (View) view.getParent().getParent();
                    PreConditionHolder preConditionHolder = new PreConditionHolder(floatViewContainer);
                    if (deleteMenu != null) {
                        preConditionHolder.setupPreCondition(new DeleteActionHolder(deleteMenu));
                    }

                    EventReporter.dragInProgress = true;
                    DragLayer layer = ((ParallelSpaceLauncherActivity) this.hostActivity).dragLayer;
                    DragController controller = layer.dragController;
                    if (controller != null) {
                        ParallelSpaceLauncherActivity layerActivity = layer.launcher;
                        if (layerActivity != null) {
                            layer.dragView = new DragView(layerActivity, view, bean);
                        }
                        View hotSeatView = layer.findViewById(R.id.hotseat);
                        if (hotSeatView != null) {
                            int[] location = layer.location;
                            hotSeatView.getLocationInWindow(location);
                            int left = location[0];
                            Rect dockRect = layer.tempRect;
                            dockRect.left = left;
                            dockRect.right = hotSeatView.getWidth() + left;
                            // The dock's window rectangle is stored in the layer's tempRect, and
                            // updateListRect refreshes the list's rectangle, both before the drag
                            // starts.
                            int top = dockRect.top = location[1];
                            dockRect.bottom = hotSeatView.getHeight() + top;
                            LogUtils.debug("DragLayer", "docker location: " + dockRect);
                        }
                        layer.updateListRect();
                        DropObject itemInfo = new DropObject(0);
                        // Location state 0 means the item came from the dock; any other value is
                        // treated as the app list.
                        itemInfo.locationState = bean.appBelong;
                        int[] viewLocation = new int[2];
                        view.getLocationInWindow(viewLocation);
                        int itemLeft = itemInfo.start = viewLocation[0];
                        itemInfo.end = view.getWidth() + itemLeft;
                        int itemTop = itemInfo.top = viewLocation[1];
                        itemInfo.bottom = view.getHeight() + itemTop;
                        Object itemTag = view.getTag();
                        if (itemTag instanceof Integer) {
                            itemInfo.currentListIndex = (Integer) itemTag;
                        } else if (itemTag instanceof LauncherAppBean) {
                            itemInfo.currentListIndex = ((LauncherAppBean) itemTag).position;
                        }
                        bean.isDragging = true;
                        DragController dragController = layer.dragController;
                        DragView layerDragView = layer.dragView;
                        if (layerDragView != null) {
                            dragController.dragging = true;
                            // The precondition holder goes to the controller as dragInfo, and a
                            // fresh DragInfo replaces any earlier drag object before it is filled
                            // in.
                            dragController.dragInfo = preConditionHolder;
                            DragInfo dragObject = new DragInfo();
                            dragObject.startCell = null;
                            dragObject.endCell = null;
                            dragObject.dropCell = null;
                            dragObject.hoverCell = null;
                            dragObject.dragView = null;
                            dragObject.appBean = null;
                            dragController.dragObject = dragObject;
                            PreConditionHolder.PreCondition preCondition = preConditionHolder.preCondition;
                            // With a delete menu attached and a dragThreshold that is not
                            // negative, the drag is held as pending and beginDrag is not called
                            // yet. Without a menu, the drag begins at once.
                            dragController.pendingDrop = preCondition != null
                                    && !(0.0 > ((DeleteActionHolder) preCondition).deleteActionView.dragThreshold);
                            dragObject.appBean = bean;
                            dragObject.dragView = layerDragView;
                            dragObject.startCell = itemInfo;
                            // A drag from the dock seeds hoverCell, and a drag from the list seeds
                            // dropCell; endCell always starts as a copy of the start cell.
                            if (itemInfo.locationState == 0) {
                                dragObject.hoverCell = new DropObject(itemInfo);
                            } else {
                                dragObject.dropCell = new DropObject(itemInfo);
                            }
                            dragController.dragObject.endCell = new DropObject(itemInfo);
                            layerDragView.show(dragController.startX, dragController.startY);
                            if (!dragController.pendingDrop) {
                                dragController.beginDrag();
                            }
                            // Resets the moved distance and the page, then feeds in the touch-down
                            // point, so a target is set before the first real move.
                            dragController.totalMoveDistance = 0;
                            dragController.lastPage = -1;
                            dragController.handleMove(dragController.startX, dragController.startY);
                            LogUtils.info("DragController", "startDrag mTarget" + dragController.dragObject.endCell);
                        }
                    }
                    floatViewContainer.setVisibility(View.INVISIBLE);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * A drag still under way is cancelled and ended, so no drag view outlives the pause. A
     * non-empty app list is then saved together with the dock on the loader thread; a failed post
     * is only logged with the thread's state.
     */
    @Override
    public final void onPause() {
        super.onPause();
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onPause");
        if (EventReporter.dragInProgress) {
            DragLayer layer = this.dragLayer;
            if (layer != null) {
                DragController dragController = layer.dragController;
                if (dragController != null) {
                    if (dragController.dragging) {
                        DragView dragView = dragController.dragObject.dragView;
                        if (dragView != null) {
                            layer.removeDragView();
                            dragController.cancelDrag();
                        }
                    }
                    dragController.endDrag();
                }
            }
        }

        if (this.getLauncherManager() != null) {
            ArrayList apps = this.appList;
            if (apps.size() > 0) {
                ArrayList dockApps = DataManager.getInstance().dockApps;
                if (apps != null) {
                    LogUtils.info("LauncherMode-1", "saveAllAppList " + apps.size());
                }
                LauncherSaveTask2 saveTask = new LauncherSaveTask2(apps, dockApps);
                if (!LauncherManager.loaderHandler.post(saveTask)) {
                    HandlerThread workThread = LauncherManager.loaderThread;
                    LogUtils.warn("LauncherMode-1",
                            "post LauncherSaveTask fail,isAlive = " + workThread.isAlive() + " Looper = " + workThread.getLooper());
                }
            }
        }

        this.isPaused = true;
    }

    /**
     * Refreshes the clock, then handles the first run: when launcherStatus is not yet true, the
     * shortcut is added, the flag stored and bubbleState set to 1. While bubbleState is 1, an
     * existing guide bubble is re-shown, or a new one is built if the activity is neither in its
     * foreground check nor preparing its exit video. The whats new screen is checked last.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.isPaused = false;
        if (this.clockView != null) {
            Calendar instance = Calendar.getInstance();
            LauncherClockView clock = this.clockView;
            clock.calendar = instance;
            clock.updateTime();
            this.clockView.setFixedTimeZone(true);
        }

        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onResume Done");

        Context context = hostActivity;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ParallelSpaceLauncher", Context.MODE_PRIVATE);
            if (sp == null || !sp.getBoolean("launcherStatus", false)) {
                ShortcutHelper.addShortCut(hostActivity);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("launcherStatus", true);
                    editor.apply();
                }

                this.bubbleState = 1;
            }
            if (this.bubbleState == 1) {
                if (this.guideBubble != null) {
                    this.guideBubble.show();
                } else {
                    Activity act = this.hostActivity;
                    if (act instanceof ParallelSpaceLauncherActivity) {
                        ParallelSpaceLauncherActivity launcherActivity = (ParallelSpaceLauncherActivity) act;
                        if (!launcherActivity.isInForegroundCheck && !launcherActivity.isExitVideoPrepared) {
                            showGuideBubble();
                        }
                    }
                }
            }
            showWhatsNewIfNeeded();
        }
    }

    /**
     * bubbleState survives recreation under should_show_bubble and is read back in onCreateView.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("should_show_bubble", this.bubbleState);
        }
    }

    /**
     * Watches rootLayout for size changes while the fragment is started; onStop removes the
     * listener. A pending needsRefresh refreshes the adapters once they are ready, then calls
     * DataManager.refresh(false).
     */
    @Override
    public final void onStart() {
        super.onStart();
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onStart");
        if (this.rootLayout != null) {
            if (this.layoutListener == null) {
                this.layoutListener = new LayoutSizeListener();
            }

            this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        }

        // A load is restarted only when data already exists. Any old task is marked cancelled and
        // unposted first, so manager.installListener always refers to the newest one.
        if (!this.appList.isEmpty() || !DataManager.getInstance().dockApps.isEmpty()) {
            LauncherManager manager = LauncherManager.getInstance();
            LauncherAppCheckTask oldTask = manager.installListener;
            if (oldTask != null) {
                oldTask.cancelled = true;
                LauncherManager.deletedCheckHandler.removeCallbacks(manager.installListener);
                manager.installListener = null;
            }
            LauncherAppCheckTask newTask = manager.installListener =
                    new LauncherAppCheckTask(manager.launcher, new ListenerAdapter(manager, 3));
            LauncherManager.deletedCheckHandler.post(newTask);
        }

        if (this.needsRefresh) {
            this.needsRefresh = false;
            if (this.listAdapter != null && (!this.isDockInflated || this.dockAdapter != null)) {
                this.refreshAdapters();
            }

            DataManager.getInstance().refresh(false);
        }
    }

    /**
     * Closes any delete menu, forgets its bean, and stops watching layout until the next onStart.
     */
    @Override
    public final void onStop() {
        super.onStop();
        DragLayer layer = this.dragLayer;
        if (layer != null) {
            layer.removeDeleteMenu();
        }

        if (this.pendingBean != null) {
            this.pendingBean = null;
        }

        View root = this.rootLayout;
        if (root != null && this.layoutListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }

        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "onStop");
    }

    /**
     * Second guide step, run while bubbleState is 2. If the list is not on its last page yet, a
     * scroll starts and pageHandler polls until it settles, then calls back here. Once the list is
     * on its last page, a DispatchRunnable is posted to the add icon's image.
     */
    public final void showAddIconGuide() {
        if (bubbleState == 2 && hostActivity != null) {
            if (isPageScrollPending) {
                return;
            }

            if (scrollToLatestPage()) {
                isPageScrollPending = true;
                Handler handler = this.pageHandler;
                handler.sendMessageDelayed(handler.obtainMessage(100), 20L);
                return;
            }
            UserCardViewListAdapter adapter = this.getCurrentAdapter();
            if (adapter == null) {
                return;
            }
            View addItemView = adapter.addItemView;
            if (addItemView == null) {
                return;
            }
            View addIcon = addItemView.findViewById(R.id.app_image);
            if (addIcon == null) {
                return;
            }
            addIcon.post(new DispatchRunnable(4, this, addIcon));
        }
    }

    /**
     * Drops the cached labels of the manager's apps and the dock apps. The snapshot taken under
     * the lock holds the same bean objects, so the labels are cleared on the beans themselves.
     */
    public final void refreshAppInfo() {
        if (this.getLauncherManager() != null) {
            ArrayList apps;
            synchronized (launcherManager.lock) {
                apps = new ArrayList<>(launcherManager.appList);
            }
            apps.addAll(DataManager.getInstance().dockApps);
            for (LauncherAppBean bean : (ArrayList<LauncherAppBean>) apps) {
                if (bean != null) {
                    bean.label = null;
                }
            }
        }
    }

    /**
     * Wraps a view as a pager page: full width, the given height, centred vertically, and tagged
     * so the page can be found by kind later.
     */
    public final RelativeLayout wrapInLayout(View childView, int height, String tag) {
        RelativeLayout relativeLayout = new RelativeLayout(hostActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayout.addView(childView, params);
        relativeLayout.setTag(tag);
        return relativeLayout;
    }

    /**
     * Opens the space's file manager with the data type and migrate type as extras, animated from
     * the tapped view. isMigrate2Peer starts it in the peer space instead. Nothing opens while a
     * bubble shows or dragging is disabled.
     */
    public final void enterFileManager(View clickView, int migrateType, int peerAppDataType, boolean isMigrate2Peer) {
        CommonUtils.logIndexed("enterFileManager type is ", migrateType, "ParallelSpaceLauncherFragment-1 ");
        if (hostActivity != null && !this.isBubbleShowing() && this.dragLayer.dragEnabled) {
            Intent fileInternalMgrActivity = new Intent();
            fileInternalMgrActivity.setComponent(new ComponentName(hostActivity.getPackageName(),
                    "com.hihonor.parallelspace.filemanager.ui.FileManagerActivity"));
            fileInternalMgrActivity.putExtra("key_data_type", peerAppDataType);
            fileInternalMgrActivity.putExtra("key_migrate_type", migrateType);
            ActivityOptions options = makeLaunchOptions(hostActivity, clickView);
            if (isMigrate2Peer) {
                ActivityLauncher.launchInPeerSpace(hostActivity, fileInternalMgrActivity, options.toBundle());
            } else {
                ActivityLauncher.launchWithOptions(hostActivity, fileInternalMgrActivity, options.toBundle());
            }
        }
    }

    /**
     * Null is ignored, so an existing manager is never cleared here.
     */
    public void setLauncherMode(LauncherManager mode) {
        if (mode == null) {
            LogUtils.warn("ParallelSpaceLauncherFragment-1 ", "setLauncherMode mode is null.");
            return;
        }
        LogUtils.info("ParallelSpaceLauncherFragment-1 ", "setLauncherMode" + mode);
        launcherManager = mode;
    }

    /**
     * Reads an integer resource by its raw id; any failure, including a missing resource, yields
     * 0.
     */
    public final int getIconColorType() {
        int drawableColorType;
        try {
            drawableColorType = hostActivity.getResources().getInteger(34275345);
        } catch (Exception e) {
            LogUtils.error("ParallelSpaceLauncherFragment-1 ", "checkIconColorStatus error : " + e.getMessage());
            drawableColorType = 0;
        }
        return drawableColorType;
    }

    /**
     * Without a host activity this returns the singleton without storing it. With a launcher
     * activity, the singleton is stored and initialised on first use. With any other activity, the
     * field may stay null.
     */
    public final LauncherManager getLauncherManager() {
        Activity act = hostActivity;
        if (act == null) {
            return LauncherManager.getInstance();
        }

        if (launcherManager == null && act instanceof ParallelSpaceLauncherActivity) {
            launcherManager = LauncherManager.getInstance();
            launcherManager.init((ParallelSpaceLauncherActivity) hostActivity, this);
        }

        return launcherManager;
    }

    /**
     * The pager-mode accessors return null until the pager is inflated, so callers check for null.
     */
    public final UserCardViewListAdapter getCurrentAdapter() {
        return this.isPagerMode ? this.dockAdapter : this.listAdapter;
    }

    public final AppListView getCurrentListView() {
        return this.isPagerMode ? this.dockListView : this.listView;
    }

    public final PagerLayoutManager getCurrentLayoutManager() {
        return this.isPagerMode ? this.dockLayoutManager : this.listLayoutManager;
    }

    public final boolean isBubbleShowing() {
        return (guideBubble != null && guideBubble.isShowing()) || (secondBubble != null && secondBubble.isShowing());
    }

    /**
     * Relayouts whenever rootLayout's size differs from the last size handled. It also makes
     * listView visible on every layout pass, which undoes the hiding done in
     * onConfigurationChanged. Since tracking starts at 0 by 0, the first layout with a real size
     * always triggers updateLayout.
     */
    public final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        // 上次视图高度
        public int lastHeight = 0;

        // 上次视图宽度
        public int lastWidth = 0;

        @Override
        public final void onGlobalLayout() {
            LauncherFragment fragment = LauncherFragment.this;
            fragment.listView.setVisibility(View.VISIBLE);
            View root = fragment.rootLayout;
            if (root != null && (lastHeight != root.getHeight() || lastWidth != fragment.rootLayout.getWidth())) {
                fragment.updateLayout(fragment.rootLayout.getWidth(), fragment.rootLayout.getHeight());
                lastHeight = fragment.rootLayout.getHeight();
                lastWidth = fragment.rootLayout.getWidth();
            }
        }
    }

    /**
     * One-shot check after a configuration change. It holds listView's size from before the
     * change. On the first layout, while not paused, where the size differs, it removes itself and
     * reapplies rows and columns with the stored listViewHeight. Layout passes during a pause
     * leave it registered.
     */
    public final class SizeChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final int height;

        public final int width;

        public SizeChangeListener(int width, int height) {
            this.height = height;
            this.width = width;
        }

        @Override
        public final void onGlobalLayout() {
            LauncherFragment fragment = LauncherFragment.this;
            View list = fragment.listView;
            if (list == null) {
                return;
            }
            if (fragment.isPaused) {
                return;
            }
            if (list.getHeight() != height || fragment.listView.getWidth() != width) {
                fragment.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                fragment.updateRowsAndColumns(fragment.rootLayout.getWidth(), fragment.listViewHeight);
            }
        }
    }

    /**
     * On DESKTOP_REFRESH the layout type is re-read into the activity and the grid reset to
     * default columns by 3 rows. The layout is then rebuilt at rootLayout's current size and the
     * dock redrawn.
     */
    public final class DesktopRefreshReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.error("ParallelSpaceLauncherFragment-1 ", "onReceive intent is null");
                return;
            }
            if ("com.hihonor.parallelspace.DESKTOP_REFRESH".equals(intent.getAction())) {
                LogUtils.info("ParallelSpaceLauncherFragment-1 ", "receive DESKTOP_REFRESH_INTENT");
                LauncherFragment fragment = LauncherFragment.this;
                int layoutMode = SharedPreferenceUtil.getLayoutType(fragment.hostActivity);
                ((ParallelSpaceLauncherActivity) fragment.hostActivity).layoutMode = layoutMode;
                fragment.columnCount = fragment.gridCalculator.getDefaultColumnSize();
                fragment.rowCount = 3;
                fragment.updateLayout(fragment.rootLayout.getWidth(), fragment.rootLayout.getHeight());
                DataManager.getInstance().refresh(true);
            }
        }
    }

    /**
     * A locale change drops cached labels and refreshes the adapters, but only once the adapters
     * are ready, as refreshAdapters requires.
     */
    public final class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.error("ParallelSpaceLauncherFragment-1 ", "intent is null");
                return;
            }

            if ("android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
                LogUtils.info("ParallelSpaceLauncherFragment-1 ", "Locale changed");
                LauncherFragment fragment = LauncherFragment.this;
                if (fragment.listAdapter != null && (!fragment.isDockInflated || fragment.dockAdapter != null)) {
                    fragment.refreshAppInfo();
                    fragment.refreshAdapters();
                }
            }
        }
    }
}
