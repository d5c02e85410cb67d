/*
 * Keeps the dock's app beans in dockApps and mirrors them into the HotSeatCellLayout given to
 * setLayout, one child view per bean at the same index. setLayout must run before the view
 * methods: refresh returns early without a layout, but refreshViews, createItemView and bindView
 * use hotSeatLayout directly. refresh either rebuilds all views or rebinds them in place, and
 * removeItem drops one bean and its view and then rebinds the ones after it. Icon size, cell gap
 * and cell params all depend on itemCount, so itemCount is updated before views are sized or
 * placed.
 */
package parallel;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.celllayout.CellLayout;
import com.hihonor.parallelspace.launcher.hotseat.HotSeatCellLayout;
import com.hihonor.parallelspace.launcher.utils.BaseGridCalculator;
import com.hihonor.parallelspace.launcher.widget.LauncherAppIcon;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * The dock of the desktop: its apps and the cell layout that shows them, one row of at most five
 * cells.
 */
public final class DataManager {
    private static final String TAG = "HotSeatManager";

    private static final int DEFAULT_DOCKER_ITEM_NUM = 4;

    public static volatile DataManager instance;

    public HotSeatCellLayout hotSeatLayout;

    public final ArrayList<LauncherAppBean> dockApps = new ArrayList<>();

    /**
     * Starts at 4 before any list is known, so the first refresh with a dock of another size
     * rebuilds every view.
     */
    public int itemCount = DEFAULT_DOCKER_ITEM_NUM;

    /**
     * True while the dock is a page of the view pager; the labels are then shown under the icons.
     */
    public boolean pagerMode = false;

    /**
     * Stays null until setLayout sees a launcher; bindView then leaves the image alone for a bean
     * without an icon.
     */
    public IconResources iconLoader;

    /**
     * Double-checked locking; the volatile field keeps a second thread from seeing a half-built
     * instance.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    public boolean isInvalidPosition(int position) {
        return position < 0 || position >= dockApps.size();
    }

    public void setLayout(HotSeatCellLayout layout) {
        LogUtils.info(TAG, "setLayout");
        hotSeatLayout = layout;
        // A null layout or one without a launcher keeps the previous icon loader.
        if (layout != null && layout.getLauncher() != null) {
            ParallelSpaceLauncherActivity launcher = layout.getLauncher();
            iconLoader = new IconResources(launcher.getDrawable(R.drawable.icon_exe));
        }
    }

    /**
     * Rebuilds every dock view when the item count changed or isBindView is set; otherwise the
     * existing views are rebound in place.
     */
    public void refresh(boolean isBindView) {
        if (hotSeatLayout == null) {
            LogUtils.warn(TAG, "updateData layout or appList is null.");
            return;
        }
        // Example: itemCount 4 and three dock apps give a rebuild with itemCount 3 and three new
        // views.
        if (itemCount != dockApps.size() || isBindView) {
            itemCount = dockApps.size();
            hotSeatLayout.setCellCount(itemCount);
            hotSeatLayout.removeAllViews();
            for (int position = 0; position < dockApps.size(); position++) {
                LinearLayout itemView = createItemView(position, dockApps.get(position));
                CellLayout.CellLayoutParams params = updateCellLayoutParams(position, itemView);
                hotSeatLayout.addViewToCellLayout(position, position, itemView, params);
            }
        } else {
            // With an empty dock and an unchanged count this asks for 0 to -1, which fails the
            // position check and only logs.
            refreshRange(0, itemCount - 1);
        }
        hotSeatLayout.requestLayout();
    }

