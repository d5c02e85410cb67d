/*
 * Shows a fixed list of five file-share categories and reports the tapped one to the host activity
 * through activityCallBack. The direction comes from the key_migrate_type argument, read in
 * onActivityCreated. That value then drives the action bar title, the description text and the
 * result code sent on a tap. onCreateView binds the views, onActivityCreated fills categories and
 * attaches the adapter, and onConfigurationChanged reapplies the action bar setup.
 */
package parallel;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hihonor.android.widget.ListView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.bean.FileItem;
import com.hihonor.parallelspace.filemanager.ui.adapter.FileShareTypeAdapter;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public final class FileShareMainFragment extends BaseCategoryFragment implements AdapterView.OnItemClickListener {
    /**
     * The migrateType value that selects share_move_in_title and the result codes 1 to 5; any
     * other value, including the default -1, takes the other branches.
     */
    public static final int MIGRATE_TYPE_IN;

    public ListView typeListView;

    public HwTextView descriptionView;

    /**
     * Stays -1 until onActivityCreated reads key_migrate_type, which also falls back to -1 when
     * the key is absent.
     */
    public int migrateType = -1;

    public ArrayList categories = new ArrayList();

    static {
        MIGRATE_TYPE_IN = 0;
    }

    /**
     * Loaded files are ignored; this screen lists only the fixed categories.
     */
    @Override
    public final void onFilesLoaded(List<FileItem> files) {}

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Read before initViews, because the title chosen there depends on migrateType.
        migrateType = bundle.getInt("key_migrate_type", -1);
        initViews();
        // Categories are filled before the adapter is built; the adapter receives this same list
        // object both in its constructor and as dataList.
        loadCategories();
        if (this.hostActivity != null) {
            LogUtils.info("FileShareMainFragment", "initListView " + this.categories.size());
            FileShareTypeAdapter adapter = new FileShareTypeAdapter(this.hostActivity, this.categories);
            adapter.dataList = this.categories;
            ListView listView = this.typeListView;
            if (listView != null) {
                listView.setAdapter(adapter);
                this.typeListView.setOnItemClickListener(this);
            }
        }
        // Only migrateType 1 replaces the description text; 0 and -1 keep the layout's text.
        if (this.migrateType == 1 && this.hostActivity != null) {
            this.descriptionView.setText(this.hostActivity.getResources().getString(R.string.migrate_to_main_description));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the back indicator and title, which depend on hostActivity and migrateType.
        initViews();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_share_main_fragment, container, false);
        this.typeListView = (ListView) view.findViewById(R.id.file_share_type_list);
        this.descriptionView = (HwTextView) view.findViewById(R.id.fileshare_description);
        // actionLayout is looked up in the host activity, not in the inflated view, so
        // hostActivity must already be set here; the layout is hidden for this screen.
        this.actionLayout = (HwColumnLinearLayout) this.hostActivity.findViewById(R.id.action_layout);
        this.actionLayout.setVisibility(View.GONE);
        applyBlurToolbar((HwScrollView) view.findViewById(R.id.scroll_file_share));
        com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout mainLayout = view.findViewById(R.id.file_share_type_list_layout);
        mainLayout.setOnApplyWindowInsetsListener(new WindowInsetsListener(1));
        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Ignores a missing list, an out-of-range position or a missing callback. The switch reads
        // startX from the Bounds at that position, and values 0 to 4 each report one code. For
        // example, startX 2 reports 2 when migrateType is MIGRATE_TYPE_IN and 102 otherwise, and
        // startX 0 reports 5 or 105. Any other value reports nothing.
        if (this.categories != null && position < this.categories.size() && position >= 0 && this.activityCallBack != null) {
            switch (((Bounds) this.categories.get(position)).startX) {
                case 0:
                    if (this.migrateType == MIGRATE_TYPE_IN) {
                        this.activityCallBack.onItemResult(5, null);
                        break;
                    } else {
                        this.activityCallBack.onItemResult(105, null);
                        break;
                    }
                case 1:
                    if (this.migrateType == MIGRATE_TYPE_IN) {
                        this.activityCallBack.onItemResult(1, null);
                        break;
                    } else {
                        this.activityCallBack.onItemResult(101, null);
                        break;
                    }
                case 2:
                    if (this.migrateType == MIGRATE_TYPE_IN) {
                        this.activityCallBack.onItemResult(2, null);
                        break;
                    } else {
                        this.activityCallBack.onItemResult(102, null);
                        break;
                    }
                case 3:
                    if (this.migrateType == MIGRATE_TYPE_IN) {
                        this.activityCallBack.onItemResult(3, null);
                        break;
                    } else {
                        this.activityCallBack.onItemResult(103, null);
                        break;
                    }
                case 4:
                    if (this.migrateType == MIGRATE_TYPE_IN) {
                        this.activityCallBack.onItemResult(4, null);
                        break;
                    } else {
                        this.activityCallBack.onItemResult(104, null);
                        break;
                    }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only item id 16908332 with a callback present reports onCancel and consumes the event;
        // everything else goes to the superclass.
        if (item.getItemId() == 16908332 && this.activityCallBack != null) {
            this.activityCallBack.onCancel();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtils.info("FileShareMainFragment", "onResume migrate type " + this.migrateType);
    }

    @Override
    public final void initData() {
        // Rebuilds the five categories in the existing list object.
        loadCategories();
    }

    @Override
    public final void initViews() {
        // Does nothing without hostActivity. The back indicator is auto-mirrored so it flips in
        // right-to-left layouts. announceTitle still runs when there is no action bar.
        if (this.hostActivity == null) {
            return;
        }
        this.actionBar = this.hostActivity.getActionBar();
        if (this.actionBar != null) {
            Drawable drawable = ContextCompat.getDrawable(this.hostActivity, R.drawable.icsvg_public_toolbar_previous);
            if (drawable != null) {
                drawable.setAutoMirrored(true);
                this.actionBar.setHomeAsUpIndicator(drawable);
            }
            if (this.migrateType == MIGRATE_TYPE_IN) {
                this.actionBar.setTitle(this.hostActivity.getResources().getString(R.string.share_move_in_title));
            } else {
                this.actionBar.setTitle(this.hostActivity.getResources().getString(R.string.share_move_out_title));
            }
        }
        announceTitle();
    }

    public final void loadCategories() {
        // Recreated if null, then cleared, so repeated calls from onActivityCreated and initData
        // never duplicate entries. The list ends with exactly five Bounds whose first constructor
        // arguments run 0 to 4. Each has its own icon and label and shares the right-arrow
        // drawable.
        if (this.categories == null) {
            this.categories = new ArrayList();
        }
        this.categories.clear();
        Bounds bounds = new Bounds(0, R.drawable.category_icon_image, R.drawable.ic_right_arrow, R.string.file_share_item_photo);
        this.categories.add(bounds);
        bounds = new Bounds(1, R.drawable.category_icon_video, R.drawable.ic_right_arrow, R.string.file_share_item_video);
        this.categories.add(bounds);
        bounds = new Bounds(2, R.drawable.category_icon_music, R.drawable.ic_right_arrow, R.string.file_share_item_audio);
        this.categories.add(bounds);
        bounds = new Bounds(3, R.drawable.category_icon_document, R.drawable.ic_right_arrow, R.string.file_share_item_document);
        this.categories.add(bounds);
        bounds = new Bounds(4, R.drawable.category_icon_other, R.drawable.ic_right_arrow, R.string.file_share_item_other);
        this.categories.add(bounds);
    }
}
