package parallel;

import android.view.View;

import com.hihonor.parallelspace.launcher.adapter.UserCardViewListAdapter;
import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;

/**
 * A tap on an app icon in the grid: the fragment listening to the adapter opens the app.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final UserCardViewListAdapter adapter;

    public final int position;

    public final LauncherAppBean bean;

    public final int kind;

    public ItemClickListener(UserCardViewListAdapter adapter, int position, LauncherAppBean bean,
            int kind) {
        this.adapter = adapter;
        this.position = position;
        this.bean = bean;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The listener must be a LauncherFragment, as for the add tile in ViewClickHandler.
        if (adapter.listItemListener != null) {
            ((LauncherFragment) adapter.listItemListener).onAppClick(position, view, bean);
        }
    }
}
