/*
 * Forwards a type-list selection to the owning fragment's handler as a message with what 100, arg1
 * 3, arg2 the selected index and obj the item. The handler is read from the fragment on each call,
 * and the selection is dropped when it is null.
 */
package parallel;

import android.os.Handler;
import android.os.Message;

import com.hihonor.parallelspace.filemanager.bean.TypeListItem;

/**
 * 把类型列表的选择结果转发给页面的Handler
 */
public final class TypeListMessenger implements TypeListCallback {

    /**
     * 当前fragment类
     */
    public final SelectMigrateTypeFragment owner;

    public TypeListMessenger(SelectMigrateTypeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTypeSelected(int index, TypeListItem item) {
        Handler handler = owner.handler;
        if (handler != null) {
            Message message = handler.obtainMessage(100, 3, index, item);
            // sendToTarget delivers to the handler that obtained the message.
            message.sendToTarget();
        }
    }
}
