/*
 * Lets the user choose how notifications from the parallel space appear: shown, hidden, or an
 * intelligent mode, stored as types 0, 1 and 2 through SettingsDbUtil. refreshSettings checks the
 * radio button for the stored type. When isIntelligentNotificationSupported holds, it also builds
 * a styled multi-part label for the intelligent option with two clickable privacy links. Choosing
 * the intelligent mode needs an enrolled face; if none is enrolled, face-unlock settings are
 * launched with request code 100, and onActivityResult picks mode 2 only if a face is enrolled on
 * return. onStop detaches the radio listeners and refreshSettings reattaches them.
 */
package com.hihonor.parallelspace.setting.notification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.android.coauth.fusion.FusionAuthContext;
import com.hihonor.android.coauth.fusion.FusionAuthType;
import com.hihonor.android.coauth.fusion.UiConfig;
import com.hihonor.android.facerecognition.FaceRecognizeManager;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.auth.AuthUtil;
import com.hihonor.parallelspace.setting.ParallelSpaceSettingBaseActivity;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;

import java.util.ArrayList;
import java.util.List;

import parallel.ActivityLauncher;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.HnPatternUtil;
import parallel.LogUtils;
import com.hihonor.parallelspace.common.util.SettingsDbUtil;

/**
 * Show/hide notification
 */
