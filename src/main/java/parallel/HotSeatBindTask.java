/*
 * Runnable that places the dock app at one index into the owner's hot seat layout. It builds the
 * item view from the owner's dockApps and gives it cell layout params at column index, row 0. It
 * then adds the view to the layout, refreshes items from that index through itemCount - 1 and
 * requests a layout. Finally it sets appBelong to 0 on the bean passed to the constructor.
 */
package parallel;

import android.widget.LinearLayout;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.parallelspace.launcher.celllayout.CellLayout;

import java.util.ArrayList;

public final class HotSeatBindTask implements Runnable {
   public final DataManager owner;
   public final int index;
   public final LauncherAppBean appBean;

   public HotSeatBindTask(DataManager owner, int i, LauncherAppBean launcherAppBean) {
      this.owner = owner;
      this.index = i;
      this.appBean = launcherAppBean;
   }

   @Override
   public final void run() {
      DataManager hotSeatManager = this.owner;
      int i = this.index;
      ArrayList<LauncherAppBean> innerItems = hotSeatManager.dockApps;
      // dockApps is read when the task runs, so index must still be valid at that time.
      LinearLayout itemView = hotSeatManager.createItemView(i, innerItems.get(this.index));
      CellLayout.CellLayoutParams lp;
      // A view without params gets new ones for this index; otherwise its params are copied and
      // the cell is reset to (index, 0).
      if (itemView.getLayoutParams() == null) {
         lp = new CellLayout.CellLayoutParams(i);
      } else {
         lp = new CellLayout.CellLayoutParams(itemView.getLayoutParams());
         lp.cellX = i;
         lp.cellY = 0;
      }
      lp.updateLayout(hotSeatManager.hotSeatLayout.getLayoutInfo(), innerItems.size());
      LogUtils.info("HotSeatManager", i + " bindViews : lp.x " + lp.childLeft + "; lp.y " + lp.childTop);
      itemView.setLayoutParams(lp);
      hotSeatManager.hotSeatLayout.addViewToCellLayout(i, i, itemView, lp);
      hotSeatManager.refreshRange(i, hotSeatManager.itemCount - 1);
      hotSeatManager.refreshViews();
      hotSeatManager.hotSeatLayout.requestLayout();
      // This is the bean passed to the constructor, which need not be the one read from dockApps.
      this.appBean.appBelong = 0;
   }
}
