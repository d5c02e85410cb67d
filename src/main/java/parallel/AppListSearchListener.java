/*
 * Forwards every search text change and every submit to AppListFragment.filterAppList, so the list
 * filters while typing and again on submit.
 */
package parallel;

import android.widget.SearchView;

public final class AppListSearchListener implements SearchView.OnQueryTextListener {
    public final AppListFragment fragment;

    @Override
    public final boolean onQueryTextChange(String text) {
        LogUtils.info("AppListFragment", "onQueryTextChange");
        AppListFragment.filterAppList(fragment, text);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        LogUtils.info("AppListFragment", "onQueryTextSubmit");
        AppListFragment.filterAppList(fragment, query);
        return false;
    }

    public AppListSearchListener(AppListFragment fragment) {
        this.fragment = fragment;
    }
}
