/*
 * Click handler for a migration type-selection fragment, whose behaviour depends on the actionType
 * given at construction. Action 0 gathers the host's items whose expanded flag is set. When at
 * least one is set, it replaces the shared list's contents with them and reports host.selectedSize
 * through onProgress. When none is set, it does nothing. Any other action finishes the host
 * activity with result code 3, provided the activity is still attached.
 */
package parallel;

import android.content.Intent;
import android.view.View;

import com.hihonor.parallelspace.filemanager.bean.TypeListItem;

import java.util.ArrayList;

public final class MigrateSelectClickListener implements View.OnClickListener {
    public final int actionType;
    public final SelectMigrateTypeFragment host;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                LogUtils.info("SettingMigrateSelectTypeFragment", "actionStartMigrate" + host.selectedSize);
                ArrayList selectedItems = new ArrayList();
                for (TypeListItem item : (ArrayList<TypeListItem>) host.items) {
                    if (item.expanded) {
                        selectedItems.add(item);
                    }
                }
                if (selectedItems.size() > 0) {
                    ArrayList sharedItems = ((SharedItemList.InstanceHolder) null).instance.items;
                    // The shared list is cleared before it is filled, so earlier selections never
                    // mix with the new ones.
                    sharedItems.clear();
                    sharedItems.addAll(selectedItems);
                    host.activityCallBack.onProgress(host.selectedSize);
                    return;
                } else {
                    return;
                }
            default:
                if (host.hostActivity != null) {
                    Intent intent = new Intent();
                    // Both the extra and the result code carry 3, so the caller can read the
                    // outcome from either one.
                    intent.putExtra("key_migrate_result", 3);
                    host.hostActivity.setResult(3, intent);
                    host.hostActivity.finish();
                    return;
                }
                return;
        }
    }

    public MigrateSelectClickListener(SelectMigrateTypeFragment selectMigrateTypeFragment, int i) {
        actionType = i;
        host = selectMigrateTypeFragment;
    }
}
