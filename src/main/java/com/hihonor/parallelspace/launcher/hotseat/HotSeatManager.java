/*
 * Keeps the dock's single row of app icons in step with an ordered list of app beans, where each
 * bean's index is its cell column. Insert, delete, swap and package-name delete first change
 * mAppList and mCellCount, then have the HotSeatCellLayout animate and run a callback that rebinds
 * the shifted views and recomputes every child's cell layout params. updateData and updateLayout
 * rebuild or refresh the whole row. The getters turn mCellCount, screen mode and resource
 * dimensions into cell, icon and drop-target sizes. Calls other than getInstance take no lock, and
 * most of them expect setLayout to have supplied a layout first.
 */
package com.hihonor.parallelspace.launcher.hotseat;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.ScreenUtil;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.filemanager.ui.imageloader.BitmapLruCacheForLocal;
import com.hihonor.parallelspace.filemanager.ui.logic.AdapterShowHelper;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.celllayout.CellLayout;
import com.hihonor.parallelspace.launcher.drag.DropObject;
import com.hihonor.parallelspace.launcher.interfaces.OnItemPositionChanged;
import com.hihonor.parallelspace.launcher.utils.BaseGridCalculator;
import com.hihonor.parallelspace.launcher.utils.LauncherAppUtil;
import com.hihonor.parallelspace.launcher.utils.LauncherDisplayUtil;
import com.hihonor.parallelspace.launcher.utils.LauncherGridViewUtil;
import com.hihonor.parallelspace.launcher.widget.LauncherAppIcon;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot Seat Manager
 *
 */
public class HotSeatManager implements OnItemPositionChanged {
    private static final String TAG = "HotSeatManager";

    /**
     * Item count at which getWidthGap returns a non-zero gap on non-foldable devices.
     */
    private static final int ITEM_NUM_THREE = 3;

    /**
     * Factor used to count padding on both sides and to halve leftover space when centring.
     */
    private static final int DOUBLE_SIZE = 2;

    /**
     * Default docker item number.
     */
    private static final int DEFAULT_DOCKER_ITEM_NUM = 4;

    /**
     * Slot count that getCellWidth divides by once the dock holds more than the default four
     * items.
     */
    private static final int MAX_DOCKER_ITEM_NUM = 5;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile HotSeatManager sInstance;

    /**
     * Target of every view operation; many methods call it without a null check.
     */
    private HotSeatCellLayout mLayout;

    /**
     * Ordered model of the dock; the index of each bean is its cellX and the child id written by
     * refreshViewAndData.
     */
    private final List<LauncherAppBean> mAppList = new ArrayList<>();

    /**
     * Mirrors mAppList.size() after insert, delete and updateLayout; onItemSwap leaves it alone
     * because a swap keeps the size.
     */
    private int mCellCount = DEFAULT_DOCKER_ITEM_NUM;

    /**
     * Loads icons for beans without a drawable; created in setLayout only when an image cache and
     * launcher context exist.
     */
    private AdapterShowHelper mViewIconShowHelper;

    // Whether pager is show in docker
    private boolean mIsPagerShow = false;

    /**
     * Lazily creates the one shared instance, checking the field again inside the lock so two
     * threads cannot both construct it.
     */
    public static HotSeatManager getInstance() {
        if (sInstance == null) {
            synchronized (HotSeatManager.class) {
                if (sInstance == null) {
                    sInstance = new HotSeatManager();
                }
            }
        }
        return sInstance;
    }

    private HotSeatManager() {
    }

    /**
     * True for any index outside 0 to size minus one, which also rejects every index when the list
     * is empty.
     */
    private boolean isInvalidPosition(int position) {
        return position < 0 || position >= mAppList.size();
    }

    private void requestLayoutAfterDelete() {
        mLayout.requestLayout();
    }


