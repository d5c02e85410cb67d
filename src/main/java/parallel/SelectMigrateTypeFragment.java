/*
 * Screen for choosing which file categories to migrate. onActivityCreated seeds five category
 * rows, starts five background jobs through ExecutorManager, and shows a loading layout.
 * UpdateHandler, on the main looper, copies results from what-100 messages into the matching row.
 * After the fifth such message it hides the loading layout, drops categories of size zero, and
 * shows either the list or an empty state. Check changes arrive through setItemChecked, which
 * keeps selectedSize and checkedCount in step with each row's expanded flag, enables the migrate
 * button and refreshes the description text.
 */
package parallel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.widget.ListView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.TypeListItem;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public final class SelectMigrateTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener, FileTypeAdapter.CheckedListener {
    public ListView listView;
    public FileTypeAdapter adapter;
    /**
     * Number of checked category rows; kept equal to the count of rows whose expanded flag is set.
     */
    public int checkedCount;
    /**
     * Raw list of TypeListItem rows, passed to the adapter at construction and again through
     * setItems after each change.
     */
    public ArrayList items = new ArrayList();
    /**
     * Sum of fileSize over the checked rows, shown through SpaceUtils.formatFileSize.
     */
    public long selectedSize = 0;
    public HwTextView statusText;
    public HwButton migrateButton;
    public LinearLayout loadLayout;
    public HwColumnRelativeLayout mainLayout;
    public View emptyView;
    public HwColumnRelativeLayout destroyLayout;
    /**
     * Bound to the main looper, so its view updates run on the UI thread.
     */
    public final UpdateHandler handler = new UpdateHandler(Looper.getMainLooper());
    /**
     * Counts what-100 messages since onActivityCreated reset it; it drives the end of loading.
     */
    public int loadedTypeCount = 0;

    public SelectMigrateTypeFragment() {
        super(0);
    }

    public final class UpdateHandler extends Handler {
        public UpdateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(final Message message) {
            super.handleMessage(message);
            SelectMigrateTypeFragment fragment = SelectMigrateTypeFragment.this;
            final ArrayList items = fragment.items;
            if (items == null) {
                return;
            }
            // Only a what-100 message with arg2 of 0 and a non-null object carries data; arg1 is
            // the row index, and indexes out of range are ignored.
            if (message.what == 100) {
                final Object fileObj = message.obj;
                if (fileObj != null) {
                    if (message.arg2 == 0) {
                        TypeListItem newTypeItem = (TypeListItem) fileObj;
                        int position = message.arg1;
                        if (position >= 0 && position < items.size()) {
                            TypeListItem mExistingTypeItem = (TypeListItem) fragment.items.get(position);
                            if (mExistingTypeItem != null) {
                                // Copies files and size onto the existing row, so the row's other
                                // fields stay as seeded.
                                mExistingTypeItem.files = newTypeItem.files;
                                mExistingTypeItem.setFileSize(newTypeItem.fileSize);
                                FileTypeAdapter adapter = fragment.adapter;
                                if (adapter != null) {
                                    adapter.setItems(fragment.items);
                                }
                            }
                        }
                    }
                }
            }
            // Every what-100 message counts, even one without data, so all five jobs reporting
            // ends loading; any later message reruns this block.
            if (message.what == 100 && ++fragment.loadedTypeCount > 4) {
                View loadLayout = fragment.loadLayout;
                if (loadLayout != null) {
                    loadLayout.setVisibility(View.GONE);
                }
                if (fragment.items == null) {
                    fragment.setEmptyViewVisible(true);
                } else {
                    // The index advances only when nothing is removed, so consecutive empty rows
                    // all go: sizes [0, 0, 5] become [5].
                    for (int i = 0; i < fragment.items.size(); ) {
                        TypeListItem item = (TypeListItem) fragment.items.get(i);
                        if (item.fileSize == 0) {
                            fragment.items.remove(i);
                        } else {
                            i++;
                        }
                    }
                    // A non-empty list with an adapter shows the main layout and returns, skipping
                    // the empty state.
                    if (fragment.items.size() > 0) {
                        FileTypeAdapter fileTypeAdapter = fragment.adapter;
                        if (fileTypeAdapter != null) {
                            fileTypeAdapter.setItems(fragment.items);
                            View view = fragment.mainLayout;
                            if (view != null) {
                                view.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                    }
                    if (fragment.items.size() == 0) {
                        fragment.setEmptyViewVisible(true);
                    }
                }
            }
        }
    }

    public final void updateDescription() {
        if (this.hostActivity == null) {
            return;
        }
        String formatSizeStr = SpaceUtils.formatFileSize(this.hostActivity, selectedSize);
        Context context = this.hostActivity;
        String timeString = "";
        if (context != null) {
            // Estimated migration time in seconds, rounded up
            long speedTime = 0;
            if (selectedSize > 0) {
                // Integer division plus one, so 250000000 gives 3 and 200000000 also gives 3; a
                // selection of zero gives 0.
                speedTime = selectedSize / 100000000 + 1L;
            }
            // Under a minute the time is shown in seconds, with the plural form chosen by the
            // count.
            if (speedTime < 60) {
                int showTime = (int) speedTime;
                timeString = context.getResources().getQuantityString(R.plurals.migrate_time_seconds, showTime, showTime);
            } else {
                int showTime;
                // Minutes round up: 61 seconds show as 2 minutes, and 120 show as 2.
                if (speedTime % 60 == 0) {
                    showTime = (int) (speedTime / 60);
                } else {
                    showTime = (int) (speedTime / 60) + 1;
                }
                timeString = context.getResources().getQuantityString(R.plurals.migrate_time_mins, showTime, showTime);
            }
        }
        // Format arguments in order: the size string, then the time string.
        Object[] objects = new Object[2];
        objects[0] = formatSizeStr;
        objects[1] = timeString;
        String descriptionStr = context.getString(R.string.setting_migrate_select_description, objects);
        if (this.statusText != null) {
            this.statusText.setText(descriptionStr);
        }
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = this.hostActivity;
        if (activity == null) {
            return;
        }
        // The list is cleared before re-seeding, so recreating the activity does not duplicate
        // rows.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.clear();
        // Five rows are seeded, which matches the threshold in UpdateHandler that ends loading
        // after the fifth message.
        TypeListItem imgItem = new TypeListItem(105, R.drawable.category_icon_image, R.string.file_share_item_photo);
        this.items.add(imgItem);
        TypeListItem videoItem = new TypeListItem(101, R.drawable.category_icon_video, R.string.file_share_item_video);
        this.items.add(videoItem);
        TypeListItem audioItem = new TypeListItem(102, R.drawable.category_icon_music, R.string.file_share_item_audio);
        this.items.add(audioItem);
        TypeListItem documentItem = new TypeListItem(103, R.drawable.category_icon_document, R.string.file_share_item_document);
        this.items.add(documentItem);
        TypeListItem otherItem = new TypeListItem(104, R.drawable.category_icon_other, R.string.file_share_item_other);
        this.items.add(otherItem);
        // Reset before any job is submitted, so every result message counts toward the new load.
        this.loadedTypeCount = 0;
        // Each job gets its own FileSelectionItem and callback; only the image and video requests
        // set selected.
        FileSelectionItem picSelectionItem = new FileSelectionItem();
        picSelectionItem.position = 100;
        picSelectionItem.selected = true;
        ExecutorManager.getInstance(this.hostActivity).executeWithCallback(picSelectionItem, new TypeListItemCallback(this));
        FileSelectionItem videoSelectionItem = new FileSelectionItem();
        videoSelectionItem.position = 101;
        videoSelectionItem.selected = true;
        ExecutorManager.getInstance(this.hostActivity).executeWithCallback(videoSelectionItem, new TypeListItemForwarder(this));
        FileSelectionItem audioSelectionItem = new FileSelectionItem();
        audioSelectionItem.position = 102;
        ExecutorManager.getInstance(this.hostActivity).executeWithCallback(audioSelectionItem, new AudioSizeCallback(this));
        FileSelectionItem documentSelectionItem = new FileSelectionItem();
        documentSelectionItem.position = 103;
        ExecutorManager.getInstance(this.hostActivity).executeWithCallback(documentSelectionItem, new TypeListMessenger(this));
        FileSelectionItem otherSelectionItem = new FileSelectionItem();
        otherSelectionItem.position = 104;
        ExecutorManager.getInstance(this.hostActivity).executeWithCallback(otherSelectionItem, new OtherSizeCallback(this));
        if (this.hostActivity != null) {
            // Lifecycle callbacks run on the main thread and the handler uses the main looper, so
            // no result message is handled before the adapter below exists.
            this.adapter = new FileTypeAdapter(this.hostActivity, this.items);
            this.adapter.setItems(this.items);
            this.adapter.selectAllHidden = false;
            this.adapter.setCheckedListener(this);
            if (this.listView != null) {
                this.listView.setAdapter(this.adapter);
                this.listView.setOnItemClickListener(this);
            }
            // The list stays hidden and the loading layout shows until UpdateHandler finishes
            // loading.
            View view = this.mainLayout;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            View destroyEmptyView = this.emptyView;
            if (destroyEmptyView != null) {
                Context context2 = this.hostActivity;
                if (context2 != null) {
                    ((HwImageView) destroyEmptyView.findViewById(R.id.empty_image)).setImageDrawable(context2.getDrawable(R.drawable.destroy_migrate_empty));
                    ((HwTextView) this.emptyView.findViewById(R.id.empty_description)).setText(R.string.no_migrate_date_description);
                    View view2 = this.destroyLayout;
                    if (view2 != null) {
                        View emptyButton = (HwButton) view2.findViewById(R.id.start_destroy_button);
                        if (emptyButton != null) {
                            // Action code 1 here, while the migrate button in onCreateView uses 0.
                            emptyButton.setOnClickListener(new MigrateSelectClickListener(this, 1));
                        }
                    }
                }
            }
            // The empty state is hidden until loading finds no rows with files.
            setEmptyViewVisible(false);
            View view3 = this.loadLayout;
            if (view3 != null) {
                view3.setVisibility(View.VISIBLE);
            }
        }
        Activity activity2 = this.hostActivity;
        setActionBarTitle(activity2.getString(R.string.setting_migrate_select_title));
    }

    /**
     * The empty view and the destroy layout are always shown or hidden together.
     */
    public final void setEmptyViewVisible(boolean isVisible) {
        if (this.emptyView != null) {
            View destroyEmptyView = this.emptyView;
            int visibility = isVisible ? View.VISIBLE : View.GONE;
            destroyEmptyView.setVisibility(visibility);
        }
        if (this.destroyLayout != null) {
            View destroyLayout = this.destroyLayout;
            int visibility2 = isVisible ? View.VISIBLE : View.GONE;
            destroyLayout.setVisibility(visibility2);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HwCheckBox hwCheckBox;
        // Accepts positions 0 through items.size, the same range setItemChecked uses; this method
        // only flips the checkbox.
        if (view != null && this.items != null && position <= this.items.size() && position >= 0 && (hwCheckBox = (HwCheckBox) view.findViewById(R.id.select_type_checkbox)) != null) {
            hwCheckBox.setChecked(!hwCheckBox.isChecked());
        }
    }

    public final void setItemChecked(int position, boolean checked) {
        boolean changed;
        // Position 0 is the select-all row, and position n maps to items[n - 1].
        if (this.items == null || position < 0 || position > this.items.size()) {
            return;
        }
        if (position == 0) {
            // Select-all recomputes the total from scratch: checking rows of 10, 20 and 30 gives
            // 60, and unchecking gives 0.
            this.selectedSize = 0;
            for (int i = 0; i < this.items.size(); i++) {
                TypeListItem item = (TypeListItem) this.items.get(i);
                if (checked) {
                    this.selectedSize += item.fileSize;
                }
                item.expanded = checked;
            }
            FileTypeAdapter fileTypeAdapter = this.adapter;
            // The adapter is refreshed only when its select-all flag actually changes.
            if (fileTypeAdapter != null && checked != fileTypeAdapter.selectAllChecked) {
                fileTypeAdapter.selectAllChecked = checked;
                fileTypeAdapter.notifyDataSetChanged();
            }
            this.checkedCount = checked ? this.items.size() : 0;
        } else {
            TypeListItem item2 = (TypeListItem) this.items.get(position - 1);
            // The size and count change only when the item's state actually flips, so a repeated
            // event does not count it twice.
            if (item2.expanded != checked) {
                item2.expanded = checked;
                if (checked) {
                    this.selectedSize += item2.fileSize;
                } else {
                    this.selectedSize -= item2.fileSize;
                }
                this.checkedCount = checked ? this.checkedCount + 1 : this.checkedCount - 1;
            }
            // Read without a null check, so this branch relies on onActivityCreated having created
            // the adapter.
            FileTypeAdapter fileTypeAdapter2 = this.adapter;
            // The select-all flag follows whether every row is checked: with 3 rows it turns on
            // when checkedCount reaches 3.
            if (this.checkedCount == this.items.size()) {
                changed = true;
            } else {
                changed = false;
            }
            if (changed != fileTypeAdapter2.selectAllChecked) {
                fileTypeAdapter2.selectAllChecked = changed;
                fileTypeAdapter2.notifyDataSetChanged();
            }
        }
        // The migrate button is enabled whenever at least one row is checked.
        boolean selected = this.checkedCount != 0;
        HwButton hwButton = this.migrateButton;
        if (hwButton != null) {
            hwButton.setEnabled(selected);
        }
        updateDescription();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        LogUtils.info("SettingMigrateSelectTypeFragment", "onCreateView");
        View view = inflater.inflate(R.layout.setting_migrate_select_type_fragment, viewGroup, false);
        this.mainLayout = (HwColumnRelativeLayout) view.findViewById(R.id.select_type_main);
        this.listView = view.findViewById(R.id.select_type_list);
        this.statusText = (HwTextView) view.findViewById(R.id.select_status_description);
        // Shows the zero-size description before any selection; it does nothing if hostActivity is
        // not set yet.
        updateDescription();
        HwColumnRelativeLayout migrateFooter = (HwColumnRelativeLayout) view.findViewById(R.id.start_migrate_file_layout);
        this.migrateButton = (HwButton) migrateFooter.findViewById(R.id.start_migrate_file_button);
        if (this.migrateButton != null) {
            this.migrateButton.setOnClickListener(new MigrateSelectClickListener(this, 0));
            // Disabled until setItemChecked records a selection.
            this.migrateButton.setEnabled(false);
        }
        this.loadLayout = (LinearLayout) view.findViewById(R.id.load_layout);
        this.emptyView = view.findViewById(R.id.empty_view);
        this.destroyLayout = (HwColumnRelativeLayout) view.findViewById(R.id.start_destroy_layout);
        bindScrollView((HwScrollView) view.findViewById(R.id.select_type_main_fragment));
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            // Drops pending result messages so none reaches views of a destroyed fragment.
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
