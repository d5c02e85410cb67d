package parallel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.parallelspace.launcher.bean.LauncherAppBean;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;

/**
 * The type Label update handler.
 *
 */
public final class LabelUpdateHandler extends Handler {
    public final WeakReference<HwTextView> titleRef;
    public final WeakReference<HwImageView> iconRef;
    public int expectedTag;

    /**
     * Instantiates a new Label update handler.
     *
     * @param titleRef    the title ref
     * @param iconRef     the icon ref
     * @param expectedTag the expected tag
     */
    public LabelUpdateHandler(WeakReference<HwTextView> titleRef, WeakReference<HwImageView> iconRef,
            int expectedTag) {
        // Bound to the main looper, so handleMessage always runs on the UI thread, where touching
        // the views is allowed.
        super(Looper.getMainLooper());
        this.expectedTag = expectedTag;
        this.titleRef = titleRef;
        this.iconRef = iconRef;
    }

    /**
     * Returns true when the tag does not carry the expected user id, or when no user id is expected.
     *
     * @param viewTag the view tag
     * @return whether the view should be skipped
     */
    public final boolean matchesTag(Object viewTag) {
        // The user id comes from an Integer tag, from the userId of a LauncherAppBean tag, or is
        // -1 for any other tag, null included.
        int userId;
        if (viewTag instanceof Integer) {
            userId = (int) viewTag;
        } else {
            userId = viewTag instanceof LauncherAppBean ? ((LauncherAppBean) viewTag).userId : -1;
        }
        // True means skip: the tag's user id differs from expectedTag, or expectedTag is -1, which
        // makes every tag skip.
        return (userId != expectedTag) || (expectedTag == -1);
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        HwTextView labelTitle = titleRef == null ? null : titleRef.get();
        HwImageView labelIcon = iconRef == null ? null : iconRef.get();
        // Once the title view has been collected, all pending messages on this handler are dropped
        // and expectedTag becomes -1, so later checks always skip.
        if (labelTitle == null) {
            message.getTarget().removeCallbacksAndMessages(null);
            expectedTag = -1;
            return;
        }
        if (matchesTag(labelTitle.getTag())) {
            return;
        }
        // An icon whose tag no longer matches is left out, but the title is still updated.
        if ((labelIcon != null) && matchesTag(labelIcon.getTag())) {
            labelIcon = null;
        }
        // 6: update the label text
        if (message.what != 6) {
            return;
        }
        Object messageObj = message.obj;
        if (messageObj instanceof CharSequence) {
            CharSequence text = (CharSequence) messageObj;
            labelTitle.setText(text);
            if (labelIcon != null) {
                labelIcon.setContentDescription(text);
            }
        }
    }
}
