/*
 * Forwards a migration type chosen in the list to the fragment's handler as message 100, with the
 * position in arg2 and the item as obj.
 */
package parallel;

import android.os.Handler;

import com.hihonor.parallelspace.filemanager.bean.TypeListItem;

public final class TypeListItemCallback implements TypeListCallback {

    public final SelectMigrateTypeFragment host;

    public TypeListItemCallback(SelectMigrateTypeFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onTypeSelected(int pos, TypeListItem typeListItem) {
        Handler handler = host.handler;
        // The selection is dropped when the fragment has no handler.
        if (handler != null) {
            handler.obtainMessage(100, 0, pos, typeListItem).sendToTarget();
        }
    }
}
