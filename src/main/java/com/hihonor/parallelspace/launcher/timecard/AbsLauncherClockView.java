/*
 * Holds the shared state of the launcher clock views: the time and date text views, the calendar
 * whose time zone drives formatting, a fixed-time-zone flag, a locale flag and a factory that
 * wraps a context. A subclass fills the views and calendar after inflation and reads this state on
 * every refresh. The factory is created lazily and only once, so the subclass clears it to force a
 * new one.
 */
package com.hihonor.parallelspace.launcher.timecard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class AbsLauncherClockView extends LinearLayout {
    /**
     * Launcher clock view
     */
    public HwTextView clockView;

    /**
     * Launcher date view
     */
    public HwTextView dateView;

    /**
     * Calendar
     */
    public Calendar calendar;

    /**
     * fixed timezone
     */
    public final AtomicBoolean fixedTimeZone = new AtomicBoolean();

    /**
     * isChineseLocale
     */
    public boolean isChineseLocale = false;

    /**
     * Null until setFactory runs; LauncherClockView clears it on detach, which turns its refreshes
     * into no-ops.
     */
    public ContextFactory factory;

    /**
     * Exposes the factory only through the empty Factory interface; callers needing the context
     * read the field directly.
     */
    public Factory getFactory() {
        return this.factory;
    }

    public boolean getFixedTimeZone() {
        if (this.fixedTimeZone == null) {
            return false;
        }
        return this.fixedTimeZone.get();
    }

    /**
     * Creates the factory only when none exists, so later calls with another context are ignored
     * until the field is cleared.
     */
    public void setFactory(Context context) {
        if (factory == null) {
            factory = new ContextFactory(context);
        }
    }

    public void setFixedTimeZone(boolean fixedTimeZone) {
        if (this.fixedTimeZone != null) {
            this.fixedTimeZone.set(fixedTimeZone);
        }
    }

    /**
     * Creates a new AbsLauncherClockView instance
     *
     * @param context
     *          Context
     */
    public AbsLauncherClockView(Context context) {
        this(context, null);
    }

    /**
     * Creates a new AbsLauncherClockView instance
     *
     * @param context
     *          Context
     * @param attrs
     *          Attribute set
     */
    public AbsLauncherClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marker interface with no methods; it only types the value getFactory returns.
     */
    public interface Factory {
    }

    /**
     * Being a non-static inner class, each instance also keeps a reference to the enclosing view
     * besides the wrapped context.
     */
    public final class ContextFactory implements Factory {
        public final Context context;

        public ContextFactory(Context context) {
            this.context = context;
        }
    }
}
