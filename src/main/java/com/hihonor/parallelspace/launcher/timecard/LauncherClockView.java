/*
 * Shows the current time and date in two text views and keeps them current from system broadcasts
 * and settings changes. onFinishInflate finds the views and creates the calendar.
 * onAttachedToWindow registers a broadcast receiver and a content observer, which both hold the
 * view weakly, restores the factory and refreshes at once. Broadcasts post a TimeUpdateTask to the
 * view's handler, which may replace the calendar before calling updateTime. onDetachedFromWindow
 * unregisters both listeners, drops pending tasks and clears the factory, so refreshes stop until
 * the next attach. A listener that outlives its collected view unregisters itself.
 */
package com.hihonor.parallelspace.launcher.timecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.launcher.utils.Typefaces;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parallel.CommonUtils;
import parallel.LogUtils;
import parallel.SpaceUtils;

/**
 * Launcher clock widget view
 *
 */
public class LauncherClockView extends AbsLauncherClockView {

    private static final String TAG = "LauncherClockView";

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view, and posted TimeUpdateTasks run there.
     */
    public final Handler handler = new Handler();

    /**
     * FormatChangeObserver
     */
    public FormatChangeObserver contentObserver;

    /**
     * TimeChangedReceiver
     */
    public TimeChangedReceiver timeChangedReceiver;

    /**
     * Launcher clock view
     *
     * @param context Context
     */
    public LauncherClockView(Context context) {
        this(context, null);
    }

