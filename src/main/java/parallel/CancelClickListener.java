package parallel;

import android.view.View;

import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.filemanager.utils.MediaScanUtils;
import com.hihonor.uikit.hnbubble.widget.HnBubbleView;

public final class CancelClickListener implements View.OnClickListener {

	public final int action;

	public final LauncherFragment fragment;

	public CancelClickListener(LauncherFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// Action 0 opens the move-out card's file manager with 1. Action 1 scans the space's media
		// and opens the move-in card's with 0. Action 2 closes the migrate guide bubble. Any other
		// value closes the add-app guide bubble.
		switch (action) {
			case 0:
				LogUtils.info("ParallelSpaceLauncherFragment-1 ", "actionEnterFileManager");
				fragment.enterFileManager(fragment.moveOutCard, 1, -1, false);
				break;
			case 1:
				LogUtils.info("ParallelSpaceLauncherFragment-1 ", "actionEnterFileManager");
				MediaScanUtils.notifyMediaScan(fragment.hostActivity, Constants.USER_SPACE_PATH);
				fragment.enterFileManager(fragment.moveInCard, 0, -1, false);
				break;
			case 2: {
				HnBubbleView bubble = fragment.guideBubble;
				if (bubble != null) {
					bubble.dismiss();
					// Clearing the field keeps a second click from dismissing the same bubble
					// again.
					fragment.guideBubble = null;
				}
				break;
			}
			default: {
				HnBubbleView bubble = fragment.secondBubble;
				if (bubble != null) {
					bubble.dismiss();
					fragment.secondBubble = null;
				}
				break;
			}
		}
	}
}