    /**
     * Removes the app at the position, with the dock closing the gap.
     */
    public void removeItem(int position) {
        if (isInvalidPosition(position)) {
            return;
        }
        LogUtils.info(TAG, "onItemDeleted : " + position);
        dockApps.remove(position);
        itemCount = dockApps.size();
        if (hotSeatLayout != null) {
            hotSeatLayout.setCellCount(itemCount);
            // The child views after the removed one shift down by one index, so their beans'
            // positions and click handlers are stale until the rebind below.
            hotSeatLayout.getItemContainer().removeViewAt(position);
            // Example: removing position 1 of 4 leaves itemCount 3 and rebinds positions 1 and 2;
            // removing the last app asks for 3 to 2, which fails the position check, and nothing
            // needs rebinding.
            refreshRange(position, itemCount - 1);
            // The icon size and cell params depend on itemCount, which just shrank, so every view
            // is sized and placed again.
            refreshViews();
            hotSeatLayout.requestLayout();
        }
    }

    /**
     * Rebinds the views from start to end, both inclusive.
     */
    public void refreshRange(int start, int end) {
        // Both ends are checked against the current list size, so child views must match dockApps
        // index for index.
        if (isInvalidPosition(start) || isInvalidPosition(end)) {
            LogUtils.error(TAG, "onItemRangeChanged : Invalid position.");
            return;
        }
        for (int position = start; position <= end; position++) {
            View view = hotSeatLayout.getItemContainer().getChildAt(position);
            if (view != null) {
                bindView(view, dockApps.get(position), position);
            }
        }
    }

    /**
     * Sizes every dock icon again and places each view in its cell.
     */
    public void refreshViews() {
        for (int i = 0; i < hotSeatLayout.getInnerChildCount(); i++) {
            View child = hotSeatLayout.getItemContainer().getChildAt(i);
            View icon = child.findViewById(R.id.app_image);
            if (icon != null) {
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                params.width = getIconSize();
                params.height = params.width;
                icon.setLayoutParams(params);
            }
            // Places the child in column i of row 0 with the current itemCount.
            updateCellLayoutParams(i, child);
        }
    }

    /**
     * Marks every dock app as dragged or not and rebinds the views, which hide a dragged app.
     */
    public void setDragging(boolean dragging) {
        for (LauncherAppBean bean : dockApps) {
            bean.isDragging = dragging;
        }
        // Rebinds in place unless the item count no longer matches the list, in which case refresh
        // rebuilds.
        refresh(false);
    }

    public LinearLayout createItemView(int position, LauncherAppBean bean) {
        LinearLayout itemView = (LinearLayout) hotSeatLayout.getLauncher().getLayoutInflater()
                .inflate(R.layout.launcher_app_item, hotSeatLayout, false);
        if (!pagerMode) {
            itemView.setGravity(Gravity.CENTER);
        }
        View icon = itemView.findViewById(R.id.app_image);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = getIconSize();
        params.height = params.width;
        icon.setLayoutParams(params);
        bindView(itemView, bean, position);
        return itemView;
    }

    public void bindView(@NonNull View itemView, @NonNull LauncherAppBean bean, int position) {
        // The bean learns its index here, so bean, tag and click handler all agree on the
        // position.
        bean.position = position;
        itemView.setTag(bean);
        LauncherAppIcon icon = itemView.findViewById(R.id.app_image);
        icon.setTag(bean);
        if (bean.icon != null) {
            icon.setImageDrawable(bean.icon);
        } else if (iconLoader != null) {
            iconLoader.loadIcon(icon, bean, position);
        }
        HwTextView name = itemView.findViewById(R.id.app_name);
        name.setTag(bean);
        // The label is read from the framework only once and cached in the bean for later binds.
        CharSequence label = bean.label != null ? bean.label : bean.getLabelFromFw();
        bean.label = label;
        name.setText(label);
        icon.setContentDescription(label);
        if (pagerMode) {
            name.setVisibility(View.VISIBLE);
            name.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            name.setTextColor(GridManager.getInstance().textColor);
            name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    GridManager.getInstance().getTextSize());
        } else {
            name.setVisibility(View.GONE);
        }
        HwEventBadge badge = itemView.findViewById(R.id.app_hint);
        if (bean.getBadgeCount() != 0) {
            badge.setCount(bean.getBadgeCount(), 99);
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the dragged app's cell occupied.
        itemView.setVisibility(bean.isDragging ? View.INVISIBLE : View.VISIBLE);
        ParallelSpaceLauncherActivity launcher = hotSeatLayout.getLauncher();
        // The handler captures position at bind time, so after views move it is only right once
        // they are rebound.
        icon.setOnClickListener(view -> launcher.launcherFragment.onAppClick(position, view, bean));
        icon.setOnLongClickListener(launcher.launcherFragment);
    }

