/*
 * Runs the parallel-space home screen: a paged grid of user apps, a dock (hot seat), a clock card
 * and two cards that open the file manager to move files into or out of the space. Layout follows
 * the root view's size: updateLayout asks the grid calculator whether to use the compact one-row
 * ViewPager mode or the multi-row desktop, then sizes the list, cards, page indicator and dock for
 * that mode. onCreate registers receivers and observers and picks the grid calculator,
 * onActivityCreated builds the desktop list, onStart attaches the root layout listener, and
 * onDestroy undoes them. A first-run guide moves mShowBubbleStatus from the migrate bubble to the
 * add bubble, then offers fingerprint or face binding.
 */
package com.hihonor.parallelspace.launcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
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
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.facerecognition.FaceRecognizeManager;
import com.hihonor.android.security.parallelspace.QuickAppTransitionManager;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.auth.AuthParameters;
import com.hihonor.parallelspace.common.auth.AuthResult;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.common.reporter.ReportUtil;
import com.hihonor.parallelspace.common.ui.BaseFragment;
import com.hihonor.parallelspace.common.util.ActivityUtil;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import com.hihonor.parallelspace.common.util.ContentObserverUtil;
import com.hihonor.parallelspace.common.util.DataProcessUtil;
import parallel.GlobalContext;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ProfileUtil;
import com.hihonor.parallelspace.common.util.ScreenUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.filemanager.utils.FileUtil;
import com.hihonor.parallelspace.filemanager.utils.MediaScanUtils;
import com.hihonor.parallelspace.launcher.adapter.UserCardViewListAdapter;
import com.hihonor.parallelspace.launcher.anim.LauncherAnimationUtil;
import com.hihonor.parallelspace.launcher.anim.LauncherListItemAnimator;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.celllayout.CellLayout;
import com.hihonor.parallelspace.launcher.drag.DragController;
import com.hihonor.parallelspace.launcher.drag.DragLayer;
import com.hihonor.parallelspace.launcher.drag.DragObject;
import com.hihonor.parallelspace.launcher.drag.DragOptions;
import com.hihonor.parallelspace.launcher.drag.DragScroller;
import com.hihonor.parallelspace.launcher.drag.DragView;
import com.hihonor.parallelspace.launcher.hotseat.HotSeatCellLayout;
import com.hihonor.parallelspace.launcher.hotseat.HotSeatManager;
import com.hihonor.parallelspace.launcher.interfaces.LauncherCallbacks;
import com.hihonor.parallelspace.launcher.pager.DockPagerAdapter;
import com.hihonor.parallelspace.launcher.pager.DockViewPager;
import com.hihonor.parallelspace.launcher.pager.PagerIndicatorView;
import com.hihonor.parallelspace.launcher.pager.PagerLayoutManager;
import com.hihonor.parallelspace.launcher.pager.PagerSnapHelper;
import com.hihonor.parallelspace.launcher.shortcut.LauncherShortCutManager;
import com.hihonor.parallelspace.launcher.theme.SystemThemeController;
import com.hihonor.parallelspace.launcher.theme.interfaces.SystemThemeChangeListener;
import com.hihonor.parallelspace.launcher.timecard.LauncherClockView;
import com.hihonor.parallelspace.launcher.utils.BaseGridCalculator;
import com.hihonor.parallelspace.launcher.utils.LauncherDisplayUtil;
import com.hihonor.parallelspace.launcher.utils.LauncherGridViewUtil;
import com.hihonor.parallelspace.launcher.utils.NormalGridCalculator;
import com.hihonor.parallelspace.launcher.utils.TabletGridCalculator;
import com.hihonor.parallelspace.launcher.utils.TabletSmallGridCalculator;
import com.hihonor.parallelspace.launcher.widget.AppListView;
import com.hihonor.parallelspace.launcher.widget.DeleteActionView;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingsActivity;
import com.hihonor.parallelspace.tips.TipsActivity;
import com.hihonor.parallelspace.utilactivity.WhatsNewActivity;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Acts as list-item, long-press, drag-scroll and drag listener at once, so both adapters and the
 * activity's DragController call back into the same instance. The desktop list and the ViewPager
 * list each have their own adapter, layout manager and dock. getListView, getListAdapter and
 * getPagerLayoutManager return whichever set mIsPagerShow selects, so code that must follow the
 * visible mode should go through them rather than the fields.
 */
