/*
 * Gives removed list items a 120 ms remove animation, or 1 ms when the item's view is invisible.
 */
package com.hihonor.parallelspace.launcher.anim;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class LauncherListItemAnimator extends DefaultItemAnimator {
    @Override
    public final boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (holder.itemView.getVisibility() == View.INVISIBLE) {
            setRemoveDuration(1); // 去掉删除动画。
        } else {
            setRemoveDuration(120);
        }
        // The duration belongs to the whole animator, not to this holder.
        return super.animateRemove(holder);
    }
}
