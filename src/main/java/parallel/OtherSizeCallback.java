package parallel;

import android.os.Handler;

import com.hihonor.parallelspace.filemanager.bean.TypeListItem;

/**
 * Posts the other category's size result to the select-type page's handler: what 100, arg1 4
 * (the row of that category), arg2 the task's result code and obj the item.
 */
public final class OtherSizeCallback implements TypeListCallback {
    public final SelectMigrateTypeFragment owner;

    public OtherSizeCallback(SelectMigrateTypeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onTypeSelected(int result, TypeListItem item) {
        Handler handler = owner.handler;
        if (handler != null) {
            handler.obtainMessage(100, 4, result, item).sendToTarget();
        }
    }
}