public class ParallelSpaceLauncherFragment extends BaseFragment implements LauncherCallbacks,
        UserCardViewListAdapter.ListItemClickListener, View.OnLongClickListener, DragScroller,
        DragController.DragListener {

    /**
     * Used by adapterBubbleLocation: the migrate bubble may grow to the anchor's left edge plus
     * half of the width it is given.
     */
    private static final float HALF_FACTOR = 0.5f;
    private static final String LOCALE_CHANGED_ACTION = "android.intent.action.LOCALE_CHANGED";
    private static final String TAG = "ParallelSpaceLauncherFragment-1 ";
    /**
     * Bundle key under which onSaveInstanceState stores mShowBubbleStatus, so a recreated fragment
     * resumes the guide at the same step.
     */
    private static final String SHOULD_SHOW_BUBBLE = "should_show_bubble";
    /**
     * Guide states in order: default means no bubble pending, then the migrate bubble shows on
     * first entry, then the add bubble once the migrate bubble is dismissed, then back to default.
     */
    private static final int SHOW_BUBBLE_DEFAULT = 0;
    private static final int SHOW_MIGRATE_BUBBLE = 1;
    private static final int SHOW_ADD_BUBBLE = 2;
    private static final int ROW_NUMBER_ONE = 1;
    /**
     * Handler message id that re-checks whether the pager has settled before the add bubble is
     * placed; it is re-sent every SHOW_BUBBLE_DELAY_TIME (20 ms) until then.
     */
    private static final int SHOW_ADD_BUBBLE_VIEW = 100;
    private static final int SHOW_BUBBLE_DELAY_TIME = 20;
    /**
     * Under this language code, onCreateView gives both card description texts a 1.3 line-spacing
     * multiplier.
     */
    private static final String TIBETAN_LANGUAGE_CODE = "bo";
    /**
     * Tags set on the RelativeLayout wrappers built by createViewPagerChildView; the adapter's
     * page list is searched by these tags to find the list, dock or move in/out page.
     */
    private static final String PAGE_ITEM_LIST = "page_item_list";
    private static final String PAGE_ITEM_DOCK = "page_item_dock";
    private static final String PAGE_ITEM_MOVE_IN_OUT = "page_item_move_in_out";
    private static final float MULT_DES_LINE_SPACE = 1.3f;
    private static final int ADD_DES_LINE_SPACE = 0;
    private static final int VALUE_ZERO = 0;
    private static final int VALUE_ONE = 1;
    private static final int VALUE_DOUBLE = 2;
    /**
     * A dock cell layout narrower than this many pixels is taken as not yet measured, so
     * adjustHotSeatView posts the dock refresh until after layout.
     */
    private static final int VIEW_MIN_WIDTH = 10;
    private static final int ADJUST_WIDTH_BASE = 1;
    /**
     * Converts a page count into the index of the last page, and in updatePageHotSeatView gives
     * the slot right after the move in/out page.
     */
    private static final int PAGE_OFFSET = 1;
    /**
     * Path whose hash (via FileUtil.getFileHash) is saved in onDestroy and compared in clearCache
     * to detect a changed icon set.
     */
    private static final String ICON_SIZE = "/data/themes/0/icons";
    /**
     * Last known icon hash, shared by every instance because it is static; onDestroy writes it to
     * preferences and clearCache reloads it.
     */
    private static String iconHash;
    /**
     * Packages for which showDeleteMenu returns no menu; built once when the class loads.
     */
    private static final Set<String> PRELOAD_SYSTEM_APP_SET = ApplicationUtil.getAllowedSystemAppList();
    HwColumnRelativeLayout mMigrateFromMainCard;
    private HnBubbleView mAddBubble;
    HnBubbleView mMigrateBubble;
    /**
     * Backing list given to both adapters at construction, so desktop and pager show the same
     * data. onLongClick indexes it by an Integer tag, onPause saves it through the model, and
     * showViewPager falls back to the model list when it is empty.
     */
    private final List<LauncherAppBean> mUserAppList = new ArrayList<>();
    /**
     * Last screen width and height in dp, filled by initScreenSize; onConfigurationChanged relays
     * out only when either value differs.
     */
    private final int[] mScreenSize = new int[2];
    /**
     * Bound to the main looper, so delayed messages and the posts in notifyListDataChanged run on
     * the UI thread even if sent from elsewhere.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == SHOW_ADD_BUBBLE_VIEW) {
                // wait until the pager has settled on the last page before showing the add bubble
                if (getPagerScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // changeToLastPage returns false when the pager is already on its last page;
                    // then the flag is cleared so checkIfShowAddBubble does not bail out, and the
                    // bubble is placed. A true result means it just started another scroll, so the
                    // check is queued again.
                    if (!changeToLastPage()) {
                        mIsChangePage = false;
                        checkIfShowAddBubble(null);
                    } else {
                        sendMessageDelayed(obtainMessage(SHOW_ADD_BUBBLE_VIEW), SHOW_BUBBLE_DELAY_TIME);
                    }
                } else {
                    sendMessageDelayed(obtainMessage(SHOW_ADD_BUBBLE_VIEW), SHOW_BUBBLE_DELAY_TIME);
                }
            }
        }
    };
    private HwColumnRelativeLayout mMigrateToMainCard;
    HwColumnLinearLayout mCardViewLayout;
    private HwColumnLinearLayout mMigrateContainer;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private LauncherModel mLauncherMode;
    private PagerLayoutManager mPagerLayoutManager;
    private PagerLayoutManager mViewPagerLayoutManager;
    private LocaleChangeReceiver mLocalChangeReceiver;
    private DesktopLayoutChangedReceiver mDesktopLayoutChangedReceiver;
    private PagerSnapHelper mPagerSnapHelper;
    private PagerSnapHelper mViewPagerSnapHelper;
    private UserCardViewListAdapter mListAdapter;
    private UserCardViewListAdapter mPagerListAdapter;
    private View mLauncherView;
    private AppListView mListView;
    private AppListView mPagerListView;
    private PagerIndicatorView mPageIndicator;
    private PagerIndicatorView mPagerPageIndicator;
    private HwColumnRelativeLayout mPageIndicatorLayout;
    private HwColumnRelativeLayout mViewPageIndicatorLayout;
    private HwColumnLinearLayout mMigrateToMainCardLayout;
    private HwColumnLinearLayout mMigrateFromMainCardLayout;
    private HotSeatCellLayout mHotSeatLayout;
    private HotSeatCellLayout mPagerHotseatLayout;
    private BaseGridCalculator mGridViewUtil;
    /**
     * Column and row counts from the grid calculator's defaults, set by determineLayoutType and
     * used for the desktop layout manager and for calcGridViewDimen.
     */
    private int mColumnNum;
    private int mRowNum;
    /**
     * App chosen through showDeleteMenu; preDeletePackage needs it to ask for authentication and
     * doDeletePackage reads its package name. clearDeleteData resets it when the menu is
     * dismissed.
     */
    private LauncherAppBean mPreDeletePackage;
    private AppHintObserver mAppHintObserver;
    private DragLayer mDragLayer;
    private HwColumnRelativeLayout mRootView;
    private HwColumnRelativeLayout mListViewLayout;
    private RootLayoutListener mRootLayoutListener;
    private AlertDialog mBindFingerDialog;
    private AlertDialog mBindFaceDialog;
    /**
     * Last MotionEvent action seen on an app icon, -1 when none; isTouching treats DOWN and MOVE
     * as an ongoing touch, which makes notifyListDataChanged defer its refresh.
     */
    public int mAppIconEventAction = -1;
    /**
     * True from onPause until onResume; LayoutListener ignores layout passes while it is set and
     * so stays registered until the fragment is resumed.
     */
    private boolean isPausing = false;
    /**
     * Height of one grid row in pixels, recomputed by updateLayout; the clock card, move cards,
     * ViewPager pages and pager dock cells are all sized from it.
     */
    private int mGridHeight = 0;
    /**
     * Height given to the app list, rowNum * mGridHeight; LayoutListener reuses it when the list
     * changes size after a configuration change.
     */
    private int mListViewHeight = 0;
    private int mShowBubbleStatus = SHOW_BUBBLE_DEFAULT;
    /**
     * Window position of the add icon when the add bubble was last anchored; locateAddBubble moves
     * the bubble only when the icon has moved from here.
     */
    private int[] mAddBubbleLocation = new int[2];
    /**
     * True while the pager scrolls to the last page for the add bubble; it stops
     * checkIfShowAddBubble from starting a second scroll and polling chain, and the handler clears
     * it once the scroll is done.
     */
    private boolean mIsChangePage = false;
    /**
     * Set once the ViewPager stubs are inflated; from then on list refreshes also wait for
     * mPagerListAdapter to exist, and showDesktop can switch back.
     */
    private boolean mIsViewStubInflate = false;
    private DockViewPager mViewPager;
    private ViewStub mViewPagerViewStub;
    private ViewStub mViewPagerIndicatorViewStub;
    private FrameLayout mHotseatFrameLayout;
    private LauncherClockView mClockView;
    /**
     * Becomes true at the end of the first updateLayout, when the root view is also made visible.
     */
    private boolean mUiIsReady = false;
    /**
     * True between onEnterScrollArea and onExitScrollArea; scrollLeft and scrollRight only turn
     * pages while it is set.
     */
    private boolean mInScrollArea = false;
    /**
     * Mode chosen by updateLayout from the available height: true selects the ViewPager list, dock
     * and indicator, false the desktop ones.
     */
    private boolean mIsPagerShow = false;
    /**
     * Set by the power-save theme listener after it clears the icon cache; onStart consumes it to
     * refresh the list and dock.
     */
    private boolean isSystemThemeChanged = false;
    private SystemThemeChangeListener mSystemThemeChangeListener;

    /**
     * One-shot listener added on a configuration change with the list view's size at that moment.
     * It ignores every layout pass until the list reaches a different size, then removes itself
     * and reapplies updateListViewLayout with the root width and the current mListViewHeight.
     * Example: added at 1080x600, it waits through passes at 1080x600 and acts at 2000x600.
     */
    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final int mOriginHeight;
        private final int mOriginWidth;

        public LayoutListener(int originWidth, int originHeight) {
            mOriginHeight = originHeight;
            mOriginWidth = originWidth;
        }

        @Override
        public void onGlobalLayout() {
            if (mListView == null) {
                return;
            }
            if (isPausing) {
                return;
            }
            if (mListView.getHeight() == mOriginHeight && mListView.getWidth() == mOriginWidth) {
                return;
            }
            // Removed before relaying out so the layout pass that updateListViewLayout triggers
            // cannot run it again.
            mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            updateListViewLayout(mRootView.getWidth(),
                    mListViewHeight);
        }
    }

    /**
     * Maps changes of badge settings to the package whose icon needs redrawing, and hands that
     * package to onItemChanged. The fragment is held through a WeakReference so a registered
     * observer does not keep it reachable.
     */
    public static class AppHintObserver extends ContentObserver {

        private final WeakReference<ParallelSpaceLauncherFragment> mFragment;

        public AppHintObserver(ParallelSpaceLauncherFragment fragment) {
            // new Handler() binds to the looper of the constructing thread;
            // registerAppHintObserver runs from onCreate, so onChange is delivered on the main
            // thread.
            super(new Handler());
            this.mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onChange(boolean selfChange, @Nullable Uri uri, int flags) {
            super.onChange(selfChange, uri, flags);
            if (uri == null) {
                LogUtils.error(TAG, "uri is null");
                return;
            }
            // Matching is by substring of the changed URI: unread calls and SMS map to the
            // contacts and messaging packages, the four settings badges to the settings package,
            // and the tips badge to this app's own package.
            if (uri.toString().contains("parallel_space_unread_calls")) {
                mFragment.get().onItemChanged("com.hihonor.contacts");
            } else if (uri.toString().contains("parallel_space_unread_sms")) {
                mFragment.get().onItemChanged("com.hihonor.mms");
            } else if (uri.toString().contains("parallel_space_sim_red_circle")
                    || uri.toString().contains("parallel_space_location_red_circle")
                    || uri.toString().contains("parallel_space_ad_red_circle")
                    || uri.toString().contains("parallel_space_traceless_red_circle")) {
                mFragment.get().onItemChanged("com.android.settings");
            } else if (uri.toString().contains("parallel_space_tips_red_circle")) {
                mFragment.get().onItemChanged("com.hihonor.parallelspace");
            }
        }
    }

    /**
     * Handles the DESKTOP_REFRESH broadcast by rereading the stored layout type and the grid
     * defaults, relaying out at the root view's current size and forcing a dock refresh;
     * determineLayoutType must run first because updateLayout uses the column and row counts it
     * sets.
     */
    public class DesktopLayoutChangedReceiver extends BroadcastReceiver {
        private DesktopLayoutChangedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.error(TAG, "onReceive intent is null");
                return;
            }
            if ("com.hihonor.parallelspace.DESKTOP_REFRESH".equals(intent.getAction())) {
                LogUtils.info(TAG, "receive DESKTOP_REFRESH_INTENT");
                determineLayoutType();
                updateLayout(mRootView.getWidth(), mRootView.getHeight());
                HotSeatManager.getInstance().updateLayout(true);
            }
        }
    }

    /**
     * Relays out whenever the root view's size differs from the size it last handled. Both sizes
     * start at 0, so the first real layout always runs updateLayout and so makes the root visible.
     * onStart adds it and onStop removes it.
     */
    public class RootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private int mOldHeight = 0;
        private int mOldWidth = 0;

        private RootLayoutListener() {
        }

        @Override
        public void onGlobalLayout() {
            // Shows the list again after onConfigurationChanged hid it to avoid drawing the old
            // grid during relayout.
            mListView.setVisibility(View.VISIBLE);
            if (mRootView == null) {
                return;
            }
            // Only a size change triggers work; for example 1080x2000 followed by 1080x2000 runs
            // updateLayout once, while a change to 1080x1400 after the keyboard or a window resize
            // runs it again.
            if ((mOldHeight != mRootView.getHeight() || mOldWidth != mRootView.getWidth())) {
                updateLayout(mRootView.getWidth(), mRootView.getHeight());
                mOldHeight = mRootView.getHeight();
                mOldWidth = mRootView.getWidth();
            }
        }
    }

    /**
     * On a locale change the cached labels of all apps and dock apps are cleared so the adapters
     * fetch localized labels when they rebind.
     */
    public class LocaleChangeReceiver extends BroadcastReceiver {
        private LocaleChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.error(TAG, "intent is null");
                return;
            }
            if (LOCALE_CHANGED_ACTION.equals(intent.getAction())) {
                LogUtils.info(TAG, "Locale changed");
                // Same readiness test as notifyListDataChanged: the desktop adapter must exist,
                // and once the ViewPager stub is inflated the pager adapter must exist as well.
                if (mListAdapter != null && (!mIsViewStubInflate || mPagerListAdapter != null)) {
                    clearLabelCache();
                    notifyListDataChanged();
                }
            }
        }
    }

    public static ParallelSpaceLauncherFragment newInstance() {
        return new ParallelSpaceLauncherFragment();
    }

    /**
     * Removes the floating delete menu and forgets the app it was opened for, so a later
     * confirmation cannot uninstall a stale selection.
     */
    public void dismissDeleteMenu() {
        if (mDragLayer != null) {
            mDragLayer.removeDeleteMenu();
        }
        clearDeleteData();
    }

    private void unregisterLocalChangeReceiver() {
        if (mLocalChangeReceiver != null) {
            mActivity.unregisterReceiver(mLocalChangeReceiver);
            mLocalChangeReceiver = null;
        }
    }

    private void unregisterAppHintObserver() {
        if (mAppHintObserver != null) {
            GlobalContext.getThemedAppContext().getContentResolver().unregisterContentObserver(
                    mAppHintObserver);
            mAppHintObserver = null;
        }
    }

    private void unregisterSystemThemeChangedReceiver() {
        if (mSystemThemeChangeListener != null) {
            SystemThemeController.getInstance().removeChangedListener(mSystemThemeChangeListener);
            mSystemThemeChangeListener = null;
        }
    }

    /**
     * The add icon opens the file manager with migrate type 0 and data type 200, started through
     * ActivityUtil.startActivityCommon rather than the parallel-space path used by the cards.
     */
    @Override
    public void onAddAppListener(View v) {
        enterFileManager(0, 200, true, v);
    }

    /**
     * The move-out card opens the file manager with migrate type 1 and data type -1, animating
     * from the card.
     */
    private void actionMigrateToMain(View v) {
        LogUtils.info(TAG, "actionEnterFileManager");
        enterFileManager(1, -1, false,
                mMigrateToMainCard
        );
    }

    /**
     * Asks for a media scan of the user space path before opening the move-in file manager
     * (migrate type 0, data type -1).
     */
    private void actionMigrateFromMain(View v) {
        LogUtils.info(TAG, "actionEnterFileManager");
        MediaScanUtils.notifyMediaScan(mActivity, Constants.USER_SPACE_PATH);
        enterFileManager(0, -1, false,
                mMigrateFromMainCard
        );
    }

    /**
     * Shared by the add icon and both cards. Nothing starts while a guide bubble shows or the drag
     * layer has dragging disabled, so taps during a drag or the tutorial are dropped. isFromML
     * chooses ActivityUtil.startActivityCommon; otherwise startParallelSpaceActivity is used, both
     * with the scale-up options built from the tapped view.
     */
    private void enterFileManager(final int migrateType, final int dataType, final boolean isFromML, View mainCard) {
        LogUtils.info(TAG, "enterFileManager type is " + migrateType);
        if (mActivity == null || isBubbleShow()) {
            return;
        }
        if (!mDragLayer.isDragEnable()) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mActivity.getPackageName(),
                "com.hihonor.parallelspace.filemanager.ui.FileManagerActivity"));
        intent.putExtra("key_data_type", dataType);
        intent.putExtra("key_migrate_type", migrateType);

        ActivityOptions options = getLauncherOptions(mActivity, mainCard);
        if (isFromML) {
            ActivityUtil.startActivityCommon(mActivity, intent, options.toBundle());
        } else {
            ActivityUtil.startParallelSpaceActivity(mActivity, intent, options.toBundle());
        }
    }

    /**
     * Builds a scale-up launch animation whose start rectangle is 15% of the real screen size and
     * is shifted from the view's center toward the screen center. Example: a 1080x2400 screen
     * gives a 162x360 rectangle; a 400x200 card at (40,1000) has center (240,1100), so x = 200 +
     * (300*0.15 - 81) = 164 and y = 100 + (100*0.15 - 180) = -65, relative to the card. A missing
     * context, view or window manager gives basic options.
     */
    private ActivityOptions getLauncherOptions(Context context, View mainCard) {
        if (context == null || mainCard == null) {
            return ActivityOptions.makeBasic();
        }
        DisplayMetrics dis = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return ActivityOptions.makeBasic();
        }
        wm.getDefaultDisplay().getRealMetrics(dis);
        int cutWidth = (int) (dis.widthPixels * 0.15f);
        int cutHeight = (int) (dis.heightPixels * 0.15f);
        int centerX = mainCard.getMeasuredWidth() / 2;
        int centerY = mainCard.getMeasuredHeight() / 2;
        int[] outPos = new int[2];
        mainCard.getLocationOnScreen(outPos);
        centerX = centerX + outPos[0];
        centerY = centerY + outPos[1];
        float left = dis.widthPixels / 2.0f - centerX;
        float leftOffset = left * 0.15f - cutWidth / 2.0f;
        int centerX1 = (int) (mainCard.getMeasuredWidth() / 2.0f + leftOffset);
        float top = dis.heightPixels / 2.0f - centerY;
        float topOffset = top * 0.15f - cutHeight / 2.0f;
        int centerY1 = (int) (mainCard.getMeasuredHeight() / 2.0f + topOffset);
        return ActivityOptions.makeScaleUpAnimation(mainCard, centerX1, centerY1, cutWidth, cutHeight);
    }

    public boolean isRefreshAppListLater() {
        return isLayoutComputing();
    }

    /**
     * Refreshes the visible adapters, unless the grid is being laid out, the pager is scrolling or
     * an icon is being touched; then it retries in 50 ms and keeps retrying until all three are
     * clear. Nothing happens until the desktop adapter exists and, once the stub is inflated, the
     * pager adapter too. The pager adapter is refreshed only while the ViewPager is visible.
     */
    public void notifyListDataChanged() {
        if (mListAdapter == null || (mIsViewStubInflate && mPagerListAdapter == null)) {
            return;
        }
        if (isRefreshAppListLater() || isMoving() || isTouching()) {
            if (getHandler() != null) {
                getHandler().postDelayed(() -> notifyListDataChangedDeferred(),
                        50L);
            }
        } else {
            mListAdapter.notifyDataChangeNow();
            if (mIsViewStubInflate && mViewPager != null && mViewPager.getVisibility() == View.VISIBLE) {
                mPagerListAdapter.notifyDataChangeNow();
            }
        }
    }

    private void notifyListDataChangedDeferred() {
        notifyListDataChanged();
    }

    /**
     * Forwards the ACTION_DOWN position to whichever guide bubble is showing, checking the migrate
     * bubble first, so the bubble can decide whether the touch falls outside it and dismiss.
     */
    public void actionClickBubbleText(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return;
        }
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (mMigrateBubble != null && mMigrateBubble.isShowing()) {
            mMigrateBubble.setTouchOutsideDismiss(motionEvent.getX(), motionEvent.getY());
            return;
        }
        if (mAddBubble != null && mAddBubble.isShowing()) {
            mAddBubble.setTouchOutsideDismiss(motionEvent.getX(), motionEvent.getY());
        }
    }

    /**
     * Runs only in the add-bubble state and only when no scroll to the last page is pending. If
     * the pager is not on its last page, it starts that scroll and lets the handler poll every 20
     * ms until it settles. Otherwise it finds the image of the add icon and posts locateAddBubble
     * to that view, so the position is read after the current layout.
     */
    public void checkIfShowAddBubble(View view) {
        if (mShowBubbleStatus != SHOW_ADD_BUBBLE || mActivity == null) {
            return;
        }
        if (mIsChangePage) {
            return;
        }
        if (changeToLastPage()) {
            mIsChangePage = true;
            mHandler.sendMessageDelayed(mHandler.obtainMessage(SHOW_ADD_BUBBLE_VIEW), SHOW_BUBBLE_DELAY_TIME);
            return;
        }
        UserCardViewListAdapter listAdapter = getListAdapter();
        if (listAdapter == null) {
            return;
        }
        View addIcon = listAdapter.getAddIcon();
        if (addIcon == null) {
            return;
        }
        View folder = addIcon.findViewById(R.id.app_image);
        if (folder == null) {
            return;
        }
        folder.post(() -> locateAddBubble(folder));
    }

    public void clearDeleteData() {
        if (mPreDeletePackage != null) {
            mPreDeletePackage = null;
        }
    }

    /**
     * Scrolls to the last page of the active layout manager and returns true if a scroll was
     * started. On the desktop the offset is 1, so with 3 pages the target is page 2. In pager mode
     * the ViewPager is first moved to its last item and the offset becomes its page count, e.g. 5
     * pages and 2 ViewPager items give target 3; the result never goes below 0.
     */
    private boolean changeToLastPage() {
        int offset = PAGE_OFFSET;
        if (mIsPagerShow) {
            if (mViewPager == null) {
                return false;
            }
            offset = Math.max(mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount(), 1);
            mViewPager.setCurrentItem(offset - PAGE_OFFSET);
        }
        PagerLayoutManager layoutManager = getPagerLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        int last = Math.max(layoutManager.getPageCount() - offset, 0);
        if (last != layoutManager.getCurrentPage()) {
            if (mAddBubble != null && mAddBubble.isShowing()) {
                // The listener is cleared before dismissing so handleAddBubbleDismissed does not
                // run; it would reset the guide to default and open the binding dialogs in the
                // middle of the scroll.
                mAddBubble.setOnBubbleDismissListener(null);
                mAddBubble.dismiss();
                mAddBubble = null;
            }
            layoutManager.smoothScrollToPage(last);
            return true;
        }
        return false;
    }

    /**
     * Shows the first guide bubble, anchored to the move-in card, only while the state is the
     * migrate step and the card and adapter exist. Its button dismisses it, and the dismiss
     * listener advances the guide to the add bubble. The drag layer is hidden from accessibility
     * while it shows, and setBubbleWidth fixes its width once it has been laid out.
     */
    public void showBubbleText() {
        if (mActivity == null || mListAdapter == null) {
            return;
        }
        if (mShowBubbleStatus != SHOW_MIGRATE_BUBBLE) {
            return;
        }
        if (mMigrateFromMainCard == null) {
            return;
        }

        mMigrateBubble = new HnBubbleView(mActivity, 258);
        if (HnBlurSwitch.isDeviceBlurAbilityOn(GlobalContext.getThemedAppContext())) {
            mMigrateBubble.setViewBlurEnable(true);
        }
        mMigrateBubble
                .setAnchorView(mMigrateFromMainCard)
                .setMessage(mActivity.getString(R.string.launcher_guide_description_migrate))
                .setArrowDirection(HnBubbleStyle.ArrowDirection.AUTO)
                .setFirstButton(mActivity.getString(R.string.guide_next_step),
                        view -> handleMigrateBubbleCancel(view));
        mMigrateBubble.setCutoutMode(2);
        mMigrateBubble.setOnBubbleDismissListener(() -> handleMigrateBubbleDismissed());
        ViewCompat.setImportantForAccessibility(mDragLayer, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mMigrateBubble.show();
        setBubbleWidth(false);
    }

    private void handleMigrateBubbleCancel(View view) {
        dismissMigrateBubble();
    }

    /**
     * Limits the bubble width to the anchor's left plus half the given width and moves the arrow
     * by half of how far the text starts right of the anchor. Example: width 299, left 40,
     * realLeft 100 gives a maximum width of 40 + 149 = 189 and an arrow offset of 30; realLeft at
     * or left of left gives offset 0.
     */
    final void adapterBubbleLocation(int width, int left, int realLeft) {
        if (mMigrateBubble != null) {
            mMigrateBubble.setMaxWidth(left + (int) (width * HALF_FACTOR));
            if (realLeft > left) {
                mMigrateBubble.setArrowOffset((realLeft - left) / 2);
            } else {
                mMigrateBubble.setArrowOffset(0);
            }
            mMigrateBubble.updateBubble();
        }
    }

    /**
     * Second step of the guide: restores accessibility for the drag layer, switches to the
     * add-bubble state and tries to show that bubble right away.
     */
    private void handleMigrateBubbleDismissed() {
        ViewCompat.setImportantForAccessibility(mDragLayer,
                View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        mShowBubbleStatus = SHOW_ADD_BUBBLE;
        checkIfShowAddBubble(null);
        mMigrateBubble = null;
    }

    public void dismissMigrateBubble() {
        if (mMigrateBubble != null) {
            mMigrateBubble.dismiss();
            mMigrateBubble = null;
        }
    }

    private void dismissAddBubble() {
        if (mAddBubble != null) {
            mAddBubble.dismiss();
            mAddBubble = null;
        }
    }

    /**
     * The status is set to default after both dismissals, so the guide ends there whatever the
     * dismiss listeners set.
     */
    public void dismissAllBubble() {
        dismissMigrateBubble();
        dismissAddBubble();
        mShowBubbleStatus = SHOW_BUBBLE_DEFAULT;
    }

    /**
     * Restores only the guide step; a bundle without the key gives the default state, so no bubble
     * shows.
     */
    private void restoreFragmentInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        LogUtils.info(TAG, "restoreFragmentInstanceState " + savedInstanceState);
        mShowBubbleStatus = savedInstanceState.getInt(SHOULD_SHOW_BUBBLE,
                SHOW_BUBBLE_DEFAULT);
    }

    /**
     * False whenever the desktop adapter does not exist yet.
     */
    public boolean isAddIcon(int position) {
        return mListAdapter != null && position == mListAdapter.getAddIconPosition();
    }

    /**
     * Closes the delete menu, then requires a chosen app with a label, because the label is shown
     * in the uninstall authentication dialog. Only a successful authentication reaches
     * doDeletePackage; a failure is just logged and the choice stays stored.
     */
    public void preDeletePackage(View view) {
        if (view == null || mActivity == null) {
            return;
        }
        if (mDragLayer != null) {
            mDragLayer.removeDeleteMenu();
        }

        if (mPreDeletePackage == null) {
            return;
        }
        CharSequence name = mPreDeletePackage.getLabel();
        if (name == null) {
            return;
        }
        LogUtils.info(TAG, "start preDeletePackage");
        AuthParameters authParameters = AuthUtil.buildDialogAuthParameters(mActivity,
                AuthParameters.AuthActionType.TYPE_UNINSTALL, name.toString());
        AuthUtil.startDialogAuth(mActivity, new AuthResult() {
            @Override
            public void onFailed(int error) {
                LogUtils.error(TAG, "auth failed : " + error);
            }

            @Override
            public void onSucceed() {
                doDeletePackage();
            }
        }, authParameters);
    }

    /**
     * Uninstalls by the package of the chosen app's component through the launcher model; it does
     * nothing if the component or the model is missing.
     */
    private void doDeletePackage() {
        if (mPreDeletePackage == null || mPreDeletePackage.getComponentName() == null
                || getLauncherMode() == null) {
            return;
        }
        String packageName = mPreDeletePackage.getComponentName().getPackageName();
        LogUtils.info(TAG, "start do delete package. " + packageName);
        mLauncherMode.startUninstallLauncherPackage(packageName);
    }

    /**
     * Waits for the bubble's first layout, then reads its text view (second child of its column
     * root) and computes the card's distance from the start edge: left in LTR, root width minus
     * the card's right in RTL, minus 1. Example: an LTR card at left 300 gives 299. When
     * isChangeWidth is true, after a configuration change, the card's left is used as the anchor
     * left instead of the bubble root's.
     */
    private void setBubbleWidth(boolean isChangeWidth) {
        if (mMigrateBubble == null || mRootView == null) {
            return;
        }
        mMigrateBubble.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (mMigrateBubble == null) {
                    return;
                }
                mMigrateBubble.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final HwColumnRelativeLayout columnRootLayout = (HwColumnRelativeLayout) mMigrateBubble.getChildAt(0);
                final View bubbleTextView = columnRootLayout.getChildAt(1);
                if (bubbleTextView == null) {
                    return;
                }
                // Captured from the enclosing call, so the listener keeps the value passed when it
                // was added.
                final View anchorView = isChangeWidth ? mMigrateFromMainCard : columnRootLayout;
                final int left = anchorView == null ? 0 : anchorView.getLeft();
                final int textLeft = bubbleTextView.getLeft();
                if (mMigrateFromMainCard == null) {
                    return;
                }
                int cardLeft = 0;
                if (!ScreenUtil.isLayoutRtl(mActivity)) {
                    cardLeft = mMigrateFromMainCard.getLeft();
                } else {
                    cardLeft = mRootView.getWidth() - mMigrateFromMainCard.getRight();
                }

                final int adapterWidth = cardLeft - ADJUST_WIDTH_BASE;
                adapterBubbleLocation(adapterWidth, left, textLeft);
            }
        });
    }

    /**
     * Hiding the add icon is always allowed, but it is not shown again while the drag layer
     * reports an open delete menu or a drag in progress.
     */
    public void showAddIcon(boolean isShow) {
        if (getListView() == null || getListAdapter() == null) {
            return;
        }
        if (mDragLayer == null) {
            return;
        }
        if (isShow && mDragLayer.shouldHideAddIcon()) {
            LogUtils.warn(TAG, "Show delete menu or dragging item, don't show add icon");
            return;
        }
        getListAdapter().showAddIcon(isShow);
    }

    public void clearUserList() {
        LogUtils.info(TAG, "clearUserList");
        mUserAppList.clear();
    }

    @Override
    public void updateUserAppList(@NonNull List<LauncherAppBean> list) {
        LogUtils.info(TAG, "updateUserAppList" + list.size());
        if (mListAdapter != null) {
            mListAdapter.updateAppList(list);
        }
        if (mPagerListAdapter != null) {
            mPagerListAdapter.updateAppList(list);
        }
    }

    @Override
    public void updateDockerAppList(@NonNull List<LauncherAppBean> list) {
        LogUtils.info(TAG, "updateDockerAppList" + list.size());
        HotSeatManager.getInstance().updateData(list);
        if (mIsPagerShow) {
            updatePageHotSeatView();
            adjustHotSeatView();
        }
    }

    /**
     * Returns no menu for the add icon (tag equal to the add position), for packages in the
     * preload set, and for system apps unless the preferences record that the user installed them.
     * Otherwise the menu comes from the activity's drag layer, and the app is remembered for
     * preDeletePackage. When the activity is not the launcher activity, the app is still
     * remembered but null is returned.
     */
    public DeleteActionView showDeleteMenu(View view, LauncherAppBean holder) {
        if (view == null || holder == null || getListAdapter() == null) {
            LogUtils.error(TAG, "showDeleteMenu holder is null.");
            return null;
        }
        Object object = view.getTag();
        if (object instanceof Integer && ((Integer) object) == mListAdapter.getAddIconPosition()) {
            LogUtils.warn(TAG, "showDeleteMenu current is add icon.");
            return null;
        }

        SharedPreferences sp = null;
        Context context = GlobalContext.getThemedAppContext();
        if (context != null) {
            sp = context.getSharedPreferences("ParallelSpaceLauncher",
                    Context.MODE_PRIVATE);
        }
        if (PRELOAD_SYSTEM_APP_SET != null && PRELOAD_SYSTEM_APP_SET.contains(holder.getPackageName())) {
            LogUtils.info(TAG, "not allowed to uninstall system preload app: " + holder.getPackageName());
            return null;
        }
        LauncherActivityInfo applicationInfo = holder.getLauncherActivityInfo();
        if (applicationInfo != null && ApplicationUtil.isSystemApp(applicationInfo.getApplicationInfo())) {
            if ((sp == null) || (!SharedPreferenceUtil.getSystemAppStatus(sp, holder.getPackageName()))) {
                LogUtils.info(TAG, holder.getPackageName() + " is system app and not install by user");
                return null;
            }
            LogUtils.info(TAG, holder.getPackageName() + " is system app and install by user");
        }

        DeleteActionView menu = null;
        if (mActivity != null && mActivity instanceof ParallelSpaceLauncherActivity) {
            DragLayer dragLayer = ((ParallelSpaceLauncherActivity) mActivity).getDragLayer();
            menu = dragLayer.addDeleteMenu(view);
        }

        mPreDeletePackage = holder;
        return menu;
    }

    public PagerLayoutManager getPagerLayoutManager() {
        return mIsPagerShow ? mViewPagerLayoutManager : mPagerLayoutManager;
    }

    public void onItemDeleted(String pkgName) {
        LogUtils.info(TAG, "onItemDeleted packageName" + pkgName);
        HotSeatManager.getInstance().onItemDeleted(pkgName);
        if (pkgName != null && getListAdapter() != null) {
            getListAdapter().onItemDeleted(pkgName);
        }
    }

    /**
     * Always reads the desktop layout manager, whatever the mode, and gives -1 before initListView
     * created it.
     */
    public int getPagerIndex() {
        return mPagerLayoutManager != null ? mPagerLayoutManager.getCurrentPage() : -1;
    }

    public int getPageIndexByPos(int pos) {
        return mPagerLayoutManager != null ? mPagerLayoutManager.getPageIndexByPos(pos) : -1;
    }

    /**
     * Gives 0, RecyclerView.SCROLL_STATE_IDLE, when no layout manager exists, so isMoving then
     * reports false.
     */
    public int getPagerScrollState() {
        if (getPagerLayoutManager() != null) {
            return getPagerLayoutManager().getScrollState();
        }
        return 0;
    }

    public boolean isMoving() {
        if (getPagerScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            return false;
        }
        return true;
    }

    public boolean isLayoutComputing() {
        if (getListView() != null && getListView().isComputingLayout()) {
            return true;
        }
        return false;
    }

    /**
     * On the migrate step it shows the existing bubble again, or builds a new one once the
     * activity's enter animation is not playing; if the animation is playing, nothing shows now
     * and a later resume tries again.
     */
    private void updateBubbleStatus(boolean isFirst) {
        if (isFirst) {
            if (mMigrateBubble != null) {
                mMigrateBubble.show();
            } else if (mActivity instanceof ParallelSpaceLauncherActivity
                    && !((ParallelSpaceLauncherActivity) mActivity).isPlayingEnterAnim()) {
                showBubbleText();
            }
        }
    }

    /**
     * Opens the what's-new screen only on phones that are in the China area or are not
     * straight-board devices, only when the new-user status is not 1 and the what's-new status is
     * not 0, and never during the activity's enter animation.
     */
    public void showWhatsNew() {
        if (Constants.IS_TABLET) {
            return;
        }
        boolean isWidthLarge = ApplicationUtil.isChinaArea() || !ScreenUtil.isStraightBoardDevice();
        if (!isWidthLarge) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        int newUserStatus = SettingsDbUtil.getNewUserStatus(mActivity);
        if (newUserStatus == 1) {
            return;
        }
        int whatsNewStatus = SettingsDbUtil.getWhatsNewStatus(mActivity);
        if (whatsNewStatus == 0) {
            return;
        }
        if (mActivity instanceof ParallelSpaceLauncherActivity
                && !((ParallelSpaceLauncherActivity) mActivity).isPlayingEnterAnim()) {
            Intent intent = new Intent(mActivity, WhatsNewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivityCommon(mActivity, intent);
        }
    }

    private void initScreenSize() {
        if (mActivity != null) {
            mScreenSize[0] = mActivity.getResources().getConfiguration().screenWidthDp;
            mScreenSize[1] = mActivity.getResources().getConfiguration().screenHeightDp;
        }
    }

    /**
     * True only when the decor view is at most 500 px taller than the root view, and false if
     * either view is missing.
     */
    private boolean isShouldUpdateLayout() {
        View decorView = getDecorView();
        return decorView != null && mRootView != null && decorView.getHeight() - mRootView.getHeight() <= 500;
    }

    /**
     * Sizes the card icon from an sp dimension, so it scales with the font size, centers it
     * vertically and sets its end margin.
     */
    private void updateViewImage(View rootView, int iconId) {
        if (rootView == null) {
            return;
        }
        HwImageView image = rootView.findViewById(iconId);
        if (image == null) {
            return;
        }
        int width = (int) LauncherDisplayUtil.applyDimensionFromSp(mActivity,
                R.dimen.custom_launcher_card_icon_size);
        int height = (int) LauncherDisplayUtil.applyDimensionFromSp(mActivity,
                R.dimen.custom_launcher_card_icon_size);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.height = height;
        params.width = width;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        int startDpId = R.dimen.magic_dimens_element_horizontal_middle_2;
        params.setMarginEnd((int) LauncherDisplayUtil.applyDimensionFromSp(mActivity, startDpId));
        image.setLayoutParams(params);
    }

    /**
     * The description always gets the xs top margin. On tablets the title (one line) and
     * description auto-size down to the minimum text size from body1 and body2 sizes in 1 px
     * steps, and requestLayout is posted so the sizes are applied on the next frame.
     */
    private void updateAutoTextSizeAndViewMargin(View rootView, int mainTextId, int desTextId) {
        if (rootView == null) {
            return;
        }
        com.hihonor.uikit.phone.hwtextview.widget.HwTextView desText = rootView.findViewById(desTextId);
        if (desText != null) {
            LinearLayout.LayoutParams desLayout = (LinearLayout.LayoutParams) desText.getLayoutParams();
            desLayout.topMargin = LauncherDisplayUtil.applyDimensionFromDp(mActivity, R.dimen.margin_xs);
            desText.setLayoutParams(desLayout);
        }
        if (Constants.IS_TABLET) {
            com.hihonor.uikit.phone.hwtextview.widget.HwTextView mainText = rootView.findViewById(mainTextId);
            if (mainText != null) {
                int minSize = LauncherDisplayUtil.applyDimensionFromDp(mActivity, R.dimen.custom_min_text_size);
                int defSize = (int) LauncherDisplayUtil.applyDimensionFromSp(mActivity, R.dimen.magic_text_size_body1);
                int granularity = 1;
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mainText,
                        minSize, defSize, granularity, TypedValue.COMPLEX_UNIT_PX);
                mainText.setMaxLines(ROW_NUMBER_ONE);
                mainText.post(() -> mainText.requestLayout());
            }

            com.hihonor.uikit.phone.hwtextview.widget.HwTextView desAutoText = rootView.findViewById(desTextId);
            if (desAutoText != null) {
                int minSize = LauncherDisplayUtil.applyDimensionFromDp(mActivity, R.dimen.custom_min_text_size);
                int defSize = (int) LauncherDisplayUtil.applyDimensionFromSp(mActivity, R.dimen.magic_text_size_body2);
                int granularity = 1;
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(desAutoText,
                        minSize, defSize, granularity, TypedValue.COMPLEX_UNIT_PX);
                desAutoText.post(() -> desAutoText.requestLayout());
            }
        }
    }

    /**
     * Places the move-in and move-out cards and sizes them. With 2 or more rows the cards stay in
     * the main container, and any move in/out ViewPager page is taken apart and its card moved
     * back. With fewer rows the card moves into a new first ViewPager page. In both cases the
     * remaining pages are rewrapped at the current mGridHeight, the adapter is replaced and the
     * page data reset.
     */
    private void adjustMoveInOutView(int realRowNum,int dialogRst, int rootViewRst, int columnSize) {
        if (mActivity == null || mRootView == null) {
            return;
        }
        LogUtils.debug(TAG, "adjustMoveInOutView rowNum:" + realRowNum);
        boolean isShowPager = realRowNum >= 2;
        View cardView = mRootView.findViewById(R.id.launcher_card_view_layout);
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            ArrayList<View> viewLists = ((DockPagerAdapter) mViewPager.getAdapter()).getViewLists();
            ViewGroup cardLayout = null;
            for (View layout : viewLists) {
                // Pages are told apart only by the wrapper's tag, so every page added to the
                // adapter must carry one of the PAGE_ITEM tags.
                if (PAGE_ITEM_MOVE_IN_OUT.equals(layout.getTag().toString())) {
                    cardLayout = (ViewGroup) layout;
                    break;
                }
            }
            ArrayList<View> updateList = new ArrayList<>();
            // Card moves in either direction happen only while its current place holds it, so
            // repeated layouts with the same row count leave the pages as they are.
            if (isShowPager) {
                if (cardLayout != null) {
                    View cardChild = cardLayout.getChildAt(0);
                    if (cardChild != null) {
                        cardLayout.removeView(cardChild);
                        mMigrateContainer.addView(cardChild);
                        mViewPager.removeAllViews();
                        for (View view : viewLists) {
                            if (!PAGE_ITEM_MOVE_IN_OUT.equals(view.getTag().toString())) {
                                updateList.add(updateViewPagerChildView(view, mGridHeight));
                            }
                        }
                    }
                }
            } else {
                if (cardLayout == null) {
                    View cardChild = mMigrateContainer.getChildAt(0);
                    if (cardChild != null) {
                        mMigrateContainer.removeView(cardChild);
                        mViewPager.removeAllViews();
                        updateList.add(createViewPagerChildView(cardChild, PAGE_ITEM_MOVE_IN_OUT, mGridHeight));
                        for (View view : viewLists) {
                            updateList.add(updateViewPagerChildView(view, mGridHeight));
                        }
                    }
                }
            }
            // A new adapter is set only when the pages were rebuilt; resetPageData gets the index
            // of the last page, size minus 1.
            if (!updateList.isEmpty()) {
                DockPagerAdapter pagerAdapter = new DockPagerAdapter(updateList);
                mViewPager.setAdapter(pagerAdapter);
                mViewPagerLayoutManager.resetPageData(updateList.size() - 1);
            }
        }
        if (cardView == null) {
            return;
        }
        cardView.setVisibility(View.VISIBLE);
        int cardWidth = dialogRst - rootViewRst * 2;
        updateViewSize(cardView, cardWidth , mGridHeight);
        int imageSize = LauncherDisplayUtil.applyDimensionFromDp(mActivity,
                R.dimen.custom_launcher_card_app_icon_size);
        // A zero or negative column count is treated as 1 so the division below cannot fail.
        columnSize = columnSize <= 0 ? ROW_NUMBER_ONE : columnSize;
        int constraintColumn = cardWidth / columnSize;
        int iconSize = mGridHeight > imageSize ? imageSize : mGridHeight;
        boolean isEvenColumn = mColumnNum % 2 == 0;
        int halfLayoutColumn = mColumnNum / 2;
        int iconDisplaySize = mGridViewUtil.getAppIconSize();
        int spacingSize = (int) mActivity.getResources().getDimension(
                R.dimen.magic_dimens_element_horizontal_small);
        // Each card spans about half the columns. Example: card width 1000 and 4 columns give a
        // 250 px column. With mColumnNum 4 (even) and a 150 px icon and 16 px spacing, the width
        // is 250*1 + 150 - 32 = 368; with mColumnNum 5 (odd) it is 250*2 = 500.
        int cardViewWidth = isEvenColumn ? constraintColumn * (halfLayoutColumn - 1) + iconDisplaySize
                - spacingSize * 2 : constraintColumn * halfLayoutColumn;
        if (mMigrateToMainCard == null || mMigrateFromMainCard == null) {
            return;
        }
        // Insets each card so its edge lines up with an icon rather than a cell edge: (250 -
        // 150)/2 + 16 = 66 with the numbers above.
        int marginOffset = (constraintColumn - iconDisplaySize) / 2 + spacingSize;
        boolean isRTL = ScreenUtil.isLayoutRtl(mActivity);
        LinearLayout.LayoutParams toParams = new LinearLayout.LayoutParams(mMigrateToMainCard.getLayoutParams());
        // In RTL the outer margins swap sides, so the two cards keep the same inset away from the
        // screen edges.
        if (isRTL) {
            toParams.rightMargin = marginOffset;
        } else {
            toParams.leftMargin = marginOffset;
        }
        mMigrateToMainCard.setLayoutParams(toParams);
        LinearLayout.LayoutParams fromParams = new LinearLayout.LayoutParams(mMigrateFromMainCard.getLayoutParams());
        if (isRTL) {
            fromParams.leftMargin = marginOffset;
        } else {
            fromParams.rightMargin = marginOffset;
        }
        mMigrateFromMainCard.setLayoutParams(fromParams);
        updateViewSize(mMigrateToMainCard, cardViewWidth, iconSize);
        updateViewSize(mMigrateFromMainCard, cardViewWidth, iconSize);
        updateMoveLayoutMargin(mMigrateFromMainCard, R.id.move_in_text_view);
        updateMoveLayoutMargin(mMigrateToMainCard, R.id.move_out_text_view);
        updateAutoTextSizeAndViewMargin(mMigrateFromMainCard, R.id.move_in_title, R.id.move_in_des);
        updateAutoTextSizeAndViewMargin(mMigrateToMainCard, R.id.move_out_title, R.id.move_out_des);
        updateViewImage(mMigrateFromMainCard, R.id.move_in_icon);
        updateViewImage(mMigrateToMainCard, R.id.move_out_icon);
    }

    /**
     * Edits the existing layout params in place without calling setLayoutParams, so the new size
     * applies on a later layout pass; views without params are skipped.
     */
    private void updateViewSize(View view, int width, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    /**
     * Gives the text block the same start and end margin, from a dp dimension; a zero id is
     * ignored.
     */
    private void updateMoveLayoutMargin(View rootView, int textId) {
        if (rootView == null || textId == 0) {
            return;
        }
        LinearLayout moveLayout = rootView.findViewById(textId);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
        int size = LauncherDisplayUtil.applyDimensionFromDp(mActivity,
                R.dimen.magic_dimens_element_horizontal_middle_2);
        params.setMarginStart(size);
        params.setMarginEnd(size);
        moveLayout.setLayoutParams(params);
    }

    private void updateIndicatorColor(int color) {
        if (mPageIndicator != null) {
            mPageIndicator.setViewTextColor(color);
        }
        if (mPagerPageIndicator != null) {
            mPagerPageIndicator.setViewTextColor(color);
        }
    }

    @Override
    public void setLauncherTextColor(int color) {
        if (mActivity == null) {
            return;
        }
        int secondColor = color == Color.WHITE ? mActivity.getColor(
                R.color.magic_color_text_secondary_dark) : mActivity.getColor(
                R.color.magic_color_text_secondary);

        if (mListAdapter != null) {
            mListAdapter.setTextColor(color);
        }
        if (mPagerListAdapter != null) {
            mPagerListAdapter.setTextColor(color);
        }
        LauncherGridViewUtil.getInstance().setTextColor(color);
        updateMoveInOutTextColor(color, secondColor);
        updateTimeCardTextColor(color);
        updateIndicatorColor(color);
    }

    private void updateMoveInOutTextColor(int textColor, int subColor) {
        if (mMigrateToMainCard != null) {
            TextView mainText = mMigrateToMainCard.findViewById(R.id.move_out_title);
            TextView subText = mMigrateToMainCard.findViewById(R.id.move_out_des);
            if (mainText != null) {
                mainText.setTextColor(textColor);
            }
            if (subText != null) {
                subText.setTextColor(subColor);
            }
        }

        if (mMigrateFromMainCard != null) {
            TextView mainText = mMigrateFromMainCard.findViewById(R.id.move_in_title);
            TextView subText = mMigrateFromMainCard.findViewById(R.id.move_in_des);
            if (mainText != null) {
                mainText.setTextColor(textColor);
            }
            if (subText != null) {
                subText.setTextColor(subColor);
            }
        }
    }

    private void updateTimeCardTextColor(int textColor) {
        if (mClockView == null) {
            return;
        }
        mClockView.updateTextColor(textColor);
    }


    public boolean isPausingState() {
        return isPausing;
    }

    public boolean isTouching() {
        return (mAppIconEventAction == MotionEvent.ACTION_DOWN
                || MotionEvent.ACTION_MOVE == mAppIconEventAction);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mActivity == null) {
            return;
        }
        LogUtils.info(TAG, "onConfigurationChanged");
        if (mActivity instanceof ParallelSpaceLauncherActivity) {
            ((ParallelSpaceLauncherActivity) mActivity).getDragLayer().removeDeleteMenu();
        }

        final int newWidth = newConfig.screenWidthDp;
        final int newHeight = newConfig.screenHeightDp;

        if (mScreenSize[0] != newWidth || mScreenSize[1] != newHeight) {
            registerListViewLayoutListener();
            // INVISIBLE rather than GONE keeps the list's space so surrounding views do not shift
            // during relayout.
            if (mListView.getVisibility() != View.GONE) {
                mListView.setVisibility(View.INVISIBLE);
            }
            mScreenSize[0] = newWidth;
            mScreenSize[1] = newHeight;
            if (!ScreenUtil.isFolderExpanded()
                    || !ScreenUtil.isLandscape(mActivity)
                    || !ScreenUtil.isSplitWindowMode(mActivity)) {
                int width = DataProcessUtil.dip2px(mActivity, newConfig.screenWidthDp);
                int heightPad = mActivity.findViewById(R.id.toolbar_container_watermark).getHeight();
                int height = DataProcessUtil.dip2px(mActivity,
                        newConfig.screenHeightDp) - heightPad;
                updateLayout(width, height);
            }
        }
        if (mMigrateBubble != null && mMigrateBubble.isShowing()) {
            setBubbleWidth(true);
        }
    }

    public AppListView getListView() {
        return mIsPagerShow ? mPagerListView : mListView;
    }

    public UserCardViewListAdapter getListAdapter() {
        return mIsPagerShow ? mPagerListAdapter : mListAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate");
        registerSystemThemeChangedReceiver();
        registerDesktopLayoutChangedReceiver();
        registerLocalChangeReceiver();
        registerAppHintObserver();
        if (mActivity != null && mActivity instanceof ParallelSpaceLauncherActivity) {
            if (getLauncherMode() != null) {
                LogUtils.info(TAG, "onCreate init launcherMode");
                mLauncherMode.init((ParallelSpaceLauncherActivity) mActivity, this);
                if (ProfileUtil.isPSRunning(mActivity)) {
                    mLauncherMode.startLoader(true);
                }
            }
            if (Constants.IS_TABLET) {
                if (!ScreenUtil.isSmallTablet(getActivity())) {
                    mGridViewUtil = new TabletGridCalculator((ParallelSpaceLauncherActivity)mActivity);
                } else{
                    mGridViewUtil = new TabletSmallGridCalculator((ParallelSpaceLauncherActivity)mActivity);
                }
            } else {
                mGridViewUtil = new NormalGridCalculator((ParallelSpaceLauncherActivity)mActivity);
            }
            LauncherGridViewUtil.getInstance().setGridCalculator(mGridViewUtil);
        }
        LogUtils.info(TAG, "onCreate done");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        determineLayoutType();
        initListView();
        if (mActivity instanceof ParallelSpaceLauncherActivity) {
            DragController dragController = ((ParallelSpaceLauncherActivity) mActivity).getDragController();
            if (dragController != null) {
                dragController.addDragListener(this);
                dragController.addDropTarget(mListView);
                dragController.addDropTarget(mHotSeatLayout);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        mInflater = inflater;
        mContainer = container;
        int res = R.layout.pspace_launcher_fragment;
        mLauncherView = inflater.inflate(res, container, false);
        mRootView = mLauncherView.findViewById(R.id.root_fragment);
        mRootView.setVisibility(View.INVISIBLE);
        mListView = mLauncherView.findViewById(R.id.list_view);
        mPageIndicator = mLauncherView.findViewById(R.id.pager_indicator);
        mMigrateContainer = mLauncherView.findViewById(R.id.launcher_card_view_layout_container);
        mMigrateToMainCard = mLauncherView.findViewById(R.id.migrate_to_main_card);
        mCardViewLayout = mRootView.findViewById(R.id.launcher_card_view_layout);
        if (mMigrateToMainCard != null) {
            mMigrateToMainCard.setOnClickListener(view -> actionMigrateToMain(view));
            setMigrateCardBlur(mMigrateToMainCard);
        }
        mMigrateFromMainCard = mLauncherView.findViewById(R.id.migrate_from_main_card);
        if (mMigrateFromMainCard != null) {
            mMigrateFromMainCard.setOnClickListener(view -> actionMigrateFromMain(view));
            setMigrateCardBlur(mMigrateFromMainCard);
        }
        if (TIBETAN_LANGUAGE_CODE.equals(Locale.getDefault().getLanguage())) {
            TextView mDescribeTextView = mLauncherView.findViewById(R.id.move_out_des);
            TextView mDescribeTextView1 = mLauncherView.findViewById(R.id.move_in_des);
            final float multiplier = 1.3f;
            final int addSpace = 0;
            if (mDescribeTextView != null && mDescribeTextView1 != null) {
                mDescribeTextView.setLineSpacing(addSpace, multiplier);
                mDescribeTextView1.setLineSpacing(addSpace, multiplier);
            }
        }
        mClockView = mLauncherView.findViewById(R.id.clock_view);
        mMigrateToMainCardLayout = mLauncherView.findViewById(R.id.migrate_to_main_card_layout);
        mMigrateFromMainCardLayout = mLauncherView.findViewById(R.id.migrate_from_main_card_layout);
        mHotSeatLayout = mLauncherView.findViewById(R.id.hot_seat_cell_layout);
        if (mActivity != null && mActivity instanceof ParallelSpaceLauncherActivity) {
            mDragLayer = ((ParallelSpaceLauncherActivity) mActivity).getDragLayer();
        }
        mViewPagerViewStub = mLauncherView.findViewById(R.id.view_pager_layout_viewstub);
        mViewPagerIndicatorViewStub = mLauncherView.findViewById(R.id.view_pager_indicator_layout_viewstub);
        mHotseatFrameLayout = mLauncherView.findViewById(R.id.hotseat);
        restoreFragmentInstanceState(savedInstanceState);
        initScreenSize();
        return mLauncherView;
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissDeleteMenu();
        if (mRootView != null && mRootLayoutListener != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mRootLayoutListener);
        }
        LogUtils.info(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        dismissAllBubble();
        if (mActivity instanceof ParallelSpaceLauncherActivity) {
            DragController dragController = ((ParallelSpaceLauncherActivity) mActivity)
                    .getDragController();
            if (dragController != null) {
                dragController.removeDragListener(this);
            }
        }
        unregisterSystemThemeChangedReceiver();
        unregisterDesktopLayoutChangedReceiver();
        unregisterLocalChangeReceiver();
        unregisterAppHintObserver();
        if (mListAdapter != null) {
            mListAdapter.clearData();
            mListAdapter.stopLoadThumbnailThread();
            mListAdapter = null;
        }
        if (mPagerListAdapter != null) {
            mPagerListAdapter.clearData();
            mPagerListAdapter.stopLoadThumbnailThread();
            mPagerListAdapter = null;
        }
        dismissAllDialog();
        iconHash = FileUtil.getFileHash(ICON_SIZE);
        SharedPreferenceUtil.saveIconHash(mActivity, iconHash);
        SharedPreferenceUtil.setOverlayIconColorType(mActivity, getCurrentOverlayColorType());
    }

    private void dismissAllDialog() {
        if (mBindFingerDialog != null) {
            if (mBindFingerDialog.isShowing()) {
                mBindFingerDialog.dismiss();
            }
            mBindFingerDialog = null;
        }
        if (mBindFaceDialog != null) {
            if (mBindFaceDialog.isShowing()) {
                mBindFaceDialog.dismiss();
            }
            mBindFaceDialog = null;
        }
    }

    /**
     * The model list is copied under its lock, then the dock apps are added; clearing each label
     * makes the adapters load it again on the next bind.
     */
    private void clearLabelCache() {
        if (getLauncherMode() == null) {
            return;
        }
        ArrayList<LauncherAppBean> list;
        synchronized (mLauncherMode.getLock()) {
            list = new ArrayList<>(mLauncherMode.getAppList());
        }
        list.addAll(HotSeatManager.getInstance().getDockerAppList());
        for (LauncherAppBean holder : list) {
            if (holder != null) {
                holder.setLabel(null);
            }
        }
    }

    @Override
    public void clearCache() {
        iconHash = SharedPreferenceUtil.getIconHash(mActivity);
        if (iconHash == null) {
            iconHash = FileUtil.getFileHash(ICON_SIZE);
        }
        String hashValueNew = FileUtil.getFileHash(ICON_SIZE);
        boolean diffHash = hashValueNew != null && !hashValueNew.equals(iconHash);
        if (diffHash || checkIconColorChanged()) {
            LogUtils.info(TAG, "clear app icon cache.");
            LauncherModel.getInstance().clearAppIconCache();
        }
        String currentLanguage = SharedPreferenceUtil.getSystemLanguage(mActivity);
        if (!Locale.getDefault().getLanguage().equals(currentLanguage)) {
            SharedPreferenceUtil.saveSystemLanguage(mActivity, Locale.getDefault().getLanguage());
            clearLabelCache();
        }
    }

    /**
     * Saves the new type at once, so a change is reported by only one call.
     */
    private boolean checkIconColorChanged() {
        if (mActivity == null) {
            return false;
        }
        int currentColorType = getCurrentOverlayColorType();
        int oldColorType = SharedPreferenceUtil.getOverlayIconColorType(mActivity);
        if (currentColorType != oldColorType) {
            LogUtils.info(TAG, "checkIconColorStatus newColorType " + currentColorType
                    + "; oldColorType " + oldColorType);
            SharedPreferenceUtil.setOverlayIconColorType(mActivity, currentColorType);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when the resource cannot be read, so a missing resource counts as type 0 in the
     * stored comparison.
     */
    private int getCurrentOverlayColorType() {
        int colorType = 0;
        try {
            // integer resource of the system overlay icon colour type
            colorType = mActivity.getResources().getInteger(34275345);
        } catch (Exception e) {
            LogUtils.error(TAG, "checkIconColorStatus error : " + e.getMessage());
        }
        return colorType;
    }

    /**
     * Blur is applied only when the device reports blur as enabled.
     */
    private void setMigrateCardBlur(HwColumnRelativeLayout rootView) {
        if (HnBlurSwitch.isDeviceBlurAbilityOn(GlobalContext.getThemedAppContext())) {
            HnBlurSwitch blur = new HnBlurSwitch(GlobalContext.getThemedAppContext(), rootView, 107);
            blur.setViewBlurEnable(true);
        }
    }

    /**
     * The clock card shows only when at least 3 rows fit; it takes the width minus both start
     * margins and one row's height, and its text size follows the row height.
     */
    private void adjustTimeCardView(int realRowNum, int dialogResult, int rootViewRst) {
        if (mRootView == null) {
            return;
        }
        boolean isShowPager = realRowNum >= 3;
        View cardView = mRootView.findViewById(R.id.launcher_time_card_view);
        if (!isShowPager) {
            cardView.setVisibility(View.GONE);
            return;
        }
        cardView.setVisibility(View.VISIBLE);
        LauncherClockView timeTextView = cardView.findViewById(R.id.clock_view);
        timeTextView.updateTextSize(mGridHeight);
        int cardWidth = dialogResult - rootViewRst * 2;
        updateViewSize(cardView, cardWidth, mGridHeight);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart");
        if (mRootView != null) {
            if (mRootLayoutListener == null) {
                mRootLayoutListener = new RootLayoutListener();
            }
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mRootLayoutListener);
        }
        if (!mUserAppList.isEmpty() || !HotSeatManager.getInstance().getDockerAppList().isEmpty()) {
            LauncherModel.getInstance().checkAppList();
        }
        if (isSystemThemeChanged) {
            isSystemThemeChanged = false;
            if (mListAdapter != null && (!mIsViewStubInflate || mPagerListAdapter != null)) {
                notifyListDataChanged();
            }
            HotSeatManager.getInstance().updateLayout(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(SHOULD_SHOW_BUBBLE, mShowBubbleStatus);
        }
    }

    private void refreshDateAndTime() {
        if (mClockView != null) {
            Calendar calendar = Calendar.getInstance();
            mClockView.updateTime(calendar);
            mClockView.setFixedTimeZone(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPausing = false;
        refreshDateAndTime();
        LogUtils.info(TAG, "onResume Done");
        actionFirstEnter();
    }

    /**
     * On the first resume ever (preference not yet set) it adds the launcher shortcut, records
     * that, and starts the guide at the migrate step. Every resume then tries the bubble for the
     * current step and the what's-new screen.
     */
    private void actionFirstEnter() {
        if (mActivity == null) {
            return;
        }
        SharedPreferences sp = mActivity.getSharedPreferences(
                "ParallelSpaceLauncher", Context.MODE_PRIVATE);
        if (!SharedPreferenceUtil.getLauncherStatus(sp)) {
            LauncherShortCutManager.addShortCut(mActivity);
            SharedPreferenceUtil.setLauncherStatus(sp, true);
            mShowBubbleStatus = SHOW_MIGRATE_BUBBLE;
        }
        updateBubbleStatus(mShowBubbleStatus == SHOW_MIGRATE_BUBBLE);
        showWhatsNew();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause");
        if (LauncherAnimationUtil.getIsDragViewAnimStart() && mDragLayer != null) {
            mDragLayer.cancelDrag();
        }
        if (getLauncherMode() != null && mUserAppList.size() > 0) {
            mLauncherMode.saveAllAppList(mUserAppList, HotSeatManager.getInstance().getDockerAppList());
        }
        isPausing = true;
    }

    @Override
    public void onDragStart(DragObject dragObject, DragOptions options) {
        showAddIcon(false);
    }

    @Override
    public void onDragAnimationEnd() {

    }

    @Override
    public void onDragEnd() {
        showAddIcon(true);
    }

    /**
     * Casts the activity to the launcher activity without checking, so it must run only while
     * attached to one; it also needs mGridViewUtil from onCreate.
     */
    private void determineLayoutType() {
        int layoutType = SharedPreferenceUtil.getLayoutType(mActivity);
        ((ParallelSpaceLauncherActivity) mActivity).setLayoutType(layoutType);
        mColumnNum = mGridViewUtil.getDefaultColumnSize();
        mRowNum = mGridViewUtil.getDefaultRowSize();
    }

    @Override
    public void scrollLeft() {
        LogUtils.info(TAG, "scrollLeft ");
        if (mInScrollArea && mPagerLayoutManager != null) {
            mPagerLayoutManager.smoothPrePage();
        }
    }

    @Override
    public void scrollRight() {
        LogUtils.info(TAG, "scrollRight ");
        if (mInScrollArea && mPagerLayoutManager != null) {
            mPagerLayoutManager.smoothNextPage();
        }
    }

    @Override
    public boolean onEnterScrollArea(int x, int y, int direction) {
        if (mPagerLayoutManager != null) {
            mInScrollArea = true;
            int page = mPagerLayoutManager.getCurrentPage() + (direction == 0 ? -1 : 1);
            LogUtils.info(TAG, "onEnterScrollArea page is " + page);
            if (page >= 0 && page < mPagerLayoutManager.getPageCount()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onExitScrollArea() {
        mInScrollArea = false;
        return true;
    }

    @Override
    public void onAppClickListener(View view, int pos, LauncherAppBean holder) {
        if (holder == null || mActivity == null || view == null
                || isBubbleShow() || !mDragLayer.isDragEnable()) {
            LogUtils.info(TAG, pos + " parameter is null");
            return;
        }
        ComponentName componentName = holder.getComponentName();
        if (componentName == null
                || holder.getInstallStatus() != LauncherAppBean.ApkInstallStatus.INSTALLED) {
            return;
        }

        String reportContent = null;
        if ("com.android.settings".equals(holder.getPackageName())) {
            Intent intent = new Intent(mActivity, ParallelSpaceSettingsActivity.class);
            intent.putExtra("fromActivity", "fromLauncher");
            reportContent = mActivity.getPackageName();
            ActivityUtil.startMainSpaceActivity(
                    mActivity, intent, getLauncherOptions(mActivity, view).toBundle());
        } else if ("com.hihonor.parallelspace.tips.TipsActivity".equals(
                holder.getComponentName().getClassName())) {
            Intent intent = new Intent(mActivity, TipsActivity.class);
            intent.putExtra("fromActivity", "fromLauncher");
            reportContent = mActivity.getPackageName() + ".tips";
            ActivityUtil.startMainSpaceActivity(
                    mActivity, intent, getLauncherOptions(mActivity, view).toBundle());
            SettingsDbUtil.setTipsRedCircle(mActivity, 0);
            ReportUtil.reportData(992311021, "{\"type\":%d, \"action\":%d}", 0, 1);
        } else {
            ActivityOptions options = null;
            if (!ScreenUtil.isSplitWindowMode(mActivity)
                    && !ScreenUtil.isFreeFormWindowMode(mActivity)
                    && !SettingsDbUtil.isAnimationScaleClosed(mActivity)) {
                options = new QuickAppTransitionManager().getActivityLaunchOptions(mActivity, view);
            }
            if (options == null) {
                options = getLauncherOptions(mActivity, view);
            }
            if (ApplicationUtil.getAppUpdatingName(mActivity).contains(holder.getPackageName())) {
                LogUtils.warn(TAG, holder.getPackageName() + " is updating.");
                Toast.makeText(mActivity,
                        mActivity.getText(R.string.update_package_message), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(componentName);
            reportContent = holder.getPackageName();
            ActivityUtil.setWindowModeForIntent(mActivity, options, intent);
            ActivityUtil.startParallelSpaceActivity(
                    mActivity, intent, options.toBundle());
        }
        ReportUtil.reportData(992311006, "{\"application_name\":\"%s\"}", reportContent);
    }

    @Override
    public boolean onLongClick(View v) {
        if (mActivity == null || mRootView == null) {
            return false;
        }
        if (LauncherAnimationUtil.getIsDragViewAnimStart()) {
            return false;
        }
        if (!mDragLayer.isDragEnable()) {
            return false;
        }
        Object object = v.getTag();
        LogUtils.info(TAG, "onLongClick tag " + object);
        if (object == null) {
            return false;
        }
        LauncherAppBean holder = null;
        if (object instanceof LauncherAppBean) {
            holder = (LauncherAppBean) object;
        } else if (object instanceof Integer) {
            int pos = (Integer) object;
            if (pos >= 0 && pos < mUserAppList.size()) {
                holder = mUserAppList.get(pos);
            }
        }
        LogUtils.info(TAG, "onLongClick bean " + holder);
        if (holder == null) {
            return false;
        }
        DragLayer dragLayer = mDragLayer;
        View menuView = dragLayer.getDeleteMenu();
        if (menuView != null) {
            return true;
        }
        DeleteActionView menu = showDeleteMenu(v, holder);
        // Scale is reset to 1 before the drag view is built from the icon.
        v.setScaleX(1);
        v.setScaleY(1);

        if (mActivity instanceof ParallelSpaceLauncherActivity) {
            if (mIsPagerShow) {
                if (menu != null) {
                    DragView dragView = ((ParallelSpaceLauncherActivity) mActivity).getDragLayer()
                            .createDragView(v, holder);
                    if (dragView != null) {
                        dragView.show(0, 0);
                    }
                }
            } else {
                View parent = (View) v.getParent().getParent();
                DragOptions options = new DragOptions(parent);
                if (menu != null) {
                    options.setupPreCondition(menu.createPreDragCondition());
                }
                LauncherAnimationUtil.setIsDragViewAnimStart(true);
                ((ParallelSpaceLauncherActivity) mActivity).getDragLayer().startDrag(options, v, holder);
                parent.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    /**
     * Created once; the null check stops a second registration if called again before
     * unregistering.
     */
    private void registerDesktopLayoutChangedReceiver() {
        if (mDesktopLayoutChangedReceiver == null && mActivity != null) {
            mDesktopLayoutChangedReceiver = new DesktopLayoutChangedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.hihonor.parallelspace.DESKTOP_REFRESH");
            ActivityUtil.registerBroadcasterReceiver(mActivity, mDesktopLayoutChangedReceiver, intentFilter, true);
        }
    }

    private void unregisterDesktopLayoutChangedReceiver() {
        if (mDesktopLayoutChangedReceiver != null) {
            mActivity.unregisterReceiver(mDesktopLayoutChangedReceiver);
            mDesktopLayoutChangedReceiver = null;
        }
    }

    /**
     * Creates a new receiver on each call; onCreate is its only caller and onDestroy unregisters
     * it.
     */
    private void registerLocalChangeReceiver() {
        if (mActivity != null) {
            mLocalChangeReceiver = new LocaleChangeReceiver();
            ActivityUtil.registerBroadcasterReceiver(mActivity, mLocalChangeReceiver,
                    new IntentFilter(Intent.ACTION_LOCALE_CHANGED), true);
        }
    }

    /**
     * Registers one observer for all badge keys. Unread calls are watched for the parallel-space
     * user, unread SMS in global settings, the rest in secure settings; each registration also
     * covers descendant URIs.
     */
    private void registerAppHintObserver() {
        if (mAppHintObserver == null) {
            mAppHintObserver = new AppHintObserver(this);
        }
        ContentObserverUtil.registerContentObserver(GlobalContext.getThemedAppContext().getContentResolver(),
                SettingsDbUtil.getSettingSecureUri("parallel_space_sim_red_circle"),
                true, mAppHintObserver);
        ContentObserverUtil.registerContentObserver(GlobalContext.getThemedAppContext().getContentResolver(),
                SettingsDbUtil.getSettingSecureUri("parallel_space_location_red_circle"),
                true, mAppHintObserver);
        ContentObserverUtil.registerContentObserver(GlobalContext.getThemedAppContext().getContentResolver(),
                SettingsDbUtil.getSettingSecureUri("parallel_space_ad_red_circle"),
                true, mAppHintObserver);
        ContentObserverUtil.registerContentObserver(GlobalContext.getThemedAppContext().getContentResolver(),
                SettingsDbUtil.getSettingGlobalUri("parallel_space_unread_sms"), true,
                mAppHintObserver);
        ContentObserverUtil.registerContentObserverWithUser(GlobalContext.getThemedAppContext().getContentResolver(),
                SettingsDbUtil.getSettingSecureUri("parallel_space_unread_calls"),
                true, mAppHintObserver, ProfileUtil.getParallelSpaceUserId(GlobalContext.getThemedAppContext()));
        ContentObserverUtil.registerContentObserver(GlobalContext.getThemedAppContext().getContentResolver(),
                SettingsDbUtil.getSettingSecureUri("parallel_space_tips_red_circle"),
                true, mAppHintObserver);
        ContentObserverUtil.registerContentObserver(GlobalContext.getThemedAppContext().getContentResolver(),
                SettingsDbUtil.getSettingSecureUri("parallel_space_traceless_red_circle"),
                true, mAppHintObserver);
    }

    /**
     * Without an activity it returns the singleton without keeping it. With a launcher activity
     * the singleton is stored and initialized once. A set model is returned as it is.
     */
    private LauncherModel getLauncherMode() {
        if (mActivity == null) {
            return LauncherModel.getInstance();
        }
        if (mLauncherMode == null && mActivity instanceof ParallelSpaceLauncherActivity) {
            mLauncherMode = LauncherModel.getInstance();
            mLauncherMode.init((ParallelSpaceLauncherActivity) mActivity, this);
        }
        return mLauncherMode;
    }

    private boolean isAddBubbleShowing() {
        return mAddBubble != null && mAddBubble.isShowing();
    }

    /**
     * True if either guide bubble is visible; file manager opening and app clicks are blocked
     * while it is.
     */
    public boolean isBubbleShow() {
        return (mMigrateBubble != null && mMigrateBubble.isShowing()) || isAddBubbleShowing();
    }

    /**
     * Anchors the add bubble at the horizontal center of the icon's top edge, e.g. an icon at
     * (800,1900) 120 px wide gives (860,1900). A zero coordinate on either axis is taken as not
     * laid out and skipped. A bubble that is already showing is only moved, and only if the icon
     * moved.
     */
    private void locateAddBubble(View mView) {
        if (mShowBubbleStatus != SHOW_ADD_BUBBLE || mActivity == null) {
            return;
        }
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        int positionX = location[0];
        int positionY = location[1];
        if (positionX == 0 || positionY == 0) {
            return;
        }
        LogUtils.info(TAG, "positionX =" + positionX + " positionY =" + positionY);
        if (mAddBubble != null && mAddBubble.isShowing()) {
            if (positionX != mAddBubbleLocation[0] || positionY != mAddBubbleLocation[1]) {
                mAddBubble.setAnchorLocation(positionX + (mView.getWidth() / 2), positionY);
                mAddBubble.updateBubble();
                mAddBubbleLocation = location;
            }
            return;
        }
        mAddBubbleLocation = location;
        mAddBubble = new HnBubbleView(mActivity, 0);
        if (HnBlurSwitch.isDeviceBlurAbilityOn(GlobalContext.getThemedAppContext())) {
            mAddBubble.setViewBlurEnable(true);
        }
        mAddBubble
                .setAnchorLocation(positionX + (mView.getWidth() / 2), positionY)
                .setMessage(mActivity.getString(R.string.launcher_guide_description_add_app))
                .setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM)
                .setCancelButton(view -> handleAddBubbleCancel(view));

        mAddBubble.setOnBubbleDismissListener(() -> handleAddBubbleDismissed());
        ViewCompat.setImportantForAccessibility(mDragLayer, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        mAddBubble.show();
    }

    private void handleAddBubbleCancel(View view) {
        dismissAddBubble();
    }

    /**
     * Ends the guide: restores accessibility and, outside the demo version, starts the
     * fingerprint-then-face binding offer.
     */
    private void handleAddBubbleDismissed() {
        ViewCompat.setImportantForAccessibility(mDragLayer,
                View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        if (!ApplicationUtil.isDemoVersion()) {
            bindFingerOrFace();
        }
        mShowBubbleStatus = SHOW_BUBBLE_DEFAULT;
        mAddBubble  = null;
    }

    /**
     * Shows the fingerprint dialog only if fingerprints are enrolled; both buttons lead on to the
     * face offer, the positive one after storing setting 0. Without enrolled fingerprints it goes
     * straight to bindFace. A dialog that is already showing is not built again.
     */
    private void bindFingerOrFace() {
        if (mBindFingerDialog == null || !mBindFingerDialog.isShowing()) {
            if (mActivity == null) {
                return;
            }
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout customDialogView = (LinearLayout) layoutInflater
                    .inflate(R.layout.layout_dialog_bind_finger_or_face, null);
            AppCompatImageView imageView = customDialogView.findViewById(R.id.iv_dialog_settings);
            HwTextView tvTitle = customDialogView.findViewById(R.id.tv_dialog_title_settings);
            HwTextView tvContent = customDialogView.findViewById(R.id.tv_dialog_content_settings);

            FingerprintManager fp = (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fp != null && fp.hasEnrolledFingerprints()) {
                imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_finger));
                tvTitle.setText(mActivity.getResources().getText(R.string.text_title_bind_finger_settings));
                tvContent.setText(mActivity.getResources().getText(R.string.text_content_bind_finger_settings));

                mBindFingerDialog = new AlertDialog.Builder(mActivity).setView(customDialogView)
                        .setPositiveButton(mActivity.getResources().getText(R.string.text_bind_dialog_settings),
                                (dialog, which) -> applyFingerBindSetting(dialog, which)).setNegativeButton(
                                mActivity.getResources().getText(R.string.text_cancel_dialog_settings),
                                (dialog, which) -> dismissFingerDialogAndBindFace(dialog, which)).create();

                mBindFingerDialog.show();
            } else {
                bindFace();
            }
        }
    }

    /**
     * Offers face binding only when at least one face is enrolled; the positive button stores
     * setting 1, and the dialog window is centered.
     */
    private void bindFace() {
        if (mBindFaceDialog == null || !mBindFaceDialog.isShowing()) {
            if (mActivity == null) {
                return;
            }
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout customDialogView = (LinearLayout) layoutInflater
                    .inflate(R.layout.layout_dialog_bind_finger_or_face, null);
            AppCompatImageView imageView = customDialogView.findViewById(R.id.iv_dialog_settings);
            HwTextView tvTitle = customDialogView.findViewById(R.id.tv_dialog_title_settings);
            HwTextView tvContent = customDialogView.findViewById(R.id.tv_dialog_content_settings);

            FaceRecognizeManager faceRecognizeManager = new FaceRecognizeManager(mActivity, null);
            int[] records = faceRecognizeManager.getEnrolledFaceIDs();
            if (records != null && records.length > 0) {
                imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_face));
                tvTitle.setText(mActivity.getResources().getText(R.string.text_title_bind_face_settings));
                tvContent.setText(mActivity.getResources().getText(R.string.text_content_bind_face_settings));

                mBindFaceDialog = new AlertDialog.Builder(mActivity).setView(customDialogView)
                        .setPositiveButton(mActivity.getResources().getText(R.string.text_bind_dialog_settings),
                                (dialog, which) -> applyFaceBindSetting(dialog, which)).setNegativeButton(
                                mActivity.getResources().getText(R.string.text_cancel_dialog_settings),
                                (dialog, which) -> mBindFaceDialog.dismiss()).create();
                Optional.ofNullable(mBindFaceDialog.getWindow())
                        .ifPresent(window -> centerDialogWindow(window));
                mBindFaceDialog.show();
            }
        }
    }

    private static void centerDialogWindow(Window window) {
        window.setGravity(Gravity.CENTER);
    }

    private void applyFingerBindSetting(DialogInterface dialog, int which) {
        if (getLauncherMode() != null) {
            getLauncherMode().updateSettingDBValues(
                    mActivity, 0, true);
        }
        bindFace();
    }

    private void applyFaceBindSetting(DialogInterface dialog, int which) {
        if (getLauncherMode() != null) {
            getLauncherMode().updateSettingDBValues(
                    mActivity, 1, true);
        }
    }

    private void dismissFingerDialogAndBindFace(DialogInterface dialog, int which) {
        mBindFingerDialog.dismiss();
        bindFace();
    }

    public boolean isUiReady() {
        return mUiIsReady;
    }

    public void setLauncherMode(LauncherModel mode) {
        // A null model is ignored, keeping the current one.
        if (mode == null) {
            LogUtils.warn(TAG, "setLauncherMode mode is null.");
            return;
        }
        LogUtils.info(TAG, "setLauncherMode" + mode);
        mLauncherMode = mode;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Reacts only to the power-save theme action: clears the icon cache at once and leaves the
     * list refresh to the next onStart, through isSystemThemeChanged.
     */
    private void registerSystemThemeChangedReceiver() {
        if (mSystemThemeChangeListener == null) {
            mSystemThemeChangeListener = action -> {
                LogUtils.info(TAG, "onReceive action =" + action);
                if ("com.hihonor.systemmanager.action.CHANGE_POWER_SAVE_THEME".equals(action)) {
                    LauncherModel.getInstance().clearAppIconCache();
                    isSystemThemeChanged = true;
                }
            };
            SystemThemeController.getInstance().addChangedListener(mSystemThemeChangeListener);
        }
    }

    public int getListCount() {
        return mUserAppList.size();
    }

    @Override
    public void notifyItemChanged(String pkgName) {
        if (pkgName == null || pkgName.isEmpty() || getListAdapter() == null) {
            return;
        }
        if (isLayoutComputing()) {
            return;
        }
        notifyListDataChanged();
    }

    /**
     * Redraws the badge for one package in the dock and in the desktop list view.
     */
    public void onItemChanged(String pkgName) {
        HotSeatManager.getInstance().updateLayoutByPackageName(pkgName);
        mListView.updateItemView(pkgName);
    }

    /**
     * Central relayout. Example: 1800 px high, desktop mode, bottom 600 px; if 1200 px fits 4
     * rows, mGridHeight is 300, the list gets 2 rows = 600 px, the clock shows (4 ≥ 3) and the
     * cards stay inline (4 ≥ 2). In pager mode the row count is capped at 3 and the bottom part
     * excludes the dock. A single row uses the calculator's default height instead of dividing.
     */
    private void updateLayout(final int flexWidthPixels, final int flexHeightPixels) {
        if (mRootView == null || mActivity == null) {
            return;
        }
        if (mActivity.getWindow() == null) {
            LogUtils.error(TAG, "updateLayout window is null");
            return;
        }
        LogUtils.debug(TAG, "updateLayout width[" + flexWidthPixels + "], height["
                + flexHeightPixels + "]");
        mIsPagerShow = mGridViewUtil.isShowViewPager(flexHeightPixels);
        HotSeatManager.getInstance().setPagerShow(mIsPagerShow);
        int realHeight = flexHeightPixels;
        int workspacePaddingBottom = 0;
        int realRowNum = 0;
        if (mIsPagerShow) {
            workspacePaddingBottom = mGridViewUtil.getBottomHeightWithoutDock();
            int actualRowNum = mGridViewUtil.getDefaultRowNumber(realHeight - workspacePaddingBottom);
            realRowNum = Math.min(actualRowNum, 3);
        } else {
            workspacePaddingBottom = mGridViewUtil.getBottomHeight();
            realRowNum = mGridViewUtil.getDefaultRowNumber(realHeight - workspacePaddingBottom);
        }
        if (realRowNum == 1) {
            mGridHeight = mGridViewUtil.getDefaultRowHeight();
        } else {
            mGridHeight = (realHeight - workspacePaddingBottom) / realRowNum;
        }
        LogUtils.info(TAG, "defaultRow [" + realRowNum + "], mGridHeight[" + mGridHeight
                + "], mIsPagerShow[" + mIsPagerShow + "]");

        // The list takes every row beyond two, and never fewer than one: 1 to 3 rows give 1, 4
        // give 2, 5 give 3.
        int rowNum = Math.max(realRowNum, 3) - 2;
        int rootViewRst = mGridViewUtil.getMarginStart();
        int dialogRst = flexWidthPixels - rootViewRst * 2;

        // Only the column count of this result is used, for the move card widths.
        BaseGridCalculator.LauncherGridViewDimen gridViewDimen = mGridViewUtil.calcGridViewDimen(dialogRst,
                rowNum * mGridHeight, mColumnNum, mRowNum);

        LogUtils.info(TAG, "updateLayout rootView height[" + mDragLayer.getHeight()
                + "], width[" + mDragLayer.getWidth() + "]; " + "mGridHeight " + mGridHeight
                + "; defaultRow " + realRowNum + "; bottomHeight " + workspacePaddingBottom
                + "; rowNum " + rowNum);

        mListViewHeight = rowNum * mGridHeight;
        switchAppListView(mIsPagerShow);
        updateListViewLayout(flexWidthPixels, mListViewHeight);
        adjustTimeCardView(realRowNum, flexWidthPixels, rootViewRst);
        adjustMoveInOutView(realRowNum, flexWidthPixels, rootViewRst, gridViewDimen.getColumnNum());
        adjustPagerIndication();

        adjustHotSeatView();
        LogUtils.info(TAG, "updateLayout row[" + gridViewDimen.getRowNum()
                + "], Column[" + gridViewDimen.getColumnNum() + "], paddingStart["
                + rootViewRst + "], listViewHeight["
                + mListViewHeight + "]");
        // The root turns visible here, after the first full sizing pass.
        mUiIsReady = true;
        mRootView.setVisibility(View.VISIBLE);
    }

    /**
     * In pager mode the pager dock cells take the grid row height. On the desktop the dock
     * container height comes from the calculator and the dock items from a dp dimension. If the
     * chosen layout has no real width yet, the dock refresh is posted to run after layout.
     */
    private void adjustHotSeatView() {
        CellLayout cellLayout = null;
        if (mIsPagerShow) {
            if (mPagerHotseatLayout != null) {
                mPagerHotseatLayout.updateCellHeight(mGridHeight);
                cellLayout = mPagerHotseatLayout;
            }
        } else {
            if (mHotseatFrameLayout != null) {
                ViewGroup.LayoutParams params = mHotseatFrameLayout.getLayoutParams();
                params.height = mGridViewUtil.getHotSeatContainerHeight();
                mHotseatFrameLayout.setLayoutParams(params);
            }
            if (mHotSeatLayout != null) {
                ViewGroup.LayoutParams hotSeatParams = mHotSeatLayout.getLayoutParams();
                int dpId = R.dimen.custom_hotseat_item_height;
                hotSeatParams.height = LauncherDisplayUtil.applyDimensionFromDp(mActivity, dpId);
                mHotSeatLayout.setLayoutParams(hotSeatParams);
                cellLayout = mHotSeatLayout;
            }
        }
        if (cellLayout != null) {
            int layoutWidth = cellLayout.getWidth();
            if (layoutWidth < VIEW_MIN_WIDTH) {
                // not measured yet, refresh the hot seat once laid out
                cellLayout.post(() -> HotSeatManager.getInstance().updateLayout(true));
            } else {
                HotSeatManager.getInstance().updateLayout(true);
            }
        }
    }

    /**
     * The desktop indicator uses the double-launcher bottom margin only when double-launcher mode
     * is on, the foldable is expanded and the window is split; otherwise, and always in pager
     * mode, the standard margin is used. The active indicator's parent then gets the standard
     * parent height.
     */
    private void adjustPagerIndication() {
        View view = null;
        final int pageIndictor;
        final int bottomDp = R.dimen.custom_navi_indicator_margin_bottom;
        int bottomMargin = LauncherDisplayUtil.applyDimensionFromDp(mActivity,
                bottomDp);
        if (!mIsPagerShow) {
            pageIndictor = R.dimen.custom_navi_indicator_margin_bottom_double_launcher;
            if (SettingsDbUtil.isDoubleLauncherMode(mActivity)
                    && ScreenUtil.isFolderExpanded() && ScreenUtil.isSplitWindowMode(mActivity)) {
                bottomMargin = LauncherDisplayUtil.applyDimensionFromDp(
                        mActivity, pageIndictor);
            }
            view = mPageIndicator;
        } else {
            view = mPagerPageIndicator;
        }
        if (view != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(0, 0, 0, bottomMargin);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(lp);
        }
        if (mLauncherView != null) {
            HwColumnRelativeLayout pageIndicatorLayout = null;
            // ViewPager also use view_pager_indicator_layout
            if (mIsPagerShow) {
                pageIndicatorLayout = mLauncherView.findViewById(R.id.view_pager_indicator_layout);
            } else {
                pageIndicatorLayout = mLauncherView.findViewById(R.id.pager_indicator_layout);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pageIndicatorLayout.getLayoutParams();
            lp.height = LauncherDisplayUtil.applyDimensionFromDp(mActivity,
                    R.dimen.custom_navi_indicator_parent_height);
            pageIndicatorLayout.setLayoutParams(lp);
        }
    }

    /**
     * Needs both adapters' mode set up and a nonzero size. Pager mode uses one row of mColumnNum
     * columns; the desktop uses the calculator's rows and columns. The item width sets the label
     * height, e.g. 1080 px, margin 24 and 4 columns give 258. In pager mode the refresh is posted
     * so it runs after the page switch has been laid out.
     */
    private void updateListViewLayout(final int width, final int height) {
        if (mActivity == null || getListAdapter() == null || getPagerLayoutManager() == null
                || mListView == null) {
            return;
        }
        if (width == 0 || height == 0) {
            return;
        }
        BaseGridCalculator.LauncherGridViewDimen gridViewDimen = mGridViewUtil.calcGridViewDimen(width, height, mColumnNum, mRowNum);
        final int spanCount = gridViewDimen.getRowNum();
        final int spanSize = gridViewDimen.getColumnNum();
        if (mIsPagerShow) {
            getPagerLayoutManager().setPagerSize(ROW_NUMBER_ONE, mColumnNum, mActivity);
        } else {
            getPagerLayoutManager().setPagerSize(spanCount, spanSize, mActivity);
        }
        int marginStart = mGridViewUtil.getMarginStart();
        int itemWidth = (width - marginStart * 2) / spanSize;
        getListAdapter().setTextViewHeight(itemWidth);
        getListAdapter().setTextSize(mGridViewUtil.getAppTextSize());
        if (mIsPagerShow) {
            getListView().post(() -> notifyListDataChanged());
        } else {
            notifyListDataChanged();
        }
        LogUtils.info(TAG, "row is " + spanCount + "; column is " + spanSize + "; itemWidth is "
                + itemWidth);
    }

    private void registerListViewLayoutListener() {
        if (mListView != null) {
            mListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutListener(mListView.getWidth(), mListView.getHeight()));
        }
    }

    /**
     * Builds the desktop list on the shared mUserAppList with an mRowNum x mColumnNum paging
     * layout manager; the indicator follows its pages, and the snap helper makes flings stop on
     * page boundaries.
     */
    private void initListView() {
        LogUtils.info(TAG, "initListView");
        if (mActivity == null || mListView == null) {
            return;
        }
        mListAdapter = new UserCardViewListAdapter((ParallelSpaceLauncherActivity) mActivity,
                mUserAppList);
        mListAdapter.setListItemListener(this);
        mListAdapter.setOnLongClickListener(this);
        mListView.setAdapter(mListAdapter);
        if (getLauncherMode() != null) {
            mLauncherMode.getLauncherTextColor();
        }
        LauncherListItemAnimator itemAnimator = new LauncherListItemAnimator();
        mListView.setItemAnimator(itemAnimator);
        mPagerLayoutManager = new PagerLayoutManager(mRowNum, mColumnNum,
                1);
        mPagerLayoutManager.setIsShowViewPager(false);
        mPagerLayoutManager.setActivity(mActivity);
        mListView.setLayoutManager(mPagerLayoutManager);
        mPageIndicator.setLayoutManager(mPagerLayoutManager);
        mPagerLayoutManager.setPageListener(mPageIndicator);
        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mListView);
    }

    private void switchAppListView(boolean isPagerShow) {
        if (isPagerShow) {
            showViewPager();
        } else {
            showDesktop();
        }
    }

    /**
     * The first call inflates both stubs and builds the pages: a dock page only when the dock has
     * apps, then the list page; then initPagerListView runs and the page data is reset to the last
     * index. Every call swaps visibility to the pager views, feeds the pager adapter a copy of
     * mUserAppList (or of the model's list when empty, copied under its lock), and moves drop
     * targets from the desktop views to the pager views.
     */
    private void showViewPager() {
        if (!mIsViewStubInflate) {
            mIsViewStubInflate = true;
            mViewPagerViewStub.inflate();
            mViewPagerIndicatorViewStub.inflate();
            mViewPager = mLauncherView.findViewById(R.id.view_pager);
            mPagerPageIndicator = mLauncherView.findViewById(R.id.view_pager_indicator);
            mListViewLayout = mLauncherView.findViewById(R.id.main);
            mPageIndicatorLayout = mLauncherView.findViewById(R.id.pager_indicator_layout);
            mViewPageIndicatorLayout = mLauncherView.findViewById(R.id.view_pager_indicator_layout);
            mHotseatFrameLayout = mLauncherView.findViewById(R.id.hotseat);
            ArrayList<View> childList = new ArrayList<>();
            if (!HotSeatManager.getInstance().getDockerAppList().isEmpty()) {
                View view = mInflater.inflate(R.layout.view_pager_dock, mContainer, false);
                mPagerHotseatLayout = view.findViewById(R.id.view_pager_hotseat_celllayout);
                View updateView = createViewPagerChildView(view, PAGE_ITEM_DOCK, mGridHeight);
                childList.add(updateView);
            }
            View updateView = mInflater.inflate(R.layout.view_pager_app_list, mContainer, false);
            mPagerListView = updateView.findViewById(R.id.view_pager_list_view);
            updateView = createViewPagerChildView(updateView, PAGE_ITEM_LIST, mGridHeight);
            childList.add(updateView);
            DockPagerAdapter pagerAdapter = new DockPagerAdapter(childList);
            mViewPager.setAdapter(pagerAdapter);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            int bottomMarginId = R.dimen.custom_navi_indicator_parent_height;
            int rowMargin = LauncherDisplayUtil.applyDimensionFromDp(mActivity, bottomMarginId);
            layoutParams.bottomMargin = rowMargin;
            mViewPager.setLayoutParams(layoutParams);
            initPagerListView();
            mViewPagerLayoutManager.resetPageData(childList.size() - PAGE_OFFSET);
        }
        updatePageHotSeatView();
        mListViewLayout.setVisibility(View.GONE);
        mPageIndicatorLayout.setVisibility(View.GONE);
        mHotseatFrameLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPageIndicatorLayout.setVisibility(View.VISIBLE);
        ArrayList<LauncherAppBean> appList = new ArrayList<>(mUserAppList);
        if (mUserAppList.isEmpty()) {
            synchronized (mLauncherMode.getLock()) {
                appList = new ArrayList<>(mLauncherMode.getAppList());
            }
        }
        mPagerListAdapter.updateAppList(appList);
        mLauncherMode.setAppList(appList);
        if (mActivity instanceof ParallelSpaceLauncherActivity) {
            ((ParallelSpaceLauncherActivity) mActivity).getDragController().removeDropTarget(mListView);
            ((ParallelSpaceLauncherActivity) mActivity).getDragController().addDropTarget(mPagerListView);
            ((ParallelSpaceLauncherActivity) mActivity).getDragController().removeDropTarget(mHotSeatLayout);
            if (mPagerHotseatLayout != null) {
                ((ParallelSpaceLauncherActivity) mActivity).getDragController().addDropTarget(
                        mPagerHotseatLayout);
            }
        }
    }

    /**
     * Before the stub is inflated the desktop is already the only view, so nothing is done.
     * Otherwise it reverses showViewPager: desktop views shown, adapter and model given a copy of
     * mUserAppList, HotSeatManager pointed back to the desktop dock and refreshed, drop targets
     * swapped back.
     */
    private void showDesktop() {
        if (!mIsViewStubInflate) {
            return;
        }
        mViewPager.setVisibility(View.GONE);
        mViewPageIndicatorLayout.setVisibility(View.GONE);
        mListViewLayout.setVisibility(View.VISIBLE);
        mPageIndicatorLayout.setVisibility(View.VISIBLE);
        mHotseatFrameLayout.setVisibility(View.VISIBLE);
        ArrayList<LauncherAppBean> appList = new ArrayList<>(mUserAppList);
        mListAdapter.updateAppList(appList);
        mLauncherMode.setAppList(appList);
        HotSeatManager.getInstance().setLayout(mHotSeatLayout);
        HotSeatManager.getInstance().setPagerShow(mIsPagerShow);
        HotSeatManager.getInstance().updateLayout(true);
        if (mActivity instanceof ParallelSpaceLauncherActivity) {
            ((ParallelSpaceLauncherActivity) mActivity).getDragController().addDropTarget(mListView);
            ((ParallelSpaceLauncherActivity) mActivity).getDragController().removeDropTarget(mPagerListView);
            ((ParallelSpaceLauncherActivity) mActivity).getDragController().addDropTarget(mHotSeatLayout);
            ((ParallelSpaceLauncherActivity) mActivity).getDragController().removeDropTarget(mPagerHotseatLayout);
        }
    }

    /**
     * Moves the page's content into a fresh wrapper of the given height, keeping its tag; a view
     * that is not a ViewGroup is returned unchanged.
     */
    private View updateViewPagerChildView(View updateView, int gridHeight) {
        if (updateView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) updateView;
            View view = viewGroup.getChildAt(0);
            viewGroup.removeView(view);
            updateView = createViewPagerChildView(view, viewGroup.getTag().toString(), gridHeight);
        }
        return updateView;
    }

    /**
     * Every ViewPager page is wrapped this way: full width, the given height, content centered
     * vertically, and the tag that identifies the page.
     */
    private View createViewPagerChildView(View view, String tag, int height) {
        RelativeLayout rootLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rootLayout.addView(view, layoutParams);
        rootLayout.setTag(tag);
        return rootLayout;
    }

    /**
     * Same wiring as the desktop list but one row of mColumnNum columns; the ViewPager and the
     * pager indicator both follow this layout manager.
     */
    private void initPagerListView() {
        LogUtils.info(TAG, "initPagerListView");
        if (mActivity == null || mPagerListView == null) {
            return;
        }
        mPagerListAdapter = new UserCardViewListAdapter((ParallelSpaceLauncherActivity) mActivity,
                mUserAppList);
        mPagerListAdapter.setListItemListener(this);
        mPagerListAdapter.setOnLongClickListener(this);
        mPagerListView.setAdapter(mPagerListAdapter);
        LauncherListItemAnimator itemAnimator = new LauncherListItemAnimator();
        mPagerListView.setItemAnimator(itemAnimator);
        mViewPagerLayoutManager = new PagerLayoutManager(ROW_NUMBER_ONE,
                mColumnNum, 1);
        mViewPagerLayoutManager.setIsShowViewPager(true);
        mPagerListView.setLayoutManager(mViewPagerLayoutManager);
        mViewPager.setPagerLayoutManager(mViewPagerLayoutManager);
        mPagerPageIndicator.setLayoutManager(mViewPagerLayoutManager);
        mViewPagerLayoutManager.setPageListener(mPagerPageIndicator);
        mViewPagerSnapHelper = new PagerSnapHelper();
        mViewPagerSnapHelper.attachToRecyclerView(mPagerListView);
    }

    /**
     * Keeps a dock page in pager mode exactly while the dock has apps. Added after a leading move
     * in/out page, otherwise first: [moveInOut, list] becomes [moveInOut, dock, list] and [list]
     * becomes [dock, list]. Removing rewraps the other pages at the current height. Either way the
     * adapter is replaced, page data reset, the drop target updated, and HotSeatManager pointed at
     * the pager dock if one exists.
     */
    private void updatePageHotSeatView() {
        if (!mIsPagerShow || mViewPager == null || mViewPagerLayoutManager == null
                || mViewPager.getAdapter() == null) {
            return;
        }
        boolean isEmpty = HotSeatManager.getInstance().getDockerAppList().isEmpty();
        ArrayList<View> viewLists = ((DockPagerAdapter) mViewPager.getAdapter()).getViewLists();
        View cardView = null;
        for (View layout : viewLists) {
            if (PAGE_ITEM_DOCK.equals(layout.getTag().toString())) {
                cardView = layout;
                break;
            }
        }

        // A rebuild is needed only when the dock's emptiness and the page's presence disagree;
        // needAdd picks adding over removing.
        boolean addStatus = (isEmpty && cardView != null) || (!isEmpty && cardView == null);
        boolean needAdd = !isEmpty && cardView == null;
        if (addStatus) {
            ArrayList<View> updateList = new ArrayList<>();
            if (needAdd) {
                View view = mInflater.inflate(R.layout.view_pager_dock, mContainer, false);
                mPagerHotseatLayout = view.findViewById(R.id.view_pager_hotseat_celllayout);
                View updateView = createViewPagerChildView(view, PAGE_ITEM_DOCK, mGridHeight);
                updateList.addAll(viewLists);
                if (!viewLists.isEmpty()) {
                    // keep the move in/out page first, the dock page goes right after it
                    boolean afterMoveInOut = PAGE_ITEM_MOVE_IN_OUT.equals(viewLists.get(0).getTag().toString())
                            && viewLists.size() > PAGE_OFFSET;
                    updateList.add(afterMoveInOut ? PAGE_OFFSET : 0, updateView);
                } else {
                    updateList.add(updateView);
                }
            } else {
                for (View view : viewLists) {
                    if (!PAGE_ITEM_DOCK.equals(view.getTag().toString())) {
                        updateList.add(updateViewPagerChildView(view, mGridHeight));
                    }
                }
            }
            DockPagerAdapter pagerAdapter = new DockPagerAdapter(updateList);
            mViewPager.setAdapter(pagerAdapter);
            mViewPagerLayoutManager.resetPageData(updateList.size() - PAGE_OFFSET);
            if (mActivity instanceof ParallelSpaceLauncherActivity) {
                DragController dragController = ((ParallelSpaceLauncherActivity) mActivity).getDragController();
                if (needAdd) {
                    dragController.addDropTarget(mPagerHotseatLayout);
                } else {
                    dragController.removeDropTarget(mPagerHotseatLayout);
                }
            }
            if (!needAdd) {
                mPagerHotseatLayout = null;
            }
        }
        if (mPagerHotseatLayout != null) {
            HotSeatManager.getInstance().setLayout(mPagerHotseatLayout);
            HotSeatManager.getInstance().setPagerShow(mIsPagerShow);
        }
    }

}