public class NotificationSettingActivity extends ParallelSpaceSettingBaseActivity implements
        View.OnClickListener {
    private static final String TAG = "NotificationSettingActivity";

    public HwRadioButton showNotificationButton;
    public HwRadioButton hideNotificationButton;
    public HwRadioButton intelligentNotificationButton;
    /**
     * Created lazily by isFaceEnrolled on first use and reused afterwards.
     */
    public FaceRecognizeManager faceRecognizeManager;
    public HnListCardLayout intelligentLayout;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored here; the enrolled-face check alone decides. Backing out of
        // settings after enrolling still selects mode 2, while no enrollment leaves the previous
        // choice in place.
        if (requestCode == 100 && isFaceEnrolled()) {
            setNotificationChecked(2);
            SettingsDbUtil.setAppNotificationType(this, 2);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.checkbox_show_notification) {
            setNotificationChecked(0);
            SettingsDbUtil.setAppNotificationType(this, 0);
        } else if (id == R.id.checkbox_intelligent_notification) {
            // Without an enrolled face, the choice is deferred: the radio state is not changed
            // here, and only onActivityResult applies mode 2.
            if (!isFaceEnrolled()) {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings",
                        "com.android.settings.facechecker.unlock.FaceUnLockSettingsActivity");
                intent.putExtra("enter_from_expand_service", true);
                // Launched for the user handle of UserHandleEx.myUserId(), with request code 100,
                // which onActivityResult matches.
                ActivityLauncher.startActivityForResultAsUser(this, intent, 100,
                        UserHandleEx.getUserHandle(UserHandleEx.myUserId()));
            } else {
                setNotificationChecked(2);
                SettingsDbUtil.setAppNotificationType(this, 2);
            }
        } else if (id == R.id.checkbox_hide_notification) {
            setNotificationChecked(1);
            SettingsDbUtil.setAppNotificationType(this, 1);
        } else {
            LogUtils.warn(TAG, "onClick unknown id " + id);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_show_notification);
        HnPatternUtil.setViewFlags(this);
        initActionBar();
        initViews();
    }

    @Override
    public final void onStop() {
        super.onStop();
        setRadioButtonListener(null);
    }

    @Override
    public final void refreshSettings() {
        // All three buttons must exist. Otherwise nothing is checked and no listener is attached.
        if (showNotificationButton == null || hideNotificationButton == null
            || intelligentNotificationButton == null) {
            LogUtils.warn(TAG, "initData parameters null");
            return;
        }

        int appNotificationType = SettingsDbUtil.getAppNotificationType(this);
        setNotificationChecked(appNotificationType);
        setRadioButtonListener(this);
        // setRadioButtonListener repeats this support query. Its result decides both the label and
        // whether the intelligent row is shown at all.
        boolean isSupportIntelligentNotification = isIntelligentNotificationSupported();
        if (isSupportIntelligentNotification) {
            String blank = System.lineSeparator();
            String title = getString(R.string.text_intelligent_notification_settings);
            String tip = getString(R.string.text_intelligent_notification_tip_settings);
            String privacyAgreementLink =
                    getString(R.string.text_privacy_agreement_msg_link);
            String privacyStatementLink =
                    getString(R.string.text_privacy_statement_msg_link);
            String summary = String.format(
                    getString(R.string.text_intelligent_notification_summary_settings),
                    privacyAgreementLink, privacyStatementLink);

            // The text is laid out as title, one line separator, tip, two separators, then
            // summary. The summary already contains both link strings through String.format.
            SpannableString spannableText = new SpannableString(title + blank + tip + blank
                            + blank + summary);
            spannableText.setSpan(new TextAppearanceSpan(this,
                            R.style.NotificationIntelligentTitleStyle),
                    0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // indexOf finds the first occurrence, so if the tip text also appears inside the
            // title, the span lands on the title's copy.
            int tipStart = spannableText.toString().indexOf(tip);
            int tipEnd = tipStart + tip.length();
            int length = spannableText.length();
            if (isInRange(tipStart, tipEnd, length)) {
                spannableText.setSpan(new TextAppearanceSpan(this,
                                R.style.NotificationIntelligentTipStyle),
                        tipStart, tipEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The span starts one character before the summary, covering the second separator, and
            // summaryEnd still ends exactly at the summary's end. Example with a 5-char title, a
            // 10-char tip and a 1-char separator: the summary begins at 18, so the span runs from
            // 17 to 18 plus the summary length. That end equals the full text length and passes
            // isInRange.
            int summaryStart = spannableText.toString().indexOf(summary) - 1;
            int summaryEnd = summaryStart + summary.length() + 1;
            if (isInRange(summaryStart, summaryEnd, length)) {
                spannableText.setSpan(new TextAppearanceSpan(this,
                                R.style.NotificationSummaryStyle),
                        summaryStart, summaryEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Each link gets a ClickableSpan for the tap plus a TextAppearanceSpan for its look.
            // As with the tip, the first occurrence in the whole text is used.
            int privacyAgreementStart = spannableText.toString().indexOf(privacyAgreementLink);
            int privacyAgreementEnd = privacyAgreementStart + privacyAgreementLink.length();
            if (isInRange(privacyAgreementStart, privacyAgreementEnd, length)) {
                spannableText.setSpan(new ConditionsLinkSpan(), privacyAgreementStart,
                        privacyAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableText.setSpan(new TextAppearanceSpan(this,
                                R.style.NotificationSummaryLinkStyle),
                        privacyAgreementStart, privacyAgreementEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int privacyStatementStart = spannableText.toString().indexOf(privacyStatementLink);
            int privacyStatementEnd = privacyStatementStart + privacyStatementLink.length();
            if (isInRange(privacyStatementStart, privacyStatementEnd, length)) {
                spannableText.setSpan(new PrivacyLinkSpan(), privacyStatementStart,
                        privacyStatementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableText.setSpan(new TextAppearanceSpan(this,
                                R.style.NotificationSummaryLinkStyle),
                        privacyStatementStart, privacyStatementEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            intelligentNotificationButton.setText(spannableText);
            // LinkMovementMethod is what routes taps on the ClickableSpans to their onClick
            // handlers.
            intelligentNotificationButton.setMovementMethod(LinkMovementMethod.getInstance());
            // In a demo build the intelligent option is still shown but disabled.
            if (ApplicationUtil.isDemoVersion()) {
                intelligentNotificationButton.setEnabled(false);
            }
        }
        // On unsupported devices the whole intelligent row is hidden, so the styled label is only
        // built when the row is visible.
        intelligentLayout.setVisibility(isSupportIntelligentNotification
                ? View.VISIBLE : View.GONE);
        LogUtils.info(TAG, "initData notification type " + appNotificationType + ";"
                + "isSupportIntelligentNotification: " + isSupportIntelligentNotification);
    }

    private void initViews() {
        showNotificationButton = findViewById(R.id.checkbox_show_notification);
        hideNotificationButton = findViewById(R.id.checkbox_hide_notification);
        intelligentNotificationButton = findViewById(R.id.checkbox_intelligent_notification);
        intelligentLayout = findViewById(R.id.ly_intelligent_notification);
        initCommonViews();
    }

    /**
     * Returns true only when getEnrolledFaceIDs gives a non-null, non-empty array. A null result
     * or a zero-length array both count as no face.
     */
    public final boolean isFaceEnrolled() {
        if (faceRecognizeManager == null) {
            faceRecognizeManager = new FaceRecognizeManager(this, null);
        }
        if (faceRecognizeManager != null) {
            int[] faceIds = faceRecognizeManager.getEnrolledFaceIDs();
            return faceIds != null && faceIds.length > 0;
        }
        return false;
    }

    /**
     * Outside the China area this always returns false without contacting FusionAuth. Inside it,
     * it builds a FusionAuthContext limited to PIN, with a fullscreen, blurred UI config, and asks
     * whether the "ContinuousAuth" feature is available.
     */
    public final boolean isIntelligentNotificationSupported() {
        if (ApplicationUtil.isChinaArea()) {
            Handler mainAsyncHandler = AuthUtil.bindHandler;
            List<FusionAuthType> authTypeList = new ArrayList<>();
            authTypeList.add(FusionAuthType.PIN);
            UiConfig uiConfig = new UiConfig.Builder().setTitle(" ")
                    .setEnableFullscreenMode().setEnableGaussianBlur().build();
            FusionAuthContext authContext = new FusionAuthContext.Builder(this)
                    .setAuthType(authTypeList).setUiConfig(uiConfig).build();
            return FusionAuth.getInstance().hasFeature("ContinuousAuth", authContext);
        } else {
            return false;
        }
    }

    /**
     * Exactly one button ends up checked: 0 checks show, 2 checks intelligent, and any other
     * value, including 1, checks hide.
     */
    public final void setNotificationChecked(int appNotificationType) {
        if (showNotificationButton == null || hideNotificationButton == null
            || intelligentNotificationButton == null) {
            LogUtils.warn(TAG, "setAppNotificationChecked null");
            return;
        }

        if (appNotificationType == 0) {
            showNotificationButton.setChecked(true);
            intelligentNotificationButton.setChecked(false);
            hideNotificationButton.setChecked(false);
        } else if (appNotificationType == 2) {
            showNotificationButton.setChecked(false);
            intelligentNotificationButton.setChecked(true);
            hideNotificationButton.setChecked(false);
        } else {
            showNotificationButton.setChecked(false);
            intelligentNotificationButton.setChecked(false);
            hideNotificationButton.setChecked(true);
        }
    }

    /**
     * Rejects a not-found indexOf (-1), an empty range (start equal to end, as for an empty
     * string) and an end past the text. For example, start 4 with end 4 fails, while start 4 with
     * end 9 and length 9 passes.
     */
    public static boolean isInRange(int start, int end, int length) {
        return start != -1 && start < end && end <= length;
    }

    /**
     * Both link spans open a system manager activity by explicit class name and turn off the
     * default underline in updateDrawState. This one is bound to the privacy-statement link and
     * opens the privacy terms screen.
     */
    public final class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public final void onClick(@NonNull View widget) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.systemmanager",
                    "com.hihonor.notificationmanager.ui.TermsPrivacyActivity");
            ActivityLauncher.startActivity(NotificationSettingActivity.this, intent);
        }

        @Override
        public final void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Bound to the privacy-agreement link text; it opens the terms-and-conditions screen.
     */
    public final class ConditionsLinkSpan extends ClickableSpan {
        @Override
        public final void onClick(@NonNull View widget) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.systemmanager",
                    "com.hihonor.notificationmanager.ui.TermsConditionsActivity");
            ActivityLauncher.startActivity(NotificationSettingActivity.this, intent);
        }

        @Override
        public final void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Passing null clears the listeners, as onStop does. The intelligent button gets a listener
     * only when intelligent notification is supported, and that check queries FusionAuth again on
     * every call.
     */
    private void setRadioButtonListener(View.OnClickListener listener) {
        if (showNotificationButton == null || hideNotificationButton == null
                || intelligentNotificationButton == null) {
            LogUtils.warn(TAG, "setRadioButtonListener parameters null");
            return;
        }

        showNotificationButton.setOnClickListener(listener);
        hideNotificationButton.setOnClickListener(listener);
        if (isIntelligentNotificationSupported()) {
            intelligentNotificationButton.setOnClickListener(listener);
        }
    }
}
