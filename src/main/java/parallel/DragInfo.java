/*
 * Mutable holder for one drag operation: the dragged app bean, its DragView, and the start, end,
 * hover and drop cells.
 */
package parallel;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.drag.DragView;

public final class DragInfo {
    public LauncherAppBean appBean;
    public DropObject dropCell;
    public DragView dragView;
    public DropObject startCell;
    public DropObject endCell;
    public DropObject hoverCell;
}