    /**
     * Notify position delete.
     */
    @Override
    public void onItemDeleted(int deletePosition) {
        // Out-of-range positions are ignored so the model and the views are never touched for
        // them.
        if (isInvalidPosition(deletePosition)) {
            return;
        }
        LogUtils.info(TAG, "onItemDeleted : " + deletePosition);
        mAppList.remove(deletePosition);
        // The list shrinks even when no layout is attached, so a later updateLayout sees the size
        // differ from the old count and rebuilds.
        mCellCount = mAppList.size();
        if (mLayout != null) {
            mLayout.refreshLayout(mCellCount);
            mLayout.getItemContainer().removeViewAt(deletePosition);
            // Rebinds from the deleted slot to the new end so each shifted view gets its new
            // position in click listeners and child ids. When the last item was deleted, the start
            // equals the new size and the range check skips the rebind.
            onItemRangeChanged(deletePosition, mCellCount - 1);
            refreshAllChildLayoutInfo();
            // Layout is requested only after the delete animation finishes, through the callback.
            mLayout.animateChildToPositionWhenDeleteIcon(this::requestLayoutAfterDelete);
        }
    }

    /**
     * Notify application deleted by package name.
     *
     * @param packageName delete application package name.
     */
    public void onItemDeleted(String packageName) {
        // Removes every bean with this package; packageName must be non-null because equals is
        // called on it. For [A, B, A] with A: index 0 matches and is deleted giving [B, A], index
        // 0 holds B so index becomes 1, index 1 matches and is deleted giving [B], and the size
        // check then ends the loop.
        int appCount = mAppList.size();
        int index = 0;
        int remaining = appCount;
        // remaining caps the number of passes at the original count plus one, as a second bound
        // besides the index checks.
        while (index < appCount && remaining >= 0) {
            remaining--;
            if (index >= mAppList.size()) {
                break;
            }
            if (packageName.equals(mAppList.get(index).getPackageName())) {
                // The next item has moved into this index, so check it again.
                onItemDeleted(index);
                continue;
            }
            index++;
        }
    }

    /**
     * Rebuilds the row from scratch, placing bean i in column i; used when the count changes or a
     * full bind is forced.
     */
    private void bindViews() {
        mLayout.removeAllViews();
        for (int position = 0; position < mAppList.size(); position++) {
            View itemView = createItemView(mAppList.get(position), position);
            CellLayout.LayoutParams layoutParams = updateCellViewLayoutInfo(position, itemView);
            mLayout.addViewToCellLayout(itemView, position, position, layoutParams);
        }
    }

    /**
     * Inflated with mLayout as parent but not attached, so the root gets layout params that
     * bindInsertedView and updateCellViewLayoutInfo can copy.
     */
    private View createItemView(LauncherAppBean logicView, int pos) {
        LinearLayout iconView = (LinearLayout) mLayout.getLauncher().getLayoutInflater().inflate(R.layout.launcher_app_item, mLayout, false);
        // Icons are centred only when names are hidden; with the pager shown, refreshViewAndData
        // makes the name visible below the icon.
        if (!mIsPagerShow) {
            iconView.setGravity(Gravity.CENTER);
        }
        HwImageView iconImageView = iconView.findViewById(R.id.app_image);
        LayoutParams params = iconImageView.getLayoutParams();
        params.width = params.height = getHotSeatIconSize();
        iconImageView.setLayoutParams(params);
        refreshViewAndData(iconView, logicView, pos);
        return iconView;
    }

    private void getIconImageFromCache(HwImageView img, String filePath, LauncherAppBean itemInfo, int position) {
        mViewIconShowHelper.setFileIconForApk(img, filePath, itemInfo, false, false, position);
    }

    /**
     * Runs as the insert animation's callback, after onItemInserted has already put the bean at
     * position, so the bean is read back from mAppList. Rebinding from position to the end updates
     * the positions held by the views that moved right.
     */
    private void bindInsertedView(int position, LauncherAppBean logicView) {
        View itemView = createItemView(mAppList.get(position), position);
        LayoutParams lp = itemView.getLayoutParams();
        CellLayout.LayoutParams layoutParams;
        if (lp == null) {
            layoutParams = new CellLayout.LayoutParams(position, 0, 1, 1);
        } else {
            layoutParams = new CellLayout.LayoutParams(lp);
            layoutParams.cellX = position;
            layoutParams.cellY = 0;
        }
        // Uses the list size, which equals mCellCount at this point because onItemInserted set
        // both together.
        layoutParams.setupHotSeat(mLayout.getLayoutInfo(), mAppList.size());
        LogUtils.info(TAG,
                position + " bindViews : lp.x " + layoutParams.coordinateX + "; lp.y " + layoutParams.coordinateY);
        itemView.setLayoutParams(layoutParams);
        mLayout.addViewToCellLayout(itemView, position, position, layoutParams);
        onItemRangeChanged(position, mCellCount - 1);
        refreshAllChildLayoutInfo();
        mLayout.requestLayout();
        logicView.setAppBelong(0);
    }