    public CellLayout.CellLayoutParams updateCellLayoutParams(int index, View itemView) {
        ViewGroup.LayoutParams source = itemView.getLayoutParams();
        CellLayout.CellLayoutParams params;
        // Without existing params a new one is built from the index; otherwise the source params
        // are copied and put in column index of row 0.
        if (source == null) {
            params = new CellLayout.CellLayoutParams(index);
        } else {
            params = new CellLayout.CellLayoutParams(source);
            params.cellX = index;
            params.cellY = 0;
        }
        // Uses itemCount, so callers must update itemCount before placing views.
        params.updateLayout(hotSeatLayout.getLayoutInfo(), itemCount);
        itemView.setLayoutParams(params);
        return params;
    }

    /**
     * The cell height, taller in the double-launcher split of an expanded fold; 0 without a
     * layout.
     */
    public int getCellHeight() {
        if (hotSeatLayout == null || hotSeatLayout.getContext() == null) {
            return 0;
        }
        ParallelSpaceLauncherActivity launcher = hotSeatLayout.getLauncher();
        Resources resources = hotSeatLayout.getResources();
        // The taller height needs all three: double-launcher mode, an expanded fold and
        // multi-window mode.
        if (SettingsDbUtil.isDoubleLauncherMode(launcher) && SpaceUtils.isFoldDeviceExpanded()
                && SpaceUtils.isInMultiWindowMode(launcher)) {
            return resources.getDimensionPixelSize(
                    R.dimen.custom_hotseat_item_height_double_launcher);
        }
        return resources.getDimensionPixelSize(R.dimen.custom_hotseat_item_height);
    }

    /**
     * The horizontal gap between dock cells: a fixed gap for exactly three apps on a device that
     * does not fold, else 0.
     */
    public int getCellGapX() {
        if (hotSeatLayout == null) {
            return 0;
        }
        // Example: three apps on a phone that does not fold get the max gap; four apps, or any
        // count on a foldable, get 0.
        if (itemCount == 3 && !HwFoldScreenManagerEx.isFoldable()) {
            return (int) hotSeatLayout.getResources().getDimension(R.dimen.custom_max_cell_gap);
        }
        return 0;
    }

    /**
     * The icon size of the grid; on tablets also no wider than a share of the drag layer and the
     * configured big icon size.
     */
    public int getIconSize() {
        if (!Constants.IS_TABLET) {
            return GridManager.getInstance().getIconSize();
        }
        // On tablets the size starts from the configured big icon size and may shrink below it.
        int iconSize = BaseGridCalculator.VALUE_CONFIG_APP_BIG_ICON_SIZE;
        // Only a window that is not fullscreen is measured against the drag layer.
        if (hotSeatLayout != null && hotSeatLayout.getLauncher() != null
                && !SpaceUtils.isFullscreenWindow(hotSeatLayout.getLauncher())) {
            View dragLayer = hotSeatLayout.getLauncher().dragLayer;
            if (dragLayer != null) {
                // Example: a drag layer 1200 px wide with four apps gives 1200 / 5.6, about 214
                // px; if that is below the big icon size, the icon becomes 214 minus twice the
                // small horizontal margin, truncated to an int.
                double cellWidth = dragLayer.getWidth() / (itemCount + 1.6f);
                if (cellWidth < iconSize) {
                    Resources resources = hotSeatLayout.getResources();
                    iconSize = (int) (cellWidth - 2 * resources.getDimensionPixelSize(
                            R.dimen.magic_dimens_element_horizontal_xsmall));
                }
            }
        }
        // The grid's own icon size caps the result in every tablet case.
        return Math.min(GridManager.getInstance().getIconSize(), iconSize);
    }
}
