/*
 * Tracks multi-selection for an adapter-backed list, storing checked items as the paths the
 * adapter gives for their ids, so a selection stays with an item rather than a row, and reporting
 * the checked count to a MultiChoiceCallback after each change. Long clicks toggle an item when
 * long press is enabled and the adapter's check accepts the position; in choice mode 1 a plain
 * click does the same, otherwise it goes to the user's listener. Row checkboxes carry their
 * position in their tag, and scroll states switch ThumbnailLoader's isStop flag, rebinding rows
 * once scrolling is idle.
 */
package parallel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.interfaces.MultiChoiceCallback;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MultiChoiceController
        implements AdapterView.OnItemLongClickListener,
                AdapterView.OnItemClickListener,
                CompoundButton.OnCheckedChangeListener,
                AbsListView.OnScrollListener {
    /**
     * Only read by getContext, which returns null while it is unset.
     */
    public AdapterView<? super AbstractMultiChoiceAdapter> listView;

    public MultiChoiceCallback callback;

    public final AbstractMultiChoiceAdapter adapter;

    /**
     * True only while updateCheckBox sets the row's Checkable state, so any onCheckedChanged call
     * that change triggers returns early.
     */
    public boolean suppressCallback;

    public boolean hasCheckBox;

    public boolean longPressEnabled;

    /**
     * Only the value 1 changes click handling; the default -1 leaves every click to
     * userItemClickListener.
     */
    public int choiceMode = -1;

    /**
     * Holds item paths, not positions; adding a path twice keeps one entry.
     */
    public final HashSet checkedKeys = new HashSet<>(16);

    public AdapterView.OnItemClickListener userItemClickListener;

    public static final HashMap<String, Set<String>> keysByGroup = new HashMap<>();

    public MultiChoiceController(AbstractMultiChoiceAdapter abstractMultiChoiceAdapter) {
        this.adapter = abstractMultiChoiceAdapter;
    }

    /**
     * Does nothing without an adapter or when the id has no path; otherwise the count is
     * dispatched even if the path was already checked.
     */
    private void checkItem(long id) {
        String itemPath;
        AbstractMultiChoiceAdapter abstractMultiChoiceAdapter = this.adapter;
        if (abstractMultiChoiceAdapter == null
                || (itemPath = abstractMultiChoiceAdapter.getItemPath(id)) == null) {
            return;
        }
        this.checkedKeys.add(itemPath);
        dispatchCheckedCount();
    }

    public final Context getContext() {
        AdapterView<? super AbstractMultiChoiceAdapter> adapterView = this.listView;
        if (adapterView != null) {
            return adapterView.getContext();
        }
        return null;
    }

    private void uncheckItem(long id) {
        String itemPath;
        AbstractMultiChoiceAdapter abstractMultiChoiceAdapter = this.adapter;
        if (abstractMultiChoiceAdapter == null
                || (itemPath = abstractMultiChoiceAdapter.getItemPath(id)) == null) {
            return;
        }
        this.checkedKeys.remove(itemPath);
        dispatchCheckedCount();
    }

    /**
     * Binds a row to the checked state held by the adapter's choiceHelper: a row that is itself
     * Checkable is set with callbacks suppressed, and a checkbox found by item_check_box gets the
     * position as its tag, animates only when animate is true and is shown only while long press
     * is enabled.
     */
    public final void updateCheckBox(View view, int position, boolean animate) {
        boolean isCheckable = view instanceof Checkable;
        AbstractMultiChoiceAdapter abstractMultiChoiceAdapter = this.adapter;
        if (isCheckable) {
            boolean isChecked = abstractMultiChoiceAdapter.choiceHelper.isItemChecked(position);
            this.suppressCallback = true;
            ((Checkable) view).setChecked(isChecked);
            this.suppressCallback = false;
        }
        if (!(view instanceof ViewGroup)) {
            this.hasCheckBox = false;
        } else {
            this.hasCheckBox = (HwCheckBox) ((ViewGroup) view).findViewById(R.id.item_check_box) != null;
        }
        if (!this.hasCheckBox) {
            return;
        }
        if (view instanceof ViewGroup) {
            HwCheckBox hwCheckBox = (HwCheckBox) ((ViewGroup) view).findViewById(R.id.item_check_box);
            if (hwCheckBox != null) {
                boolean isChecked = abstractMultiChoiceAdapter.choiceHelper.isItemChecked(position);
                hwCheckBox.setTag(Integer.valueOf(position));
                // Removing the listener first keeps setChecked from calling onCheckedChanged and
                // toggling the selection a second time.
                hwCheckBox.setOnCheckedChangeListener(null);
                hwCheckBox.setNoAnimation(!animate);
                hwCheckBox.setChecked(isChecked);
                hwCheckBox.setOnCheckedChangeListener(this);
                if (this.longPressEnabled) {
                    hwCheckBox.setVisibility(View.VISIBLE);
                } else {
                    hwCheckBox.setVisibility(View.GONE);
                }
            }
        }
    }

    public final boolean isItemChecked(long id) {
        String itemPath;
        AbstractMultiChoiceAdapter abstractMultiChoiceAdapter = this.adapter;
        return abstractMultiChoiceAdapter != null
                && (itemPath = abstractMultiChoiceAdapter.getItemPath(id)) != null
                && this.checkedKeys.contains(itemPath);
    }

    public final void setItemChecked(long id, boolean checked) {
        if (checked) {
            checkItem(id);
        } else {
            uncheckItem(id);
        }
    }

    public final void setMultiCallBack(MultiChoiceCallback multiSelectCallback) {
        this.callback = multiSelectCallback;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.userItemClickListener = onItemClickListener;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.suppressCallback) {
            return;
        }
        Object tag = compoundButton.getTag();
        if (tag instanceof Integer) {
            // The tag holds the row position set by updateCheckBox, passed on as the item id.
            setItemChecked(((Integer) tag).intValue(), isChecked);
        }
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In mode 1 a click on a checkable item is routed to the long-click toggle and never
        // reaches userItemClickListener, even when long press is disabled and the toggle does
        // nothing.
        if (this.choiceMode == 1 && this.adapter.check(position)) {
            onItemLongClick(adapterView, view, position, id);
            return;
        }
        AdapterView.OnItemClickListener onItemClickListener = this.userItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(adapterView, view, position, id);
        }
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(
            AdapterView<?> adapterView, View view, int position, long id) {
        if (!this.longPressEnabled) {
            return false;
        }
        AbstractMultiChoiceAdapter abstractMultiChoiceAdapter = this.adapter;
        if (!abstractMultiChoiceAdapter.check(position)) {
            return false;
        }
        // Header rows are subtracted only when adapterView is the ListView subclass tested here;
        // any other view uses the raw position.
        ListView listView =
                (adapterView instanceof com.hihonor.android.widget.ListView)
                        ? (com.hihonor.android.widget.ListView) adapterView
                        : null;
        // Header rows are not part of the adapter's item indices
        long itemIndex = position;
        if (listView != null && listView.getHeaderViewsCount() > 0) {
            // Example: with 2 header rows, position 5 becomes item index 3.
            itemIndex = position - listView.getHeaderViewsCount();
        }
        MultiChoiceController multiChoiceController = abstractMultiChoiceAdapter.choiceHelper;
        // Toggles through the adapter's choiceHelper, then redraws the row's checkbox with
        // animation.
        multiChoiceController.setItemChecked(itemIndex, !multiChoiceController.isItemChecked(itemIndex));
        updateCheckBox(view, (int) itemIndex, true);
        // Returning true consumes the long press, so no click is delivered for it.
        return true;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // 0 is SCROLL_STATE_IDLE, 1 is TOUCH_SCROLL and 2 is FLING. isStop is true only during
        // a fling. On idle the rows rebind.
        if (scrollState == 0) {
            ThumbnailLoader.getInstance().isStop = false;
            this.adapter.notifyDataSetChanged();
        } else if (scrollState == 1) {
            ThumbnailLoader.getInstance().isStop = false;
        } else {
            if (scrollState != 2) {
                return;
            }
            ThumbnailLoader.getInstance().isStop = true;
        }
    }

    /**
     * Reports the current size after every check or uncheck, even when the set did not change.
     */
    public final void dispatchCheckedCount() {
        int size = this.checkedKeys.size();
        MultiChoiceCallback multiSelectCallback = this.callback;
        if (multiSelectCallback != null) {
            multiSelectCallback.onItemSelectedChange(size);
        }
    }
}