    /**
     * Items between the two positions all shift by one during a move, so the whole span from the
     * lower to the higher index is rebound.
     */
    private void refreshSwappedRange(int from, int to) {
        onItemRangeChanged(Math.min(from, to), Math.max(from, to));
        refreshAllChildLayoutInfo();
        mLayout.requestLayout();
    }

    /**
     * Notify position inserted.
     */
    @Override
    public void onItemInserted(int insertPosition, @NonNull LauncherAppBean insertApp) {
        // insertPosition may equal the size, which appends at the end of the row.
        if (insertPosition < 0 || insertPosition > mAppList.size()) {
            LogUtils.warn(TAG, "insertView : Invalid parameters.");
            return;
        }
        LogUtils.info(TAG, "onItemInserted position : " + insertPosition);
        mAppList.add(insertPosition, insertApp);
        mCellCount = mAppList.size();
        mLayout.refreshLayout(mCellCount);
        // The view is created only after the existing icons have animated aside; until then the
        // model holds one more bean than the layout has views.
        mLayout.animateChildToPositionWhenInsertIcon(insertPosition,
                () -> bindInsertedView(insertPosition, insertApp));
    }

    /**
     * Swap position item.
     */
    @Override
    public boolean onItemSwap(int startPosition, int endPosition) {
        // Swaps are refused while the dock is animating, and false tells the caller nothing moved.
        if (mLayout.getDockAnimState()) {
            return false;
        }
        LogUtils.info(TAG, "onItemSwap " + " position " + startPosition + "; " + endPosition);
        if (isInvalidPosition(startPosition) || isInvalidPosition(endPosition)) {
            LogUtils.warn(TAG, "onItemSwap invalid position " + startPosition + "; " + endPosition);
            return false;
        }
        // Remove then add moves the item rather than exchanging two items: for [A, B, C, D] moving
        // 0 to 2 gives [B, C, A, D].
        LauncherAppBean startItem = mAppList.get(startPosition);
        mAppList.remove(startPosition);
        mAppList.add(endPosition, startItem);
        mLayout.animateChildToPositionWhenSwapIcon(startPosition, endPosition,
                () -> refreshSwappedRange(startPosition, endPosition));
        return true;
    }

    /**
     * The second argument is an inclusive end index, not a count, and both ends must be valid list
     * indices. Rebinding in place keeps each view's tag, icon, label and click position in line
     * with mAppList.
     */
    private void onItemRangeChanged(int start, int count) {
        if (isInvalidPosition(start) || isInvalidPosition(count)) {
            LogUtils.error(TAG, "onItemRangeChanged : Invalid position.");
            return;
        }
        for (int position = start; position <= count; position++) {
            View view = mLayout.getInnerChildAt(position);
            if (view != null) {
                refreshViewAndData(view, mAppList.get(position), position);
            }
        }
    }

    /**
     * Reapplies the icon size and recomputes cell params for every child, because a changed count
     * changes each cell's coordinates.
     */
    private void refreshAllChildLayoutInfo() {
        for (int i = 0; i < mLayout.getInnerChildCount(); i++) {
            View child = mLayout.getItemContainer().getChildAt(i);
            HwImageView iconImageView = child.findViewById(R.id.app_image);
            if (iconImageView != null) {
                LayoutParams params = iconImageView.getLayoutParams();
                params.width = params.height = getHotSeatIconSize();
                iconImageView.setLayoutParams(params);
            }
            updateCellViewLayoutInfo(i, child);
        }
    }

