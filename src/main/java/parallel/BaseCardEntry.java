package parallel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;

/**
 * The type Base card entry.
 *
 */
public abstract class BaseCardEntry {
    /**
     * The Context.
     *
     */
    public final Context context;
    /**
     * Whether to report the sub title as visible even if the card says otherwise.
     */
    public boolean hideSubTitle = false;

    /**
     * Instantiates a new Base card entry.
     *
     * @param context the context
     */
    public BaseCardEntry(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Get card type.
     *
     * @return Card type.
     */
    public abstract int getCardType();

    /**
     * Get title string.
     *
     * @return Title.
     */
    public abstract String getTitle();

    /**
     * Get summary string.
     *
     * @return Summary.
     */
    public abstract String getSubTitle();

    /**
     * Whether subtitle is visible
     *
     * @return True if subtitle visible otherwise false.
     */
    public abstract boolean isSubTitleVisible();

    /**
     * Refresh.
     */
    public abstract void refresh();

    /**
     * Whether to hide the remind icon
     *
     * @return true for hide
     */
    public boolean isHideRemindIcon() {
        // Default hides the remind icon; subclasses override this to show it.
        return true;
    }

    /**
     * Add from_launcher to intent if fromLauncher is true in setting page
     *
     * @param intent the intent
     */
    public void addFromLauncherIntent(@NonNull Intent intent) {
        // The extra is added only when the context is the settings activity and that activity was
        // opened from the launcher; otherwise the intent is left unchanged.
        if (context instanceof ParallelSpaceSettingBaseActivity) {
            ParallelSpaceSettingBaseActivity activity = (ParallelSpaceSettingBaseActivity) context;

            if (activity.isFromLauncher) {
                intent.putExtra("fromActivity", "fromLauncher");
            }
        }
    }

    /**
     * Build title with icons spannable.
     *
     * @return the spannable
     */
    public final SpannableString buildTitleWithIcons() {
        String title = getTitle();
        // The two trailing spaces are placeholders that the image spans replace. For the title
        // "Apps" (length 4), the gap icon covers [4, 5) and the remind icon covers [5, 6).
        SpannableString spannableString = new SpannableString(CommonUtils.concatStrings(title, "  "));

        // gap icon
        Drawable workingIconDrawable = AppCompatResources.getDrawable(context,
                R.drawable.setting_card_red_circle_gap);
        // If a drawable cannot be loaded, its space stays as plain text and the other icon keeps
        // its own index.
        if (workingIconDrawable != null) {
            // ImageSpan draws nothing unless the drawable has bounds, so they are set to the
            // intrinsic size.
            workingIconDrawable.setBounds(0, 0,
                    workingIconDrawable.getIntrinsicWidth(),
                    workingIconDrawable.getIntrinsicHeight());
            spannableString.setSpan(new ImageSpan(workingIconDrawable, ImageSpan.ALIGN_CENTER),
                    title.length(),
                    title.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // remind icon
        Drawable remindIconDrawable = AppCompatResources.getDrawable(context,
                R.drawable.red_circle);
        if (remindIconDrawable != null) {
            remindIconDrawable.setBounds(0, 0,
                    remindIconDrawable.getIntrinsicWidth(),
                    remindIconDrawable.getIntrinsicHeight());
            spannableString.setSpan(new ImageSpan(remindIconDrawable, ImageSpan.ALIGN_CENTER),
                    title.length() + 1,
                    title.length() + 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    @NonNull
    @Override
    public final String toString() {
        // The sub title is reported as VISIBLE when either isSubTitleVisible() or hideSubTitle is
        // true. mIsEnabled is always printed as true.
        return "BaseCardEntry{" + hashCode() +
                ", [mTitle=" + getTitle() +
                ", getSubTitleVisibleStatus=" + ((this.isSubTitleVisible() || this.hideSubTitle) ? View.VISIBLE : View.GONE) +
                ", mIsEnabled=" + true +
                ", mIsHideRemindIcon=" + isHideRemindIcon() +
                "]}";
    }
}
