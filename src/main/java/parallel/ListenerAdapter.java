/*
 * Adapts callbacks to a target object that is held untyped. File-list results go to a
 * BaseCategoryFragment and network changes go to a TipsActivity. The target must match the
 * callback that is invoked, or the cast throws ClassCastException.
 */
package parallel;

import com.hihonor.parallelspace.tips.TipsActivity;
import com.hihonor.parallelspace.tips.utils.net.NetworkChangeListener;

import java.util.List;

public final class ListenerAdapter implements NetworkChangeListener {
    public final int kind;
    public final Object target;

    public ListenerAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * A result of 1 is only logged. Any other result posts the list unchanged, null included, as
     * message 1 to the fragment's main handler.
     */
    public final void onFileListCallback(int result, final List list) {
        final BaseCategoryFragment baseCategoryFragment = (BaseCategoryFragment) this.target;
        int initialState = BaseCategoryFragment.INITIAL_STATE;
        LogUtils.info("CategoryBaseFragment", "mOnFileListCallback result" + result);
        if (result != 1) {
            baseCategoryFragment.mainHandler.obtainMessage(1, list).sendToTarget();
        }
    }

    /**
     * Kind 4: a network change seen by NetworkChangeMonitor. The tips screen in target switches
     * its view on its UI thread.
     */
    @Override
    public final void onChange(boolean isValidated, int networkTransportType) {
        TipsActivity activity = (TipsActivity) this.target;
        LogUtils.info("TipsActivity", "onChange: isValidated = " + isValidated + ", networkState = "
                + networkTransportType);
        activity.runOnUiThread(new ActionRunnable(activity, isValidated));
    }
}
