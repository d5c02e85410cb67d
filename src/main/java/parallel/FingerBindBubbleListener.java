/*
 * Reacts to the dismissal of a guide bubble on LauncherFragment, with type choosing which bubble
 * it was. Both branches first make the owner's dragLayer important for accessibility again. Type 0
 * sets bubbleState to 2, shows the add-icon guide and clears guideBubble. Any other type may show
 * a fingerprint-binding dialog, then sets bubbleState to 0 and clears secondBubble. The dialog is
 * skipped on the demo version, while one is already showing, or when there is no host activity.
 */
package parallel;

import com.hihonor.parallelspace.common.util.ApplicationUtil;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.parallelspace.R;
import com.hihonor.uikit.hnbubble.widget.HnBubbleView;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public final class FingerBindBubbleListener implements HnBubbleView.OnBubbleDismissListener {
    public final int type;
    public final LauncherFragment owner;

    public FingerBindBubbleListener(LauncherFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onDismissed() {
        switch (type) {
            case 0:
                androidx.core.view.ViewCompat.setImportantForAccessibility(owner.dragLayer,
                        androidx.core.view.ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
                // bubbleState is set before showAddIconGuide is called.
                owner.bubbleState = 2;
                owner.showAddIconGuide();
                owner.guideBubble = null;
                return;
            default: {
                androidx.core.view.ViewCompat.setImportantForAccessibility(owner.dragLayer,
                        androidx.core.view.ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
                // Demo builds skip the dialog but still reset bubbleState and secondBubble below.
                if (!ApplicationUtil.isDemoVersion()) {
                    // Keeps a second bind dialog from opening while one is already on screen.
                    if (owner.bindFingerDialog == null || !owner.bindFingerDialog.isShowing()) {
                        if (owner.hostActivity != null) {
                            LayoutInflater layoutInflater = (LayoutInflater) owner.hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflated without a parent; the dialog becomes its container through
                            // setView.
                            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.layout_dialog_bind_finger_or_face, null, false);
                            HwImageView imageView = linearLayout.findViewById(R.id.iv_dialog_settings);
                            HwTextView titleText = linearLayout.findViewById(R.id.tv_dialog_title_settings);
                            HwTextView contentText = linearLayout.findViewById(R.id.tv_dialog_content_settings);
                            FingerprintManager fingerprintManager = (FingerprintManager) owner.hostActivity.getSystemService(Context.FINGERPRINT_SERVICE);
                            // A missing FingerprintManager counts as no enrolled fingerprints, so
                            // showBindFingerDialog runs instead.
                            boolean hasEnrolledFingerprints = (fingerprintManager != null) && fingerprintManager.hasEnrolledFingerprints();
                            // With fingerprints enrolled, the layout gets the fingerprint icon and
                            // texts, and the dialog's settings and cancel buttons go to
                            // DialogPositiveListener with types 0 and 1.
                            if (hasEnrolledFingerprints) {
                                imageView.setImageDrawable(owner.hostActivity.getResources().getDrawable(R.drawable.ic_finger));
                                titleText.setText(owner.hostActivity.getResources().getText(R.string.text_title_bind_finger_settings));
                                contentText.setText(owner.hostActivity.getResources().getText(R.string.text_content_bind_finger_settings));
                                owner.bindFingerDialog = new AlertDialog.Builder(owner.hostActivity).setView(linearLayout)
                                        .setPositiveButton(owner.hostActivity.getResources().getText(R.string.text_bind_dialog_settings),
                                                new DialogPositiveListener(owner, 0))
                                        .setNegativeButton(owner.hostActivity.getResources().getText(R.string.text_cancel_dialog_settings),
                                                new DialogPositiveListener(owner, 1)).create();
                                // Stored in owner.bindFingerDialog so the isShowing check above
                                // can see it on the next dismissal.
                                owner.bindFingerDialog.show();
                            } else {
                                owner.showBindFingerDialog();
                            }
                        }
                    }
                }
                // Runs whether or not a dialog was shown.
                owner.bubbleState = 0;
                owner.secondBubble = null;
            }
        }
    }
}
