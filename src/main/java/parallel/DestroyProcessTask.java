/*
 * Runs one playback-control step against an AnimationUtil's media players and surface, picking the
 * step from the action code fixed at construction. Some steps schedule more work on the player's
 * executor. The default branch queues a new task with code 3. Codes 3 and 5 hand a player to a
 * DispatchRunnable with code 6. All steps read and clear the shared mainPlayer, exitPlayer and
 * surface fields, so later tasks see the nulls left by earlier ones.
 */
package parallel;

import android.media.MediaPlayer;

public final class DestroyProcessTask implements java.lang.Runnable {

	public final int action;

	public final AnimationUtil player;

	public DestroyProcessTask(AnimationUtil player, int choice) {
		action = choice;
		this.player = player;
	}

	@Override
	public final void run() {
		// Action codes: 0 stops and frees the surface, 1 frees both players, 2 interrupts, 3
		// starts playback, 4 plays when a surface exists, 5 switches to the exit video, 6 has the
		// next clip clear the surface first. Any other value queues action 3 when a surface exists.
		switch (action) {
			case 0:
				// 停止播放视频,并且释放掉surface
				player.stopPlayback();
				if (player.surface != null) {
					player.surface.release();
					player.surface = null;
				}
				break;
			case 1:
				AnimationUtil animationUtil = player;
				animationUtil.getClass();
				LogUtils.info("ProcessAnimTextListener", "releaseVideoRes");
				MediaPlayer mediaPlayer = animationUtil.mainPlayer;
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					// Reset comes before release, and the field is nulled afterwards, so later
					// actions such as 2 or 3 take their null-player path.
					animationUtil.mainPlayer.release();
					animationUtil.mainPlayer = null;
				}
				MediaPlayer exitMediaPlayer = animationUtil.exitPlayer;
				if (exitMediaPlayer != null) {
					exitMediaPlayer.reset();
					animationUtil.exitPlayer.release();
					animationUtil.exitPlayer = null;
				}
				break;
			case 2:
				// 打断当前播放
				int position;
				// With no main player there is nothing to interrupt, so message 302 goes out at
				// once.
				if (player.mainPlayer == null) {
					player.handler.sendEmptyMessage(302);
					break;
				} else {
					if (player.mainPlayer.isPlaying()) {
						position = player.mainPlayer.getCurrentPosition();
					} else {
						position = -1;
					}
					LogUtils.info("ProcessAnimTextListener", "interrupt: mediaPlayer playing position ".concat(String.valueOf(position)));
					// A position at or past 280 stops the player and sends 302 now. For example,
					// 300 gives 280 - 300 = -20. A non-playing player reports -1, which never
					// takes this path.
					if (((280 - position) <= 0) && position != -1) {
						if (player.mainPlayer.isPlaying()) {
							player.mainPlayer.pause();
							player.mainPlayer.setLooping(false);
							player.mainPlayer.stop();
						}
						player.handler.sendEmptyMessage(302);
						break;
					} else {
						// The wait is capped at 50 ms. Position 250 gives 30 ms; position 100 or
						// -1 gives 50 ms, sent as message 301.
						int delay = Math.min(280 - position, 50);
						LogUtils.info("ProcessAnimTextListener", "delay time is ".concat(String.valueOf(delay)));
						player.handler.sendEmptyMessageDelayed(301, delay);
						break;
					}
				}
			case 3: {
				LogUtils.info("ProcessAnimTextListener", "playAfterPrepared");
				MediaPlayer mainPlayer = player.mainPlayer;
				// The step is skipped while already playing, so a repeated action 3 does not
				// restart playback.
				if (mainPlayer != null && !mainPlayer.isPlaying()) {
					player.mainPlayer.setLooping(false);
					DispatchRunnable r = new DispatchRunnable(6, player, player.mainPlayer);
					player.executor.execute(r);
				}
				break;
			}
			case 4:
				if (player.surface != null) {
					player.playVideo(player.currentUri);
					return;
				}
				break;
			case 5:
				// 播放退出视频
				try {
					MediaPlayer mainPlayer = player.mainPlayer;
					if (mainPlayer != null) {
						// The main player is detached from the surface before the surface is
						// cleared and the exit player is dispatched.
						mainPlayer.setSurface(null);
					}
					player.clearSurface();
					MediaPlayer exitPlayer = player.exitPlayer;
					DispatchRunnable r = new DispatchRunnable(6, player, exitPlayer);
					player.executor.execute(r);
					return;
				} catch (RuntimeException e) {
					LogUtils.warn("ProcessAnimTextListener", "playExitLastVideo RuntimeException.");
					player.stopPlayback();
					return;
				} catch (Exception e) {
					LogUtils.warn("ProcessAnimTextListener", "playExitLastVideo error : " + e.getMessage());
					return;
				}
			case 6:
				player.pendingUpdate = true;
				break;
			default:
				// Without a surface nothing is queued, so action 3 never runs from here.
				if (player.surface != null) {
					DestroyProcessTask destroyProcessTask = new DestroyProcessTask(player, 3);
					player.executor.execute(destroyProcessTask);
				}
				break;
		}
	}
}
