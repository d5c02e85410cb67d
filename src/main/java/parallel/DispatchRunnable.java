/*
 * Runs one deferred action picked by an integer code, letting a single Runnable class carry work
 * for lifecycle checks, app-copy failures, the desktop guide bubble, animation surfaces and
 * settings video playback. The constructor stores the code with a target and an argument, and run
 * casts both to the types its case expects, so a mismatched pair fails with ClassCastException.
 * All three fields are final, so an instance repeats the same action each time it runs.
 */
package parallel;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.SelfLifecycle;
import com.hihonor.parallelspace.setting.view.SettingTextureView;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnbubble.widget.HnBubbleView;

import java.util.Map;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * type picks the case in run; target is the object acted on and argument its input, and
     * neither is checked here.
     */
    public DispatchRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Cases 1 to 9 each expect specific types. Any other type falls to default, which
        // initializes the media player.
        switch (type) {
            case 1:
                // Runs the lifecycle tracker's check for a settings activity stopped outside the
                // app task.
                SelfLifecycle.dispatchActivityStopped((SelfLifecycle) target, (Activity) argument);
                return;
            case 2: {
                LauncherManager.CopyCallback callback = (LauncherManager.CopyCallback) target;
                String message = (String) argument;
                LauncherManager manager = LauncherManager.getInstance();
                // A failed copy takes the package's waiting icons off the desktop.
                if (manager.getWorkspace() != null) {
                    manager.getWorkspace().onItemDeleted(message);
                }
                // Its placeholders leave the map and the list too, so a retry adds them again.
                synchronized (manager.lock) {
                    // A null appMap removes nothing; the removal and the list update both happen
                    // while holding manager.lock, so they form one step for other code that locks
                    // it.
                    Map removed = manager.appMap == null ? null : manager.appMap.remove(message);
                    if (removed != null) {
                        manager.removeUninstalledApps(null, removed);
                    }
                }
                return;
            }
            case 3: {
                LauncherManager.CopyCallback callback = (LauncherManager.CopyCallback) target;
                Map failedMap = (Map) argument;
                Context context = GlobalContext.getThemedAppContext();
                // Nothing is shown without a context or when the failure map is null or empty.
                if (context != null && failedMap != null && failedMap.size() > 0) {
                    int failedCount = failedMap.size();
                    int size = failedMap.size();
                    int totalCount = callback.count;
                    int successCount;
                    // With 5 apps requested and 2 failures the success count is 5 - 2 = 3; with 2
                    // requested and 3 failed it stays 0, so no negative count reaches the plural.
                    if (totalCount > size) {
                        successCount = totalCount - failedCount;
                    } else {
                        successCount = 0;
                    }
                    // Each count picks its own plural form from the same resource, and the two
                    // strings fill the failure message.
                    Object[] formatArgs = {context.getResources()
                            .getQuantityString(R.plurals.app_install_result_item, successCount, Integer.valueOf(successCount)),
                            context.getResources()
                            .getQuantityString(R.plurals.app_install_result_item, failedCount, Integer.valueOf(failedCount))};
                    String text = context.getString(R.string.alert_message_multi_install_failed, formatArgs);
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, text, 0).show();
                }
                return;
            }
            case 4: {
                LauncherFragment fragment = (LauncherFragment) target;
                View anchor = (View) argument;
                // A desktop destroyed since the post has reset its stage and shows no bubble.
                if (fragment.bubbleState != 2 || fragment.hostActivity == null) {
                    return;
                }
                // These are the anchor's window coordinates; a zero in either one skips the bubble
                // entirely.
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                if (x != 0 && y != 0) {
                    LogUtils.info("ParallelSpaceLauncherFragment-1 ", "positionX =" + x + " positionY =" + y);
                    HnBubbleView bubble = fragment.secondBubble;
                    if (bubble != null && bubble.isShowing()) {
                        int[] lastLocation = fragment.cellLocation;
                        // A showing bubble is only moved when the anchor has shifted; the arrow
                        // points at the anchor's horizontal centre, so x 100 and width 60 give
                        // 130.
                        if (x != lastLocation[0] || y != lastLocation[1]) {
                            fragment.secondBubble.setAnchorLocation(anchor.getWidth() / 2 + x, y);
                            fragment.secondBubble.updateBubble();
                            fragment.cellLocation = location;
                        }
                    } else {
                        // Otherwise a new bubble is built and the location stored; blur is enabled
                        // only when the device reports blur ability.
                        fragment.cellLocation = location;
                        fragment.secondBubble = new HnBubbleView(fragment.hostActivity, 0);
                        if (HnBlurSwitch.isDeviceBlurAbilityOn(GlobalContext.getThemedAppContext())) {
                            fragment.secondBubble.setViewBlurEnable(true);
                        }
                        fragment.secondBubble.setAnchorLocation(anchor.getWidth() / 2 + x, y)
                                .setMessage(fragment.hostActivity.getString(R.string.launcher_guide_description_add_app))
                                .setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM)
                                .setCancelButton(new CancelClickListener(fragment, 3));
                        fragment.secondBubble.setOnBubbleDismissListener(new FingerBindBubbleListener(fragment, 1));
                        // 4 is IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, hiding the drag
                        // layer and all its children from accessibility services.
                        ViewCompat.setImportantForAccessibility(fragment.dragLayer, 4);
                        fragment.secondBubble.show();
                    }
                }
                return;
            }
            case 5: {
                AnimationUtil animation = (AnimationUtil) target;
                SurfaceTexture texture = (SurfaceTexture) argument;
                // The surface is created once; later textures are ignored while one exists.
                if (animation.surface == null) {
                    animation.surface = new Surface(texture);
                }
                return;
            }
            case 6: {
                AnimationUtil animation = (AnimationUtil) target;
                MediaPlayer mediaPlayer = (MediaPlayer) argument;
                LogUtils.info("ProcessAnimTextListener", "call mediaPlayer.start");
                // A null player is skipped with only the log line above.
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.setSurface(animation.surface);
                        mediaPlayer.start();
                        // playing is set later on the handler's thread, and only if start did not
                        // throw.
                        animation.handler.post(() -> animation.playing = true);
                    } catch (IllegalStateException e) {
                        LogUtils.warn("ProcessAnimTextListener", "SetSurface or start error : " + e.getMessage());
                        animation.onPlayerError();
                    } catch (RuntimeException e) {
                        LogUtils.warn("ProcessAnimTextListener", "SetSurface or start error: RuntimeException");
                        animation.onPlayerError();
                    }
                }
                return;
            }
            case 7:
                ((SettingTextureView) target).dataUri = (Uri) argument;
                return;
            case 8: {
                SettingTextureView textureView = (SettingTextureView) target;
                SurfaceTexture texture = (SurfaceTexture) argument;
                // Unlike case 5, the surface is replaced every time. The flag is set under
                // textureView.lock so code synchronizing on it sees the surface assigned first.
                textureView.surface = new Surface(texture);
                synchronized (textureView.lock) {
                    textureView.surfaceReady = true;
                    return;
                }
            }
            case 9:
                SettingTextureView.applyCompletionListener((SettingTextureView) target,
                        (MediaPlayer.OnCompletionListener) argument);
                return;
            // Covers every type other than 1 to 9.
            default:
                // The target must be a SettingTextureView and the argument a Context, or the casts
                // throw.
                SettingTextureView.initMediaPlayer((SettingTextureView) target, (Context) argument);
                return;
        }
    }
}
