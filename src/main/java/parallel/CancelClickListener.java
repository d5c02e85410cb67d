package parallel;

import android.view.View;

import com.hihonor.parallelspace.common.Constants;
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
		// Action 0 opens the primary entry with 1. Action 1 reports a click and opens the
		// secondary entry with 0. Action 2 closes the password bubble. Any other value closes the
		// tip bubble.
		switch (action) {
			case 0:
				LogUtils.info("ParallelSpaceLauncherFragment-1 ", "actionEnterFileManager");
				fragment.enterFileManager(fragment.primaryEntry, 1, -1, false);
				break;
			case 1:
				LogUtils.info("ParallelSpaceLauncherFragment-1 ", "actionEnterFileManager");
				EventReporter.reportClick(fragment.context, Constants.FILE_MANAGER_EVENT);
				fragment.enterFileManager(fragment.secondaryEntry, 0, -1, false);
				break;
			case 2: {
				HnBubbleView bubble = fragment.passwordBubble;
				if (bubble != null) {
					bubble.dismiss();
					// Clearing the field keeps a second click from dismissing the same bubble
					// again.
					fragment.passwordBubble = null;
				}
				break;
			}
			default: {
				HnBubbleView bubble = fragment.tipBubble;
				if (bubble != null) {
					bubble.dismiss();
					fragment.tipBubble = null;
				}
				break;
			}
		}
	}
}
