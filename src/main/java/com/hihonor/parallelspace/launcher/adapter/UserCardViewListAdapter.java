/*
 * Feeds a RecyclerView grid of launcher apps from a list of LauncherAppBean entries, plus one
 * trailing add cell after the last app. Full binds fill in the icon, title, badge, click handlers
 * and drag visibility. Missing icons load through IconResources and missing labels load on a
 * shared background executor. Payload binds refresh only tags, badge and visibility. Layout values
 * such as itemWidth, textSize, textColor and visible are public fields read at bind time, so they
 * must be set before a bind or refresh to take effect. refreshList copies sourceItems into items
 * and redraws, but only when shouldUpdateView allows it.
 */
package com.hihonor.parallelspace.launcher.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.ui.logic.ApkNameThread;
import com.hihonor.parallelspace.filemanager.utils.ThreadPoolUtils;
import com.hihonor.parallelspace.launcher.ParallelSpaceLauncherActivity;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.drag.DragController;
import com.hihonor.parallelspace.launcher.drag.DragLayer;
import com.hihonor.parallelspace.launcher.utils.LauncherDisplayUtil;
import com.hihonor.parallelspace.launcher.widget.LauncherAppIcon;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import parallel.FileThreadPools;
import parallel.GridManager;
import parallel.IconResources;
import parallel.ItemClickListener;
import parallel.LauncherFragment;
import parallel.LogUtils;
import parallel.ThumbnailLoader;
import parallel.ViewClickHandler;

/**
 * 对应appList视图的适配器
 */
