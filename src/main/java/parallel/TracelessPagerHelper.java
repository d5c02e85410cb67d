/*
 * Builds the illustration pager for the traceless settings screen and reacts to its playback.
 * createPager fills parallel lists of video, title and description resources, one entry per
 * hideable entry point, and hands them to a TracelessVideoAdapter with a completion listener that
 * moves to the next page in a loop. The same title and description lists later back getEntryLabel,
 * so it only returns text once createPager has run. Animation end and click reporting go through
 * the activity's handler and EventReporter.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import android.animation.Animator;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity;
import com.hihonor.parallelspace.setting.desktop.TracelessSettingActivity.SwitchMessageHandler;

import java.util.ArrayList;

// Helper class to manage pager display and pager switching of traceless mode
public final class TracelessPagerHelper {

    /**
     * Each is the content URI for one Settings.Secure key, usable with a content observer to watch
     * that switch.
     */
    public static final Uri hideRecentTasksUri = Settings.Secure
        .getUriFor("parallel_space_hide_recent_tasks");
    public static final Uri hideSettingEntryUri = Settings.Secure
        .getUriFor("parallel_space_hide_setting_entry");
    public static final Uri hidePortalEntryUri = Settings.Secure
        .getUriFor("parallel_space_hide_portal_entry");
    public static final Uri hidePinchOutUri = Settings.Secure
        .getUriFor("parallel_space_hide_pinch_out");

    /**
     * Filled by buildAdapterPagerInfo; index i here refers to the same entry point as index i in
     * the video array.
     */
    public final ArrayList titleResIds = new ArrayList<>(8);
    public final ArrayList descResIds = new ArrayList<>(8);
    public final TracelessSettingActivity activity;
    public final Handler handler;
    public final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(@NonNull Animator animation) {
        }

        @Override
        public void onAnimationEnd(@NonNull Animator animation) {
            if (handler != null) {
                // Only the end of an animation is signalled to the handler; start, cancel and
                // repeat are ignored.
                handler.sendEmptyMessage(104);
            }
        }

        @Override
        public void onAnimationCancel(@NonNull Animator animation) {
        }

        @Override
        public void onAnimationRepeat(@NonNull Animator animation) {
        }
    };
    public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public final void onCompletion(MediaPlayer obj) {
            var activity = TracelessPagerHelper.this.activity;
            // When the activity has stopped the loop, the pager stays on the page that just
            // finished.
            if (activity.isStopAnimLoop) {
                return;
            }

            int newIndex = activity.illustrationPager.getCurrentItem() + 1;
            // Wraps past the last page back to the first, so with 5 pages the page after index 4
            // is index 0.
            if (newIndex >= activity.illustrationAdapter.getCount()) {
                newIndex = 0;
            }

            activity.illustrationPager.setCurrentItem(newIndex, true);
        }
    };
    public SwitcherContentObserver contentObserver;

    public TracelessPagerHelper(
        @NonNull TracelessSettingActivity activity, SwitchMessageHandler mSwitchMessageHandler) {
        this.activity = activity;
        handler = mSwitchMessageHandler;
    }

    private void buildAdapterPagerInfo(TracelessPagerAdapter.PageConfig pageConfig) {
        // Order matters: the five videos, titles and descriptions must stay in the same entry
        // order, matching the entryType numbers used by getEntryLabel.
        final var videos = new ArrayList<Integer>(8);
        videos.add(R.raw.creating_gesture_folded);
        videos.add(R.raw.setting_traceless_hide_desktop_icon_hint);
        videos.add(R.raw.setting_traceless_hide_recent_hint);
        videos.add(R.raw.setting_traceless_hide_setting_hint);
        videos.add(R.raw.setting_traceless_hide_magic_portal_hint);
        pageConfig.videoRes = videos.stream().mapToInt(new TaskIdFunction(3)).toArray();

        // Clearing first keeps repeated createPager calls from appending a second copy of the
        // titles.
        titleResIds.clear();
        var titles = new ArrayList<Integer>(8);
        titles.add(R.string.setting_hide_pinch_out_entry);
        titles.add(R.string.setting_hide_desktop_icon);
        titles.add(R.string.setting_hide_recent_task);
        titles.add(R.string.setting_hide_setting_card_entry);
        titles.add(R.string.setting_hide_portal_entry);
        titleResIds.addAll(titles);
        pageConfig.titleRes = titleResIds.stream().mapToInt(new TaskIdFunction(4)).toArray();

        descResIds.clear();
        var desc = new ArrayList<Integer>(8);
        desc.add(R.string.setting_hide_pinch_out_entry_des);
        desc.add(R.string.setting_hide_desktop_icon_des);
        desc.add(R.string.setting_hide_recent_task_des);
        // Only the fourth description depends on region; the rest are the same everywhere.
        desc.add(
            ApplicationUtil.isChinaArea()
                ? R.string.setting_hide_setting_card_entry_des_privacy_security
                : R.string.setting_hide_setting_card_entry_des_oversea);
        desc.add(R.string.setting_hide_portal_entry_des);
        descResIds.addAll(desc);
        pageConfig.descriptionRes = descResIds.stream().mapToInt(new TaskIdFunction(5)).toArray();

        // The arrays are already built, so clearing the temporary list does not affect pageConfig.
        videos.clear();
    }

    // Create pager adapter for traceless mode
    public final TracelessVideoAdapter createPager() {
        var pageConfig = new TracelessPagerAdapter.PageConfig();
        buildAdapterPagerInfo(pageConfig);

        var pagerAdapter = new TracelessVideoAdapter(activity, pageConfig);

        pagerAdapter.illustrationSize = 0;
        pagerAdapter.layoutId = R.layout.setting_traceless_pager_view;

        if (completionListener instanceof MediaPlayer.OnCompletionListener) {
            pagerAdapter.completionListener = completionListener;
        }

        return pagerAdapter;
    }

    // entryType should be from 0 to 4,
    // 0:hide_pinch_out     1:hide_desktop_icon    2:hide_recent_task
    // 3:hide_setting_entry 4:hide_portal_entry
    @NonNull
    public final String getEntryLabel(int entryType) {
        // Both lists are empty until createPager runs, so any entryType then yields an empty
        // string.
        if (titleResIds == null || entryType < 0 || entryType >= titleResIds.size()) {
            return "";
        }
        if (descResIds == null || entryType < 0 || entryType >= descResIds.size()) {
            return "";
        }
        // The label is the title text followed directly by the description text, with no
        // separator.
        return activity.getString(((int) titleResIds.get(entryType)))
            + activity.getString(((int) descResIds.get(entryType)));
    }

    public final void reportClick(int clickEvent, boolean result) {
        // Nothing is reported while the activity is updating its switches.
        if (activity.isUpdatingSwitches) {
            return;
        }
        // The result flag is inverted in the JSON: true is sent as 0 and false as 1.
        EventReporter.report(992311011, "{\"click_event\":%d, \"result\":\"%s\"}",
            clickEvent, result ? 0 : 1);
    }
}
