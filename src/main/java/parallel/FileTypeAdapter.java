/*
 * Backs a list of file-type rows in two modes chosen by selectAllHidden. When it is false,
 * position 0 is a select-all row and each item row shows a checkbox and a count-and-size line.
 * When it is true, the header row is dropped and each item row shows a migration state instead.
 * getCount, getItemViewType and getView all apply the same one-position header offset, so all
 * three must change together. The divider and card-group methods answer HnCardGroupCallback and
 * give every row group id 1.
 */
package parallel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.TypeListItem;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public final class FileTypeAdapter extends ArrayAdapter<TypeListItem> implements HnCardGroupCallback {
    /**
     * Kept from the constructor; getView checks it for null before reading dimensions, strings or
     * plurals.
     */
    public final Context context;
    public final int layoutRes;
    /**
     * Set by setItems. getCount and getView's range check read this list, while row data is
     * fetched through getItem.
     */
    public List<TypeListItem> items;
    /**
     * True switches to status mode: no select-all row, checkboxes and size text hidden, migration
     * state shown instead.
     */
    public boolean selectAllHidden = false;
    /**
     * Checked state drawn on the select-all row's checkbox each time that row is bound.
     */
    public boolean selectAllChecked = false;
    public FileTypeAdapter.CheckedListener checkedListener;

    public FileTypeAdapter(@NonNull Activity activity, ArrayList fileList) {
        super(activity, R.layout.setting_file_type_item, fileList);
        this.context = activity;
        this.layoutRes = R.layout.setting_file_type_item;
    }

    /**
     * The list is stored by reference, so later changes to it appear only after the next
     * notifyDataSetChanged.
     */
    public final void setItems(ArrayList fileList) {
        this.items = fileList;
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // With the header shown the count is one larger: 3 items give 4 rows, and a null list
        // still yields the lone header row.
        if (!this.selectAllHidden) {
            int count = 1;
            if (this.items != null) {
                return count + this.items.size();
            } else {
                return count;
            }
        } else {
            // Status mode counts only the items, 0 for a null list.
            return this.items == null ? 0 : this.items.size();
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Type 1 is the select-all header and type 0 an item row; ListView hands a recycled view
        // only to rows of the same type.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return (position == 0 && !this.selectAllHidden) ? 1 : 0;
    }

    public final int getDividerPaddingStart(int position) {
        // The header's divider starts 24 dp in and item rows' 80 dp in; getDividerPaddingEnd gives
        // 24 dp for every row.
        return !this.selectAllHidden && position == 0 ? SpaceUtils.dpToPx(super.getContext(), 24.0F) : SpaceUtils.dpToPx(super.getContext(), 80.0F);
    }

    public final int getDividerPaddingEnd(int position) {
        return SpaceUtils.dpToPx(super.getContext(), 24.0F);
    }

    public final int getCardGroupId(int position) {
        // The same id for every position puts all rows in one card group.
        return 1;
    }

    @Override
    @NonNull
    public final View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Accepts positions 0 to items.size(), the header plus one per item; any other position,
        // or a null list, returns convertView unchanged.
        if (position >= 0 && this.items != null && position <= this.items.size()) {
            Context ctx = this.context;
            if (position == 0 && !this.selectAllHidden) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(super.getContext()).inflate(this.layoutRes, parent, false);
                }

                if (ctx != null) {
                    // The header row is forced to the single-card height from resources.
                    int itemHeight = (int) ctx.getResources().getDimension(R.dimen.custom_list_card_single_height);
                    convertView.getLayoutParams().height = itemHeight;
                }

                HwCheckBox checkBox = convertView.findViewById(R.id.select_type_checkbox);
                // The listener is detached before setChecked so restoring state on a recycled view
                // does not report a change, then attached again.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(this.selectAllChecked);
                // Tag 0 marks the header checkbox, and its listener is built with kind 1.
                checkBox.setTag(0);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, 1));
                HwTextView textView = convertView.findViewById(R.id.select_type_item_name);
                if (ctx != null) {
                    textView.setText(ctx.getString(R.string.menu_select_all));
                    textView.setVisibility(View.VISIBLE);
                }

                HwImageView imageView = convertView.findViewById(R.id.select_type_item_icon);
                // The shared layout's icon, size and migration views are hidden so the header
                // shows only checkbox and label.
                imageView.setVisibility(View.GONE);
                HwTextView fileSizeView = convertView.findViewById(R.id.select_type_item_file_size);
                fileSizeView.setVisibility(View.GONE);
                HwImageView hwDone = convertView.findViewById(R.id.select_type_migrate_finish);
                hwDone.setVisibility(View.GONE);
                HwProgressBar hwProgressBar = convertView.findViewById(R.id.select_type_migrate_processing);
                hwProgressBar.setVisibility(View.GONE);
                return convertView;
            } else {
                Object item;
                // With the header shown, adapter position 2 maps to getItem(1); in status mode
                // positions map one to one.
                if (this.selectAllHidden) {
                    item = this.getItem(position);
                } else {
                    item = this.getItem(position - 1);
                }

                if (item == null) {
                    return convertView;
                } else {
                    TypeListItem typeListItem = (TypeListItem) item;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(super.getContext()).inflate(this.layoutRes, parent, false);
                    }

                    HwCheckBox checkBox = convertView.findViewById(R.id.select_type_checkbox);
                    AppCompatImageView imageView = convertView.findViewById(R.id.select_type_item_icon);
                    TextView textView = convertView.findViewById(R.id.select_type_item_name);
                    HwTextView fileSizeView = convertView.findViewById(R.id.select_type_item_file_size);
                    View hwDone = convertView.findViewById(R.id.select_type_migrate_finish);
                    View hwProgressBar = convertView.findViewById(R.id.select_type_migrate_processing);
                    // startY supplies the icon resource id and endY the name text.
                    imageView.setImageResource(typeListItem.startY);
                    imageView.setVisibility(View.VISIBLE);
                    textView.setText(typeListItem.endY);
                    if (this.selectAllHidden) {
                        checkBox.setVisibility(View.GONE);
                        fileSizeView.setVisibility(View.GONE);
                        // status 0 shows neither view, 2 shows the done mark, and any other value
                        // shows progress.
                        int migrateState = typeListItem.status;
                        if (migrateState == 0) {
                            hwDone.setVisibility(View.GONE);
                            hwProgressBar.setVisibility(View.GONE);
                        } else if (migrateState == 2) {
                            hwDone.setVisibility(View.VISIBLE);
                            hwProgressBar.setVisibility(View.GONE);
                        } else {
                            hwDone.setVisibility(View.GONE);
                            hwProgressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        checkBox.setVisibility(View.VISIBLE);
                        // The tag holds the adapter position, which still includes the header
                        // offset.
                        checkBox.setTag(position);
                        // Same detach, set, attach order as the header, here using the item's
                        // expanded flag and listener kind 0.
                        checkBox.setOnCheckedChangeListener(null);
                        checkBox.setChecked(typeListItem.expanded);
                        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, 0));
                        if (ctx != null) {
                            // The file count selects the plural form and is the first format
                            // argument; fileSizeText is the second.
                            fileSizeView.setText(ctx.getResources().getQuantityString(R.plurals.setting_migrate_select_item_size, typeListItem.getFileCount(), typeListItem.getFileCount(), typeListItem.fileSizeText));
                        }

                        fileSizeView.setVisibility(View.VISIBLE);
                        // Migration views are hidden in select mode because a recycled row may
                        // have shown them in status mode.
                        hwDone.setVisibility(View.GONE);
                        hwProgressBar.setVisibility(View.GONE);
                    }

                    return convertView;
                }
            }
        } else {
            return convertView;
        }
    }

    public void setCheckedListener(FileTypeAdapter.CheckedListener listener) {
        this.checkedListener = listener;
    }

    public interface CheckedListener {
    }
}
