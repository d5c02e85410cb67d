/*
 * Watches four traceless-setting Uris. On each change it rereads that setting's boolean and posts
 * it to the helper's handler under one code per setting: 101 for hide recent tasks, 102 for hide
 * setting entry, 0x67 (103) for hide portal entry and 105 for hide pinch out. A null or
 * unrecognised Uri is only logged.
 */
package parallel;

import com.hihonor.parallelspace.common.util.SettingsDbUtil;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class SwitcherContentObserver extends ContentObserver {
    public final TracelessPagerHelper presenter;

    /**
     * onChange callbacks are delivered through the given handler.
     */
    public SwitcherContentObserver(TracelessPagerHelper helper, Handler handler) {
        super(handler);
        this.presenter = helper;
    }

    @Override
    public final void onChange(boolean isSelfChange, Uri uri) {
        Boolean status;
        super.onChange(isSelfChange, uri);
        if(uri == null) {
            LogUtils.warn("TracelessSettingPresenter", "SwitcherContentObserver onChange uri is null.");
            return;
        }
        // Uri.equals compares the full string form, so each incoming Uri must match a stored one
        // exactly.
        if(uri.equals(TracelessPagerHelper.hideRecentTasksUri)) {
            TracelessPagerHelper helper = this.presenter;
            status = SettingsDbUtil.getTracelessSetting(helper.activity, "parallel_space_hide_recent_tasks", false);
            // sendToTarget queues the message on helper.handler, so the reaction happens on that
            // handler's thread, not inside this callback.
            helper.handler.obtainMessage(101, status).sendToTarget();
            return;
        }
        if(uri.equals(TracelessPagerHelper.hideSettingEntryUri)) {
            TracelessPagerHelper helper = this.presenter;
            status = SettingsDbUtil.getTracelessSetting(helper.activity, "parallel_space_hide_setting_entry", false);
            helper.handler.obtainMessage(102, status).sendToTarget();
            return;
        }
        if(uri.equals(TracelessPagerHelper.hidePortalEntryUri)) {
            TracelessPagerHelper helper = this.presenter;
            status = SettingsDbUtil.getTracelessSetting(helper.activity, "parallel_space_hide_portal_entry", false);
            helper.handler.obtainMessage(0x67, status).sendToTarget();
            return;
        }
        if(uri.equals(TracelessPagerHelper.hidePinchOutUri)) {
            TracelessPagerHelper helper = this.presenter;
            status = SettingsDbUtil.getTracelessSetting(helper.activity, "parallel_space_hide_pinch_out", false);
            helper.handler.obtainMessage(105, status).sendToTarget();
            return;
        }
        LogUtils.warn("TracelessSettingPresenter", "SwitcherContentObserver onChange uri is unknown.");
    }
}
