/*
 * Base activity that ParallelLauncherGuideActivity extends. In onCreate it sets orientation
 * (portrait when a foldable is expanded, the user's choice otherwise), sets the window's side
 * display mode, registers a user-state receiver and, outside split screen, adds a flag via
 * addHnPrivateFlags; onDestroy unregisters the receiver. It also builds the child-mode dialog,
 * whose blue clickable span opens the parent home activity and whose dismissal reaches the
 * onChildModeDismissed hook. It supplies side padding from window insets and a timeout toast that
 * shows only with focus; onUserStateChanged is an empty hook for subclasses.
 */
package com.hihonor.parallelspace.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.HwTextView;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.space.UserStateChangedReceiver;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.util.Optional;

import parallel.ActivityClickListener;
import parallel.ActivityLauncher;
import com.hihonor.parallelspace.common.util.ApplicationUtil;
import parallel.DismissListener;
import parallel.GravityCenterConsumer;
import parallel.LogUtils;
import parallel.SpaceUtils;

/**
 * RingBaseActivity provide some common functions for phone and pad system.
 */

public class RingBaseActivity extends Activity {
    private static final String TAG = "RingBaseActivity";

    /** Called when the child mode dialog is dismissed. */
    public void onChildModeDismissed() {
    }

    /** the child mode dialog. */
    public AlertDialog childModeDialog;
    /**
     * Created once by registerUserStateReceiver and reused. Every unregister in the shown code
     * sets it back to null, so a non-null value goes with a live registration.
     */
    public UserStateChangedReceiver userStateReceiver;

    /**
     * Called when the child mode dialog is dismissed.
     */
    public static void notifyChildModeDialogDismissed(RingBaseActivity activity,
            DialogInterface dialogInterface) {
        // Static bridge so that code outside the class can reach the private dismissal handler,
        // which only calls onChildModeDismissed.
        activity.handleChildModeDialogDismissed(dialogInterface);
    }

    private void handleChildModeDialogDismissed(DialogInterface dialogInterface) {
        onChildModeDismissed();
    }

    /**
     * dismiss the child mode dialog.
     * set the dialog null after dismiss dialog.
     */
    public final void dismissDialog() {
        // The isShowing check skips dismissing a dialog that was never shown; the field is cleared
        // either way.
        if (childModeDialog != null && childModeDialog.isShowing()) {
            childModeDialog.dismiss();
        }
        childModeDialog = null;
    }

    /**
     * A dialog button that only closes the dialog; the dialog's dismiss listener does the rest.
     */
    public void handleDialogClick() {
        dismissDialog();
    }

