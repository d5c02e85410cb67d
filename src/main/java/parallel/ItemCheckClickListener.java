/*
 * Adds or removes an app row's package in the adapter's selection registry when the row is
 * clicked, then redraws that row. The checkbox's current state and the registry's contents
 * together decide which of the two happens.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.filemanager.ui.adapter.AppListAdapter;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.List;

/**
 * Click listener for an app item of {@link AppListAdapter}; toggles the app's selection.
 */
public final class ItemCheckClickListener implements View.OnClickListener {
    /**
     * Adapter position of the row this listener was created for.
     */
    public final int position;
    public final AppListAdapter adapter;

    public ItemCheckClickListener(AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AppListAdapter activity = adapter;
        List<LauncherAppItem> appList = activity.appList;
        int position = this.position;

        if (appList == null || position > activity.getItemCount() || position < 0) {
            LogUtils.error("AppListAdapter", "onItemClick parameter error, position:" + position);
            return;
        }
        // Position 0 never toggles. Positions past the normal app data toggle only when the
        // allowInstallMaliciousApp setting is true, and that setting defaults to false.
        if (position == 0
            || (position > activity.mNormalAppData.size()
            && !SharedPreferenceUtil.getSettingBooleanPreference(activity.context,
            "allowInstallMaliciousApp", false))) {
            return;
        }

        HwCheckBox checkBox = view.findViewById(R.id.item_check_box);
        if (checkBox == null) {
            LogUtils.error("AppListAdapter", "onItemClick checkbox is null");
            return;
        }

        LauncherAppItem appItem = activity.getItemData(position);
        if (appItem != null) {
            String packageName = appItem.getPackageName();
            String label = appItem.getLabel();
            boolean isChecked = checkBox.isChecked();
            FileSelectionRegistry cacheCenter = activity.selectionManager;
            // If the box is unchecked and the package is not registered, the package name is
            // added, and the label is stored under it when both are non-empty. Otherwise a
            // registered package is removed from packageNames, while its label entry stays.
            if (!isChecked && !cacheCenter.containsPackage(packageName)) {
                if (!TextUtils.isEmpty(packageName)) {
                    cacheCenter.packageNames.add(packageName);
                }
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)) {
                    cacheCenter.labels.put(packageName, label);
                }
            } else if (cacheCenter.containsPackage(packageName) && !TextUtils.isEmpty(packageName)) {
                cacheCenter.packageNames.remove(packageName);
            }
            // Runs only for a non-null item, after the registry has changed.
            activity.refreshItem(position);
        }
    }
}