public class UserCardViewListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "UserCardViewListAdapter";

    //数据源，刷新时复制到items
    @NonNull
    public List<LauncherAppBean> sourceItems;
    /**
     * The list the adapter actually displays; the constructor makes it the same object as
     * sourceItems, so until sourceItems is reassigned, edits to one are edits to both.
     */
    @NonNull
    public final List<LauncherAppBean> items;

    public final ParallelSpaceLauncherActivity activity;
    public ListItemListener listItemListener;
    public View.OnLongClickListener longClickListener;
    /**
     * When set, beans without a cached icon start no load, and the recycled view keeps whatever
     * drawable it showed last.
     */
    public boolean skipIconLoad = false;
    public IconResources iconLoader;
    public final ThumbnailLoader dataManager;
    public View addItemView;
    /**
     * Governs only the trailing add cell, which is hidden as INVISIBLE rather than GONE so it
     * still takes its grid slot.
     */
    public boolean visible = true;
    public int textColor = Color.WHITE;
    /**
     * Title size in pixels, applied with COMPLEX_UNIT_PX; stays 0 until a caller sets it.
     */
    public float textSize = 0.0F;
    /**
     * Width in pixels for each title, also used for the padding and badge margin decisions; at 0
     * the title gets zero width and, with any positive padding dimension, no side padding.
     */
    public int itemWidth = 0;

    public UserCardViewListAdapter(@NonNull ParallelSpaceLauncherActivity activity, @NonNull ArrayList<LauncherAppBean> items) {
        this.activity = activity;
        this.items = items;
        this.sourceItems = items;
        this.dataManager = ThumbnailLoader.getInstance();
        this.dataManager.ensureInitialized();
        if (activity != null) {
            // iconLoader stays null when no activity is given.
            this.iconLoader = new IconResources(activity.getDrawable(R.drawable.icon_exe));
        }
    }

    @Override
    public final int getItemCount() {
        // One extra position holds the add cell: 3 apps give a count of 4, with positions 0 to 2
        // as apps and 3 as the add cell; with a null list only the add cell remains.
        return this.items != null ? this.items.size() + 1 : 1;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.launcher_app_item, null);
        return new CardViewViewHolder(view);
    }

    public final void onBindViewHolder(@NonNull CardViewViewHolder holder, int position) {
        // Rejects bad positions before indexing; position equal to items.size() passes this check
        // and is routed to the add cell below.
        if (position >= getItemCount() || position < 0 || this.items == null) {
            LogUtils.error(TAG, "invalid position.");
            return;
        }
        // 处理添加item做特殊处理
        if (position == this.items.size()) {
            bindAddItemView(holder, position);
            return;
        }
        LauncherAppBean item = this.items.get(position);
        if (item == null) {
            return;
        }
        CharSequence label = item.label;
        updateAppIconSize(holder.iconView);
        holder.iconView.setTag(position);
        holder.iconView.setAppInfo(item);
        LogUtils.debug(TAG, " onBindViewHolder position " + position + "; " + item);
        Drawable drawable = item.icon;
        // A cached icon is used directly; otherwise the view is cleared first so a recycled holder
        // does not show the previous app's icon while IconResources loads this one.
        if (drawable != null) {
            holder.iconView.setImageDrawable(drawable);
        } else {
            if (!this.skipIconLoad) {
                holder.iconView.setImageDrawable(null);
                this.iconLoader.loadIcon(holder.iconView, item, position);
            }
        }
        // The title tag records the bound position before any background label task is queued for
        // it.
        holder.titleView.setTag(Integer.valueOf(position));
        if (label != null) {
            holder.titleView.setText(label);
            holder.iconView.setContentDescription(label);
        } else {
            // A missing label is read off the UI thread via loadLabel, which cancels an earlier
            // pending task for the same position.
            loadLabel(position, new ApkNameThread(item, position, holder.titleView, holder.iconView));
        }

        holder.titleView.getLayoutParams().width = itemWidth;
        int margin =
                LauncherDisplayUtil.applyDimensionFromDp(activity, R.dimen.magic_dimens_element_vertical_xsmall);
        ((LinearLayout.LayoutParams) holder.titleView.getLayoutParams())
                .setMargins(0, margin, 0, 0);

        // Side padding is applied only when the width can hold it: with padding 8, an itemWidth of
        // 12 is below 16 and gets none, while 80 gets 8 on each side, leaving 64 for text.
        int padding = LauncherDisplayUtil.applyDimensionFromDp(activity, R.dimen.magic_dimens_element_vertical_small);
        if (itemWidth < (padding * 2)) {
            holder.titleView.setPadding(0, 0, 0, 0);
        } else {
            holder.titleView.setPadding(padding, 0, padding, 0);
        }

        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.titleView.setFallbackLineSpacing(false);
        holder.titleView.setTextColor(textColor);

        // Any nonzero count, including a negative one, shows the badge; zero hides it so a
        // recycled holder drops a stale badge.
        if (item.getBadgeCount() != 0) {
            updateBadgeMargin(holder.badgeView, itemWidth);
            holder.badgeView.setCount(item.getBadgeCount(), 99);
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        // A new listener is created on each bind so it carries this bind's position and bean; the
        // long-click listener is shared and stays null until setOnLongClickListener is called.
        holder.iconView.setOnClickListener(new ItemClickListener(this, position, item, 0));
        holder.iconView.setOnLongClickListener(longClickListener);

        View itemView = holder.itemView;
        // INVISIBLE rather than GONE keeps the dragged app's cell, so later items do not shift in
        // the grid.
        if(item.isDragging) {
            itemView.setVisibility(View.INVISIBLE);
        }else {
            itemView.setVisibility(View.VISIBLE);
        }
        itemView.setTag(position);
    }

    /**
     * True for a null list or any index outside 0 to size-1, so the add-cell index, which equals
     * size, also counts as invalid.
     */
    public static boolean isPositionInvalid(int position, List list) {
        return list == null || position < 0 || position >= list.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this entry point; the cast requires every holder to come from
        // onCreateViewHolder.
        onBindViewHolder((CardViewViewHolder) holder, position);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List payloads) {
        CardViewViewHolder viewHolder = (CardViewViewHolder) holder;
        // No payload means a full rebind; with payloads, only tags, layout, badge and visibility
        // are refreshed, leaving icon, title text and click handlers as they were.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
            return;
        }

        LogUtils.debug(TAG, "onBindViewHolder payload: " + position);
        viewHolder.iconView.setTag(position);
        View itemView = viewHolder.itemView;
        LauncherAppIcon iconView = viewHolder.iconView;
        iconView.requestLayout();
        itemView.setTag(position);
        // 处理添加item做特殊处理
        if (this.items == null || position == this.items.size()) {
            if (visible) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
            viewHolder.badgeView.setVisibility(View.GONE);
            return;
        }

        if (isPositionInvalid(position, this.items)) {
            LogUtils.error(TAG, "invalid position: " + position);
            return;
        }
        LauncherAppBean item = this.items.get(position);
        if (item == null) {
            return;
        }

        iconView.setAppInfo(item);
        HwEventBadge badgeView = viewHolder.badgeView;
        if (item.getBadgeCount() != 0) {
            updateBadgeMargin(badgeView, itemWidth);
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setCount(item.getBadgeCount(), 99);
        } else {
            badgeView.setVisibility(View.GONE);
        }
        if(item.isDragging) {
            itemView.setVisibility(View.INVISIBLE);
        }else {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Labels are read on the shared text pool, which ThumbnailLoader.stop shuts down; a newer load
     * for a position cancels the older one.
     */
    private static synchronized void loadLabel(int position, ApkNameThread task) {
        // Keyed by position only, so rebinding a position cancels the older task for it even when
        // that task belonged to another app.
        String key = String.valueOf(position);
        WeakReference<Future> previous = FileThreadPools.thumbnailFutureCache.remove(key);
        // The cache holds only weak references, so a collected Future yields null and nothing is
        // cancelled; cancel(false) lets a task that is already running finish.
        Future future = previous != null ? previous.get() : null;
        if (future != null) {
            future.cancel(false);
        }
        // Rebuilt on demand when absent or shut down, so a label load after a pool shutdown is
        // submitted to a fresh pool instead of being rejected.
        if (FileThreadPools.defaultExecutor == null || FileThreadPools.defaultExecutor.isShutdown()) {
            FileThreadPools.defaultExecutor = ThreadPoolUtils.newThreadPoolExecutor("CommonFileHelper_text", 0, 7,
                    60, ThreadPoolUtils.DEFAULT_QUEUE_SIZE, ThreadPoolUtils.discardOldestPolicyHandler());
        }
        // The method is static synchronized, so the remove, cancel and put steps for a key cannot
        // interleave with another loadLabel call from any adapter.
        FileThreadPools.thumbnailFutureCache.put(key,
                new WeakReference<>(FileThreadPools.defaultExecutor.submit(task)));
    }

    /**
     * Looks up the title, icon and badge views once per inflated item so later binds reuse them;
     * the inflated layout must supply all three ids.
     */
    public class CardViewViewHolder extends RecyclerView.ViewHolder {
        public final HwTextView titleView;
        public final LauncherAppIcon iconView;
        public final HwEventBadge badgeView;

        /**
         * 构造函数
         */
        public CardViewViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.app_name);
            iconView = itemView.findViewById(R.id.app_image);
            badgeView = itemView.findViewById(R.id.app_hint);
        }
    }

    /**
     * 列表项监听接口
     */
    public interface ListItemListener {
    }

    /**
     * Fills the trailing cell with the add icon and the add text, shows no badge, and stores its
     * root view in addItemView.
     */
    private void bindAddItemView(CardViewViewHolder holder, int position) {
        if (activity == null || holder == null) {
            return;
        }
        Integer tag = position;
        LauncherAppIcon launcherAppIcon = holder.iconView;
        launcherAppIcon.setTag(tag);
        // The icon variant follows the text colour: exactly Color.WHITE picks the light icon, and
        // any other colour picks the dark one.
        int imgId = textColor == Color.WHITE
                ? R.drawable.launcher_add_icon : R.drawable.launcher_add_icon_dark;
        Drawable addIcon = activity.getDrawable(imgId);
        Drawable drawable = ResourcesEx
                .handleAddIconBackground(activity.getResources(), addIcon);
        // A null result from handleAddIconBackground falls back to the plain icon.
        addIcon = drawable != null ? drawable : addIcon;
        launcherAppIcon.setImageDrawable(addIcon);
        String addAppTitle = activity.getString(R.string.launcher_add_item_text);
        launcherAppIcon.setContentDescription(addAppTitle);
        updateAppIconSize(launcherAppIcon);

        HwTextView hwTextView = holder.titleView;
        hwTextView.setText(addAppTitle);
        hwTextView.getLayoutParams().width = itemWidth;
        hwTextView.setTag(position);

        holder.badgeView.setVisibility(View.GONE);

        hwTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        hwTextView.setTextColor(textColor);
        launcherAppIcon.setOnClickListener(new ViewClickHandler(this, 2));

        addItemView = holder.itemView;
        if (addItemView != null) {
            addItemView.setTag(position);
            // Each visible bind of the add cell asks the fragment to show the add-icon guide;
            // hidden binds keep the slot as INVISIBLE.
            if (visible) {
                addItemView.setVisibility(View.VISIBLE);
                LauncherFragment fragment = activity.launcherFragment;
                if (fragment != null) {
                    fragment.showAddIconGuide();
                }
            } else {
                addItemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setListItemListener(ListItemListener listener) {
        this.listItemListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    private void updateAppIconSize(HwImageView appImageView) {
        if (activity == null) {
            return;
        }
        ViewGroup.LayoutParams lp = appImageView.getLayoutParams();
        // The icon is kept square, with both sides set to the grid's icon size.
        lp.height = lp.width = GridManager.getInstance().getIconSize();
        appImageView.setLayoutParams(lp);
    }

    public final void updateBadgeMargin(HwEventBadge badge, int itemWidth) {
        if (activity == null) {
            return;
        }
        int iconSize = GridManager.getInstance().getIconSize();
        int badgeMargin = LauncherDisplayUtil.applyDimensionFromDp(activity, R.dimen.custom_badge_margin);
        // The end margin is set only when the item is no wider than the icon + 2 * margin. For
        // example, icon 48 and margin 4 cover widths up to 56.
        if (itemWidth > (iconSize + badgeMargin * 2)) {
            return;
        }
        // The badge must sit in a FrameLayout, otherwise this cast throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badge.getLayoutParams();
        params.setMarginEnd(badgeMargin);
        badge.setLayoutParams(params);
    }

    /**
     * 是否需要刷新界面,拖动图标时不更新数据
     */
    public final boolean shouldUpdateView() {
        // Without an activity every check is skipped and the refresh goes ahead.
        if (activity != null) {
            LauncherFragment fragment = activity.launcherFragment;
            if (fragment != null && fragment.isPaused) {
                return false;
            }
            DragLayer dragLayer = activity.dragLayer;
            if (dragLayer == null) {
                return true;
            }
            // Blocks the refresh when the drag layer has no controller, or when a pointer is down
            // (activePointerId not -1) and no drag has started. For example, a finger held on an
            // icon before the drag begins gives false, while an active drag or no pointer gives
            // true.
            DragController dragController = dragLayer.dragController;
            if (dragController == null
                    || dragLayer.activePointerId != -1 && !dragController.dragging) {
                LogUtils.info(TAG, "shouldUpdateView false");
                return false;
            }
        }
        return true;
    }

    public final void refreshList() {
        if (shouldUpdateView()) {
            // Copied first because items and sourceItems can be the same list, and clearing items
            // would otherwise empty the source before addAll.
            List<LauncherAppBean> source = new ArrayList<>(sourceItems);
            items.clear();
            items.addAll(source);
            notifyDataSetChanged();
        } else {
            if (activity != null) {
                LauncherFragment fragment = activity.launcherFragment;
                if (fragment != null) {
                    // A blocked refresh is recorded in the fragment's needsRefresh flag instead of
                    // being dropped.
                    fragment.needsRefresh = true;
                }
            }
        }
    }
}