    /**
     * Applies side padding to the view from the window insets.
     * @param view view of activity.
     */
    public final void applyWindowInsetsPadding(View view) {
        // With no view or no window, nothing is registered and no padding is ever applied.
        if (view == null) {
            LogUtils.error(TAG, "view is null.");
            return;
        }
        Window window = getWindow();
        if (window == null) {
            LogUtils.error(TAG, "getWindow() is null.");
            return;
        }

        // The listener is set on the decor view and runs on every insets dispatch. Top and bottom
        // padding are always reset to 0, and only the left and right values vary by case.
        window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets windowInsets) {
                DisplaySideRegionEx displaySideRegionEx =
                        WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(windowInsets);
                if (displaySideRegionEx != null) {
                    // If the side region reports widths 40 and 40, the padding becomes (40, 0, 40,
                    // 0).
                    view.setPadding(displaySideRegionEx.getSideWidth(0), 0,
                            displaySideRegionEx.getSideWidth(2), 0);
                } else if (view.getPaddingLeft() == 0 && SpaceUtils.isInMultiWindowMode(
                        RingBaseActivity.this) && !SpaceUtils.isLandscape(RingBaseActivity.this)) {
                    Rect safeInsets =
                            WindowManagerEx.LayoutParamsEx.getDisplaySafeInsets(windowInsets);
                    if (safeInsets != null) {
                        view.setPadding(safeInsets.left, 0, safeInsets.right, 0);
                    } else {
                        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
                    }
                } else {
                    view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
                }
                // Blur pattern views also work out their own surrounding padding from the same
                // insets.
                if (view instanceof HnBlurBasePattern) {
                    ((HnBlurBasePattern) view).computeAroundPadding(windowInsets);
                }
                // Passes the insets on to the decor view's normal handling so the listener does
                // not consume them.
                return v.onApplyWindowInsets(windowInsets);
            }
        });
    }

    public void onUserStateChanged(int arg) {
    }

    /**
     * register user state receiver.
     */
    public final void registerUserStateReceiver() {
        // Created only once, so re-registering after an unregister reuses the same receiver
        // object.
        if (userStateReceiver == null) {
            userStateReceiver = new UserStateChangedReceiver(this);
        }

        // Listens for the four user lifecycle broadcasts: removed, added, started and stopped.
        IntentFilter intentFilter = new IntentFilter("android.intent.action.USER_REMOVED");
        intentFilter.addAction("android.intent.action.USER_ADDED");
        intentFilter.addAction("android.intent.action.USER_STARTED");
        intentFilter.addAction("android.intent.action.USER_STOPPED");

        LogUtils.info(TAG, "space exist " + SpaceUtils.isParallelSpaceExist(this));
        // When the parallel space exists, the receiver is registered for the parallel user's
        // handle; otherwise it is registered in this context. Runtime registration needs an
        // explicit exported flag on recent Android versions.
        if (SpaceUtils.isParallelSpaceExist(this)) {
            ContextEx.registerReceiverAsUser(this, userStateReceiver,
                    SpaceUtils.getParallelUserHandle(this), intentFilter, null, null);
        } else {
            registerReceiver(userStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * The child mode dialog.
     * show the dialog when the android is child mode.
     */
    public final void showChildModeDialog() {
        // Inflated with no parent, so the layout becomes the dialog's own view.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        HwScrollView view = (HwScrollView) layoutInflater.inflate(
                R.layout.dialog_child_mode_layout, null);
        HwTextView view1 = view.findViewById(R.id.child_mode_message_first);
        HwTextView view2 = view.findViewById(R.id.child_mode_message_second);
        String str =  getString(R.string.alert_message_hint_when_child_mode);
        // Minors mode applies only in the China area when the secure setting minors_mode is 1; a
        // missing setting reads as 0.
        if (ApplicationUtil.isChinaArea() && (Settings.Secure.getInt(
                getContentResolver(), "minors_mode", 0) == 1)) {
            // 模式显示为未成年人模式
            view1.setText(R.string.alert_message_exit_when_minors_mode);
            // 点击事件说明替换为未成年人模式的内容
            str = getString(R.string.alert_message_hint_when_minors_mode);
        }
        String str_blue;
        // Tablets use the pad form of the health app name for the link text.
        if(Constants.IS_TABLET){
            str_blue = this.getString(R.string.honor_health_app_pad_name);
        }else {
            str_blue = this.getString(R.string.honor_health_app_name);
        }
        // The template's first format argument gets an empty string and the second the app name.
        String str_format = String.format(str,"",str_blue);
        SpannableString spannable = new SpannableString(str_format);
        // The span covers the first occurrence of the name: a name of length 10 found at index 25
        // gives [25, 35). The check skips styling when the name is absent (-1) or empty.
        int indexStart = spannable.toString().indexOf(str_blue);
        int indexEnd = indexStart + str_blue.length();
        int length = spannable.length();
        if (indexStart != -1 && indexStart < indexEnd && indexEnd <= length) {
            // The colour span and the clickable span share the same range; setMovementMethod
            // further down is what makes the click work.
            spannable.setSpan(new ForegroundColorSpan(getColor(R.color.magic_functional_blue)), indexStart, indexEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens the parent home activity in a new task through startActivitySafely.
                    Intent intent = new Intent("hihonor.intent.action.ENTER_PARENT_HOMEACTIVITY");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityLauncher.startActivitySafely(RingBaseActivity.this, intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Removes the underline that ClickableSpan draws by default.
                    ds.setUnderlineText(false);
                }
            };
            spannable.setSpan(clickableSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view2.setText(spannable);
        view2.setMovementMethod(LinkMovementMethod.getInstance());

        // Unlike the guide's error dialog, this one keeps the default cancelable setting.
        childModeDialog = new AlertDialog.Builder(this).setTitle(R.string.alert_title_note)
                .setView(view).setPositiveButton(R.string.setting_migrate_finish_know_button,
                new ActivityClickListener(this, 1))
                // Notify when the dialog is dismissed.
                .setOnDismissListener(new DismissListener(this, 2)).create();

        // getWindow can return null, so gravity is only applied when a window exists.
        Optional.ofNullable(childModeDialog.getWindow()).ifPresent(new GravityCenterConsumer(7));
        childModeDialog.show();
    }

    public final void showTimeoutToast() {
        // Shows the toast only while this window has focus; otherwise the timeout is silent.
        if (hasWindowFocus()) {
            Toast.makeText(this, getString(R.string.process_timeout_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void onCancel() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is checked again on every configuration change because the fold state can
        // change while the activity runs; the rule is the same as in onCreate.
        if (SpaceUtils.isFoldDeviceExpanded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SpaceUtils.isFoldDeviceExpanded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
            layoutParamsEx.setDisplaySideMode(1);
        } else {
            LogUtils.error(TAG, "onCreate: getWindow is null.");
        }

        // Paired with the unregister in onDestroy.
        registerUserStateReceiver();

        // The flag is added only outside split-screen mode.
        if (!SpaceUtils.isSplitScreenMode(this)) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            WindowManagerEx.LayoutParamsEx layoutParamsExs =
                    new WindowManagerEx.LayoutParamsEx(layoutParams);
            layoutParamsExs.addHnPrivateFlags(536870912);
            // setAttributes pushes the changed params back to the window; editing the params
            // object alone does not update it.
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set to null so that a later registerUserStateReceiver creates a new
        // receiver.
        if (userStateReceiver != null) {
            unregisterReceiver(userStateReceiver);
            userStateReceiver = null;
        }
    }
}
