/*
 * Passes type selections to the owning fragment's handler as message 100, with arg1 1, arg2 the
 * click count and obj the item.
 */
package parallel;

import android.os.Handler;

import com.hihonor.parallelspace.filemanager.bean.TypeListItem;

/**
 * TypeListItemForwarder
 */
public final class TypeListItemForwarder implements TypeListCallback {

    public final SelectMigrateTypeFragment owner;

    public TypeListItemForwarder(SelectMigrateTypeFragment my) {
        this.owner = my;
    }

    @Override
    public final void onTypeSelected(int clickCount, TypeListItem fileItem) {
        Handler handler = owner.handler;
        // Nothing is sent while the fragment has no handler.
        if (handler != null) {
            handler.obtainMessage(100, 1, clickCount, fileItem).sendToTarget();
        }
    }
}