    /**
     * Binds one view to a bean and records the position in the bean. The click listener captures
     * position, so any change to the order must rebind the affected views or clicks would report
     * stale positions.
     */
    private void refreshViewAndData(@NonNull View iconView, @NonNull LauncherAppBean logicView, int position) {
        logicView.setChildId(position);
        iconView.setTag(logicView);
        LauncherAppIcon iconImage = iconView.findViewById(R.id.app_image);
        iconImage.setTag(logicView);
        // A bean that already has a drawable is shown directly; otherwise the icon comes from the
        // helper built in setLayout.
        if (logicView.getIcon() != null) {
            iconImage.setImageDrawable(logicView.getIcon());
        } else {
            getIconImageFromCache(iconImage, logicView.getFilePath(), logicView, position);
        }
        HwTextView iconName = iconView.findViewById(R.id.app_name);
        iconName.setTag(logicView);
        CharSequence label = logicView.getLabel();
        // Without a label, naming is left to LauncherAppUtil, which receives both views and the
        // position.
        if (label != null) {
            iconName.setText(label);
            iconImage.setContentDescription(label);
        } else {
            LauncherAppUtil.checkAppNameForDock(iconName, iconImage, logicView, position);
        }
        if (mIsPagerShow) {
            iconName.setVisibility(View.VISIBLE);
            iconName.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            iconName.setTextColor(LauncherGridViewUtil.getInstance().getTextColor());
            iconName.setTextSize(TypedValue.COMPLEX_UNIT_PX, LauncherGridViewUtil.getInstance().getTextSize());
        } else {
            iconName.setVisibility(View.GONE);
        }
        HwEventBadge appHint = iconView.findViewById(R.id.app_hint);
        // A zero hint hides the badge; any other value is passed to the badge together with 99.
        if (logicView.getAppHint() != 0) {
            appHint.setCount(logicView.getAppHint(), 99);
            appHint.setVisibility(View.VISIBLE);
        } else {
            appHint.setVisibility(View.GONE);
        }
        // A dragged bean keeps its cell but is drawn invisible, so the row does not close up while
        // dragging.
        iconView.setVisibility(logicView.isDragging() ? View.INVISIBLE : View.VISIBLE);
        iconImage.setOnClickListener(view -> notifyAppClicked(position, logicView, view));
        iconImage.setOnLongClickListener(mLayout.getLauncher().getCurrentFragment());
    }

    /**
     * Places the view in column index of row zero with a one-by-one span, copying any existing
     * params so other fields survive, then lets setupHotSeat compute pixel coordinates from the
     * layout info and mCellCount.
     */
    private CellLayout.LayoutParams updateCellViewLayoutInfo(int index, View itemView) {
        LayoutParams layoutParam = itemView.getLayoutParams();
        CellLayout.LayoutParams layoutParams;
        if (layoutParam == null) {
            layoutParams = new CellLayout.LayoutParams(index, 0, 1, 1);
        } else {
            layoutParams = new CellLayout.LayoutParams(layoutParam);
            layoutParams.cellX = index;
            layoutParams.cellY = 0;
        }
        layoutParams.setupHotSeat(mLayout.getLayoutInfo(), mCellCount);
        LogUtils.debug(TAG,
                index + " updateCellViewLayoutInfo : lp.x " + layoutParams.coordinateX + "; lp.y " + layoutParams.coordinateY);
        itemView.setLayoutParams(layoutParams);
        return layoutParams;
    }

    private void notifyAppClicked(int position, LauncherAppBean itemInfo, View view) {
        mLayout.getLauncher().getCurrentFragment().onAppClickListener(view, position, itemInfo);
    }

    /**
     * Get the cell height.
     *
     * @return The int of cell height, Returning 0 means failure.
     */
    public int getCellHeight() {
        if (mLayout == null) {
            return 0;
        }
        if (mLayout.getContext() == null) {
            return 0;
        }
        // Double launcher mode with an expanded foldable in split-window mode uses its own height
        // dimension; every other case uses the standard one.
        if (SettingsDbUtil.isDoubleLauncherMode(mLayout.getLauncher()) && ScreenUtil.isFolderExpanded() && ScreenUtil.isSplitWindowMode(mLayout.getLauncher())) {
            return LauncherDisplayUtil.applyDimensionFromDp(mLayout.getContext(), R.dimen.custom_hotseat_item_height_double_launcher);
        } else {
            return LauncherDisplayUtil.applyDimensionFromDp(mLayout.getContext(), R.dimen.custom_hotseat_item_height);
        }
    }