    /**
     * Launcher clock view
     *
     * @param context Context
     * @param attrs Attribute set
     */
    public LauncherClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(context);
    }

    /**
     * Sets text size
     *
     * @param textView TextView
     * @param maxHeight Maximum height
     * @param initTextSize Text size
     */
    public static void fitTextSize(HwTextView textView, float maxHeight,
        float initTextSize) {
        // Lower limit for the shrinking loop below, in pixels like the other sizes here.
        final float MINI_TEXT_SIZE = 8.0f;
        float textSize = initTextSize;
        float fontHeight;
        // A non-positive maxHeight leaves the text size untouched, and initTextSize is not applied
        // either.
        if (maxHeight > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Measures on a copy, so the view's own paint changes only through the final
            // setTextSize.
            Paint paint = new Paint(textView.getPaint());
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            fontHeight = fontMetrics.bottom - fontMetrics.top;

            // Shrinks one pixel per pass until the font's top-to-bottom height fits. Example:
            // starting at 40 px, with a height of 46 px against a limit of 40, sizes 39, 38 and so
            // on are tried until the measured height is 40 or less.
            while (fontHeight > maxHeight) {
                textSize--;
                // Stops before measuring once the size reaches 8, so the result is 8 even if that
                // is still too tall. Example: starting at 9, the first pass gives 8 and the loop
                // ends.
                if (textSize <= MINI_TEXT_SIZE) {
                    break;
                }
                paint.setTextSize(textSize);
                fontMetrics = paint.getFontMetrics();
                fontHeight = fontMetrics.bottom - fontMetrics.top;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Updates the calendar and refreshes the shown time and date.
     */
    public final void updateTime() {
        // Only the calendar's time zone is read by the refresh methods; both of them take the
        // instant from System.currentTimeMillis.
        if (null != calendar) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // A cleared factory, as after detach, skips both refreshes, so tasks run at that point
        // change nothing.
        ContextFactory contextFactory = this.factory;
        if (contextFactory != null) {
            refreshTime(contextFactory);
            refreshDate();
        }
    }

    private void refreshTime(ContextFactory contextFactory) {
        TimeZone timeZone = calendar.getTimeZone();
        new SimpleDateFormat().setTimeZone(timeZone);
        if (clockView == null) {
            return;
        }
        TimeZone currentTimeZone = timeZone;
        Context context = contextFactory.context;
        // Read on every refresh, so a switch between 12- and 24-hour time takes effect on the next
        // tick or settings change.
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        long now = System.currentTimeMillis();
        // Shifts now by the offset of the calendar's zone minus the default zone,
        // because formatDateTime formats in the default zone. Example: +8h against +1h adds 7h.
        String time = DateUtils.formatDateTime(context,
                now + (currentTimeZone != null
                ? currentTimeZone.getOffset(now) - TimeZone.getDefault().getOffset(now)
                : 0), DateUtils.FORMAT_SHOW_TIME);
        if (!is24HourFormat) {
            // Keep only the hour and minute part of the 12-hour time.
            Matcher matcher = Pattern.compile("\\D*(\\d+.\\d+).*").matcher(time);
            // Example: "9:05 PM" gives the group "9:05", because the dot in the pattern matches
            // any one separator. When nothing matches, the full formatted text is shown.
            if (matcher.find()) {
                time = matcher.group(1);
            }
        }
        clockView.setText(time);
    }

    private void refreshDate() {
        // With either view or calendar missing, nothing is set and only a warning is logged.
        if (dateView != null && calendar != null) {
            TimeZone timeZone = calendar.getTimeZone();
            long now = System.currentTimeMillis();
            // Same shift, but from the calendar's zone. With a fixed time zone this can differ
            // from the default zone. Both branches below format the shifted
            // instant.
            long time = now + (timeZone != null
                    ? timeZone.getOffset(now) - TimeZone.getDefault().getOffset(now) : 0);
            String date;
            // Chinese-language layouts join two formatted parts, and spaces are stripped from the
            // first part only.
            if (isChineseLocale) {
                date = CommonUtils.concatStrings(DateUtils.formatDateTime(getContext(), time, 65544)
                        .replace(" ", ""),
                        DateUtils.formatDateTime(getContext(), time, 2));
            } else {
                // The flag set depends on both a system property and the language; the property
                // has an effect only when the language is "el".
                int flags = SystemPropertiesEx.getBoolean("ro.config.show_full_month", false)
                        && "el".equals(Locale.getDefault().getLanguage()) ? 32794 : 98330;
                Context context = getContext();
                // A French or English locale whose system setting "is_show_fr_cust_date" holds the
                // exact string "true" overrides the flags chosen above.
                if (context != null && ("fr".equals(Locale.getDefault().getLanguage())
                        || "en".equals(Locale.getDefault().getLanguage())) && "true"
                        .equals(Settings.System.getString(context.getContentResolver(), "is_show_fr_cust_date"))) {
                    flags = 22;
                }
                date = DateUtils.formatDateTime(getContext(), time, flags);
            }
            dateView.setText(date);
            return;
        }
        LogUtils.warn("HnClockView ", "refreshDate fail mDateView is null or mCalendar is null");
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check keeps a second attach without a detach from registering a second
        // receiver.
        if (timeChangedReceiver == null) {
            timeChangedReceiver = new TimeChangedReceiver(this);
            final IntentFilter filter = new IntentFilter();
            if (getContext() != null) {
               filter.addAction(Intent.ACTION_DATE_CHANGED);
               filter.addAction(Intent.ACTION_TIME_CHANGED);
               filter.addAction(Intent.ACTION_TIME_TICK);
               filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
               filter.addAction(Intent.ACTION_LOCALE_CHANGED);

               // All five actions go to one receiver. Each matching broadcast leads to a posted
               // TimeUpdateTask.
               getContext().registerReceiver(timeChangedReceiver, filter, Context.RECEIVER_EXPORTED);
            }
        }

        // Registers the observer once per attach on the Settings.System URI, so setting changes
        // such as the time format reach updateTime through the observer.
        if (getContext() != null && contentObserver == null) {
            contentObserver = new FormatChangeObserver(this);
            SpaceUtils.registerObserverSafely(getContext().getContentResolver(),
                Settings.System.CONTENT_URI, contentObserver);
        }
        // The factory is cleared on detach, so it is recreated when the view is attached again.
        if (factory == null && getContext() != null) {
            setFactory(getContext());
        }
        // Refreshes right away, so the text is current without waiting for the next minute tick.
        updateTime();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.info(TAG, "onConfigurationChanged");
        // Only the language is compared with Locale.CHINA's, so every Chinese-language locale
        // counts, whatever its country.
        isChineseLocale = getContext().getResources()
            .getConfiguration()
            .locale.getLanguage()
            .equals(Locale.CHINA.getLanguage());
        updateTime();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timeChangedReceiver != null) {
            getContext().unregisterReceiver(timeChangedReceiver);
        }

        if (contentObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
        // Both fields are cleared, so the next attach creates and registers new listeners.
        contentObserver = null;
        timeChangedReceiver = null;
        // Drops pending TimeUpdateTasks, which hold the view strongly. Clearing the factory then
        // makes any later updateTime call a no-op until the next attach.
        handler.removeCallbacksAndMessages(null);
        factory = null;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        isChineseLocale = getContext().getResources()
            .getConfiguration()
            .locale.getLanguage()
            .equals(Locale.CHINA.getLanguage());
        // May be null if the layout lacks this id; refreshTime then returns before setting any
        // text.
        clockView = findViewById(R.id.launcher_clock);
        // The font file is read once for all views. On failure nothing is cached, so the next
        // inflate tries again.
        Typeface font = Typefaces.get("/system/fonts/HONORSansVFNormal.ttf");
        if (font != null && clockView != null) {
            clockView.setTypeface(font);
        }
        // Starts in the default time zone at inflation. Afterwards only a TimeUpdateTask for a
        // time-zone broadcast replaces it, and only when the zone is not fixed.
        calendar = Calendar.getInstance();
        dateView = findViewById(R.id.launcher_date);
    }

    /**
     * Its Handler is created in the constructor, so onChange runs on the constructing thread's
     * looper. It keeps the context strongly so it can unregister itself after the view is
     * collected.
     */
    public static final class FormatChangeObserver extends ContentObserver {
        public final WeakReference<LauncherClockView> viewRef;

        public final Context context;

        public FormatChangeObserver(LauncherClockView launcherClockView) {
            super(new Handler());
            viewRef = new WeakReference<>(launcherClockView);
            context = launcherClockView.getContext();
        }

        @Override
        public final void onChange(boolean self) {
            // If the view has been collected, the observer removes itself instead of refreshing,
            // and any exception from that is logged and swallowed.
            final LauncherClockView view = viewRef.get();
            if (view != null) {
                view.updateTime();
            } else {
                try {
                    context.getContentResolver().unregisterContentObserver(this);
                } catch (Exception e) {
                    LogUtils.warn(TAG, "FormatChangeObserver exception when receive.");
                }
            }
        }
    }

    public static final class TimeChangedReceiver extends BroadcastReceiver {
        public WeakReference<LauncherClockView> viewRef;

        public Context context;

        public TimeChangedReceiver(LauncherClockView view) {
            if (view != null) {
                viewRef = new WeakReference<>(view);
                context = view.getContext();
            }
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent == null) {
                LogUtils.warn(TAG, "onReceive: the intent is null");
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_DATE_CHANGED.equals(action) ||
                Intent.ACTION_TIME_CHANGED.equals(action) ||
                Intent.ACTION_TIME_TICK.equals(action) ||
                Intent.ACTION_TIMEZONE_CHANGED.equals(action) ||
                Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                // Of the five actions, only a time-zone change asks the task to rebuild the
                // calendar.
                boolean timeZoneChanged = Intent.ACTION_TIMEZONE_CHANGED.equals(action);
                final LauncherClockView view = viewRef.get();
                if (view != null) {
                    // Posting, not refreshing here, lets onDetachedFromWindow cancel the work
                    // through removeCallbacksAndMessages.
                    view.handler.post(new TimeUpdateTask(view, timeZoneChanged));
                } else {
                    try {
                        // Uses the context saved from the view, not the one passed to onReceive,
                        // to remove the receiver once the view is gone.
                        this.context.unregisterReceiver(this);
                    } catch (Exception e) {
                        LogUtils.warn(TAG, "TimeChangedReceiver exception when receive.");
                    }
                }
            }
        }
    }

    public static final class TimeUpdateTask implements Runnable {
        public final LauncherClockView view;

        public final boolean timeZoneChanged;

        public TimeUpdateTask(
            LauncherClockView view, boolean isTimeZoneChanged) {
            this.view = view;
            this.timeZoneChanged = isTimeZoneChanged;
        }

        @Override
        public final void run() {
            // With a fixed time zone the old calendar and its zone are kept. Otherwise
            // Calendar.getInstance picks up the new default zone.
            if (timeZoneChanged && !view.getFixedTimeZone()) {
                view.calendar = Calendar.getInstance();
            }
            view.updateTime();
        }
    }
}
