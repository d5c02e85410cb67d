/*
 * Implements PreConditionHolder.PreCondition by holding one DeleteActionView, which is set once in
 * the constructor and publicly readable; the class adds no behaviour of its own.
 */
package parallel;

import com.hihonor.parallelspace.launcher.drag.PreConditionHolder;
import com.hihonor.parallelspace.launcher.widget.DeleteActionView;

public final class DeleteActionHolder implements PreConditionHolder.PreCondition {
    public final DeleteActionView deleteActionView;

    public DeleteActionHolder(DeleteActionView deleteActionView) {
        this.deleteActionView = deleteActionView;
    }
}