    /**
     * Get the cell width.
     *
     * @return The int of cell width, Returning 0 means failure.
     */
    public int getCellWidth() {
        if (mLayout == null) {
            return 0;
        }
        int hotSeatNum = DEFAULT_DOCKER_ITEM_NUM;
        // Up to four items share four slots; five items share getMaxDockerItemNum slots.
        if (mCellCount > DEFAULT_DOCKER_ITEM_NUM) {
            hotSeatNum = getMaxDockerItemNum();
        }
        FrameLayout parentLayout = (FrameLayout) mLayout.getParent();
        LogUtils.info(TAG, "getCellWidth parentWidth " + parentLayout.getWidth());
        // Padding is taken from both sides before dividing: a 1080 px parent with 40 px padding
        // and four slots gives (1080 - 80) / 4 = 250. The parent must be a FrameLayout for the
        // cast to succeed.
        int cellWidth = (parentLayout.getWidth() - mLayout.getPaddingStart(hotSeatNum) * DOUBLE_SIZE) / hotSeatNum;
        LogUtils.info(TAG, "getCellWidth child " + cellWidth);
        // On tablets the width is capped by the cell height.
        if (Constants.IS_TABLET) {
            return Math.min(cellWidth, getCellHeight());
        }
        return cellWidth;
    }

    /**
     * Get the hot seat width gap.
     *
     * @return width gap.
     */
    public int getWidthGap() {
        if (mLayout == null) {
            return 0;
        }
        // Only exactly three items on a non-foldable device get a fixed gap; all other cases
        // return zero.
        if (mCellCount == ITEM_NUM_THREE && !HwFoldScreenManagerEx.isFoldable()) {
            return (int) mLayout.getResources().getDimension(R.dimen.custom_max_cell_gap);
        }
        return 0;
    }

    /**
     * Get the maximum number of application interfaces supported by hot seat.
     *
     * @return The int of hot seat number.
     */
    public int getMaxDockerItemNum() {
        return MAX_DOCKER_ITEM_NUM;
    }

    /**
     * Latest data list
     *
     * @return List<LauncherAppBean>
     */
    @NonNull
    public List<LauncherAppBean> getDockerAppList() {
        // Returns the live list rather than a copy, so changes made through it skip mCellCount and
        // the views.
        return mAppList;
    }

    /**
     * Get hot seat icon size.
     *
     * @return icon size.
     */
    public int getHotSeatIconSize() {
        // On tablets outside full screen the icon shrinks to fit the window. With a 1000 px drag
        // layer and four items, 1000 / 5.6 is about 178 px per cell; when that is below the big
        // icon size, the icon becomes that width minus twice the extra-small horizontal spacing.
        // The result is then capped by the grid's icon size.
        if (Constants.IS_TABLET) {
            int hotSeatApIconSize = BaseGridCalculator.VALUE_CONFIG_APP_BIG_ICON_SIZE;
            if (mLayout != null && mLayout.getLauncher() != null && !ScreenUtil.isFullScreen(mLayout.getLauncher())) {
                View dragView = mLayout.getLauncher().getDragLayer();
                if (dragView != null) {
                    float windowWidth = dragView.getWidth();
                    double cellWidth = windowWidth / (mCellCount + 1.6f);
                    if (cellWidth < hotSeatApIconSize) {
                        hotSeatApIconSize = (int) (cellWidth - 2 * LauncherDisplayUtil.applyDimensionFromDp(mLayout.getContext(), R.dimen.magic_dimens_element_horizontal_xsmall));
                    }
                }
            }
            return Math.min(LauncherGridViewUtil.getInstance().getAppIconSize(), hotSeatApIconSize);
        } else {
            return LauncherGridViewUtil.getInstance().getAppIconSize();
        }
    }

    /**
     * Get target info for drop drag icon.
     *
     * @param position in hotseat
     * @param dropTarget drag object.
     */
    public void getDropTargetInfo(int position, DropObject dropTarget) {
        // Builds a square, icon-sized target rectangle for a drop at position, centred in its
        // cell.
        FrameLayout hotseatLayout = mLayout.getLauncher().getDragLayer().findViewById(R.id.hotseat);
        int windowWidth = hotseatLayout.getWidth();
        int layoutWidth = mLayout.getLayoutInfo().getWholeWidth(mCellCount);

        CellLayout.LayoutParams target = new CellLayout.LayoutParams(position, 0, 1, 1);
        target.setupHotSeat(mLayout.getLayoutInfo(), mCellCount);
        int targetWidth = getHotSeatIconSize();
        // The left edge adds the margin that centres the layout in the hotseat, the cell's x and
        // the inset that centres the icon. For a 1200 px hotseat, a 1000 px layout, cell x 250,
        // cell width 250 and icon 150: 100 + 250 + 50 = 400.
        int leftTop = (windowWidth - layoutWidth) / DOUBLE_SIZE + target.coordinateX
                + (target.width - targetWidth) / DOUBLE_SIZE;
        int[] outRect = new int[2];
        mLayout.getLocationInWindow(outRect);
        LogUtils.debug(TAG, "getDropTargetInfo mLayoutInfo : " + outRect[0] + "; " + outRect[1]);
        // The top uses the layout's y in the window plus half the space left below the icon in the
        // cell.
        int top = outRect[1] + (target.height - targetWidth) / DOUBLE_SIZE;
        dropTarget.updateRectInfo(leftTop, top, leftTop + targetWidth, top + targetWidth);
        LogUtils.debug(TAG, "getDropTargetInfo : " + dropTarget);
    }

