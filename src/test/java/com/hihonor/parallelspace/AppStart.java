/*
 * Runs one pass of the app's start as a single Robolectric test: the host state is prepared first,
 * then a chain of activities is launched one after another. For each activity, the main looper is
 * settled, and the visible texts and a picture of the window are produced before the next started
 * activity is chosen. Only activities of the app's own package continue the chain. All
 * configuration comes from JVM system properties, read once per run.
 */
package com.hihonor.parallelspace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.android.coauth.fusion.FusionAuth;
import com.hihonor.parallelspace.launcher.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * The app's start, hosted by Robolectric: boots the Application from the manifest, launches the
 * manifest's launcher activity (or -Dstart.activity, with -Dstart.action and -Dstart.extras
 * "key=value,..."), follows the activities it starts in this app, prints the texts on screen and
 * writes a PNG of each window under target/start/. The host is set up as the phone would have it:
 * a secure lock screen and a running space user (id 100) with its apps. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppStart {
    /**
     * Upper bound on activities in one run, so a chain that keeps starting activities still ends;
     * the loop stops earlier once no own activity is started.
     */
    private static final int MAX_HOPS = 5;

    /**
     * The same PIN is both set on the lock screen and entered later, so the two always match.
     */
    private static final String LOCK_SCREEN_PIN = "1357";

    @Test
    public void start() throws Exception {
        setUpHost();
        Intent intent = firstIntent();
        for (int hop = 0; hop < MAX_HOPS && intent != null; hop++) {
            // The class is loaded by the component's name; asSubclass throws ClassCastException if
            // that class is not an Activity.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent);
            Activity activity = controller.setup().get();
            // Settling before drawing lets work posted during setup show up in the texts and
            // picture.
            settle();
            String name = activity.getClass().getSimpleName();
            System.out.println("== " + name + (activity.isFinishing() ? " (finishing)" : ""));
            show(name, activity.getWindow().getDecorView());
            // The latest dialog may come from an earlier hop, so it is reported only while it is
            // still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog over " + name);
                show(name + "-dialog", dialog.getWindow().getDecorView());
            }
            // The user enters the lock screen PIN when the app asks for it.
            if (FusionAuth.getInstance().enterPin(LOCK_SCREEN_PIN)) {
                System.out.println("== lock screen PIN entered");
                settle();
            }
            // A null result ends the loop before MAX_HOPS is reached.
            intent = nextOwnActivity(activity);
        }
    }

    /**
     * The phone's state, through Robolectric's shadows: a secure lock screen with its PIN, the
     * space user running and marked open and locked with the lock screen, its apps as launcher
     * activities, and the main user's Settings.
     */
    private static void setUpHost() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherHost.setSecureLockScreen();
        FusionAuth.setLockScreenPin(LOCK_SCREEN_PIN);
        UserHandle space = LauncherHost.addRunningSpace();
        Settings.Secure.putInt(context.getContentResolver(), "parallel_space_auth_type", 1);
        // Entries come in pairs: a flattened component, then its label. A leading dot in the class
        // name is resolved against the package by unflattenFromString.
        String[] apps = {"com.android.dialer/.main.impl.MainActivity", "Phone",
            "com.android.messaging/.ui.conversationlist.ConversationListActivity", "Messages",
            "com.android.camera2/com.android.camera.CameraLauncher", "Camera",
            "com.android.contacts/.activities.PeopleActivity", "Contacts",
            "com.android.gallery3d/.app.GalleryActivity", "Gallery",
            "com.android.deskclock/.DeskClock", "Clock",
            "com.android.calculator2/.Calculator", "Calculator",
            "com.example.notes/.NotesActivity", "Notes"};
        for (int i = 0; i < apps.length; i += 2) {
            ComponentName name = ComponentName.unflattenFromString(apps[i]);
            LauncherHost.addApp(space, name.getPackageName(), name.getClassName(), apps[i + 1]);
        }
    }

    private static Intent firstIntent() {
        // An empty value means the launcher activity is looked up instead.
        String activity = System.getProperty("start.activity", "");
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        if (activity.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            // The first resolved launcher activity is used; if none resolves, get(0) throws.
            activity = found.get(0).activityInfo.name;
            // The launcher category is added only when the activity was found through the launcher
            // query.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
        // An unset property splits into one empty string, which the eq check skips, as it does any
        // pair without '=' or with an empty key.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // Only the first '=' splits the pair, so "a=b=c" gives key "a" and value "b=c".
            String value = pair.substring(eq + 1);
            // "n=3" becomes an int and "on=true" a boolean, while anything else stays a String.
            // Digits beyond the int range make parseInt throw.
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static Intent nextOwnActivity(Activity activity) {
        Intent next;
        // Drains the queue of started activities in order, logging and dropping those outside the
        // package. The first own activity is returned, and any later ones stay queued.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            ComponentName component = next.getComponent();
            // An intent with no component is treated as outside the app.
            if (component != null && component.getPackageName().equals(activity.getPackageName())) {
                System.out.println("-> starts " + component.getClassName());
                return next;
            }
            System.out.println("-> starts outside the app: " + next);
        }
        return null;
    }

    /**
     * Lets the app's background threads (the desktop's loader) finish and runs what they post.
     */
    private static void settle() throws InterruptedException {
        // Five rounds of a real 200 ms sleep, letting background threads run, followed by 2 s of
        // looper time. That is about 1 s of wall time and 10 s of simulated time.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    private static void show(String name, View root) throws IOException {
        printTexts(root, "  ");
        // A window that was never laid out has zero size, and createBitmap rejects zero
        // dimensions.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            System.out.println("  (window not laid out, no picture)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Filling the bitmap with white makes transparent areas come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        // The file name is the activity's simple name, so a second visit to the same activity
        // overwrites its picture.
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view, String indent) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The indent never grows, so the texts print as a flat list in tree order.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
