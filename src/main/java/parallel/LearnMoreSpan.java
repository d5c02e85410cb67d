/*
 * Base class for a clickable span that builds text with a highlighted learn-more link and draws it
 * without an underline. createLinkedText formats a string resource with the learn-more text as its
 * argument. It then lays both a medium font span and the given clickable span over that substring,
 * and subclasses supply the click handling.
 */
package parallel;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

import com.hihonor.parallelspace.R;

/**
 * Custom span class for learn more.
 */
public abstract class LearnMoreSpan extends ClickableSpan {
    /**
     * Create linked text with span.
     */
    public static SpannableString createLinkedText(@NonNull Context context, int textId, @NonNull LearnMoreSpan span) {
        String learnMore = context.getString(R.string.learn_more_new_features_v2);
        String linkedText = context.getString(textId, learnMore);
        SpannableString spannableText = new SpannableString(linkedText);

        // highlight the "learn more"
        int startPos = spannableText.toString().indexOf(learnMore);
        int endPos = startPos + learnMore.length();
        TypefaceSpan textStyleSpan =
            new TypefaceSpan(context.getString(R.string.magic_text_font_family_medium));
        spannableText.setSpan(textStyleSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(span, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableText;
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint textPaint) {
        // The superclass applies link colour and an underline; the underline is then switched off,
        // so only the colour and the font mark the link.
        super.updateDrawState(textPaint);
        if (textPaint == null) {
            LogUtils.error("LearnMoreSpan", "updateDrawState params null");
            return;
        }
        textPaint.setUnderlineText(false);
    }
}