    /**
     * Get current layout.
     *
     * @return HotSeatCellLayout
     */
    public HotSeatCellLayout getLayout() {
        return mLayout;
    }

    /**
     * Set current Layout.
     *
     * @param cellLayout cellLayout.
     */
    public void setLayout(HotSeatCellLayout cellLayout) {
        LogUtils.info(TAG, "setLayout");
        mLayout = cellLayout;
        // A null layout is stored without rebuilding the icon helper, so any earlier helper is
        // kept.
        if (cellLayout != null) {
            BitmapLruCacheForLocal imageLoader = BitmapLruCacheForLocal.getInstance();
            Context context = mLayout.getLauncher();
            if (imageLoader != null && context != null) {
                // Rebuilt on every non-null layout so icon loading uses that layout's launcher
                // resources, with the icon_exe drawable passed as the fallback.
                mViewIconShowHelper = new AdapterShowHelper(imageLoader, context.getResources(),
                        ContextCompat.getDrawable(context, R.drawable.icon_exe));
            }
        }
    }

    /**
     * Is show page or not
     *
     * @param isPagerShow isPagerShow
     */
    public void setPagerShow(boolean isPagerShow) {
        // Affects only views bound later; existing views change when they are next rebound.
        mIsPagerShow = isPagerShow;
    }

    /**
     * UpdateData
     *
     * @param appList List<LauncherAppBean>
     */
    public void updateData(List<LauncherAppBean> appList) {
        LogUtils.info(TAG, "updateData " + appList);
        if (mLayout == null) {
            return;
        }
        // A null or empty list clears the views, mAppList and mCellCount.
        if (appList == null || appList.size() == 0) {
            mAppList.clear();
            mCellCount = mAppList.size();
            mLayout.removeAllViews();
            mLayout.requestLayout();
            return;
        }
        mAppList.clear();
        mAppList.addAll(appList);
        // A full bind is forced because the same count may hold different beans.
        updateLayout(true);
    }

    /**
     * UpdateLayout
     *
     * @param isBindView isBindView or not.
     */
    public void updateLayout(boolean isBindView) {
        if (mLayout == null) {
            LogUtils.warn(TAG, "updateData layout or appList is null.");
            return;
        }
        LogUtils.info(TAG, " : updateLayout layoutInfo " + mLayout.getLayoutInfo().toString());
        LogUtils.info(TAG, " : updateLayout mCellCount " + mCellCount + "; mAppList.size() " + mAppList.size());
        // A changed count or a forced bind rebuilds every view; otherwise the existing views are
        // rebound in place, and an empty list gives the range 0 to -1, which is rejected.
        if (mCellCount != mAppList.size() || isBindView) {
            mCellCount = mAppList.size();
            mLayout.refreshLayout(mCellCount);
            bindViews();
        } else {
            onItemRangeChanged(0, mCellCount - 1);
        }
        LogUtils.info(TAG, " : updateLayout layoutInfo " + mLayout.getLayoutInfo().toString());
        mLayout.requestLayout();
    }

    /**
     * UpdateLayout
     *
     * @param packageName packageName
     */
    public void updateLayoutByPackageName(String packageName) {
        if (mLayout == null) {
            LogUtils.warn(TAG, "updateData layout or appList is null.");
            return;
        }
        // Every bean with the package is rebound in place without changing the row; packageName
        // must be non-null.
        for (int index = 0; index < mAppList.size(); index++) {
            if (packageName.equals(mAppList.get(index).getPackageName())) {
                onItemRangeChanged(index, index);
            }
        }
        mLayout.requestLayout();
    }
}
