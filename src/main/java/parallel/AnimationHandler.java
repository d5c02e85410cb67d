package parallel;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-thread dispatcher that fans one frame pulse out to the registered callbacks.
 */
public final class AnimationHandler {
    public static final ThreadLocal<AnimationHandler> instance = new ThreadLocal<>();
    // The list of callbacks registered to receive animation frames.
    public final ArrayList<FrameCallback> callbacks = new ArrayList<>();
    // The provider of timing pulse events for animations, created when frames are needed.
    public FrameProvider provider;
    // True if a callback was removed and its null entry still has to be cleaned from the list.
    public boolean needsCleanup = false;
    public final HashMap<FrameCallback, Long> startTimes = new HashMap<>();
    public final FrameProviderOwner frameOwner = new FrameProviderOwner();

    public static void dispatchAnimationFrame(AnimationHandler handler, long frameTime) {
        handler.doAnimationFrame(frameTime);
    }

    /**
     * Each thread gets its own handler, created on first use.
     */
    public static AnimationHandler getInstance() {
        if (instance.get() == null) {
            instance.set(new AnimationHandler());
        }
        return instance.get();
    }

    /**
     * Delivers a frame to all registered callbacks and then removes the entries of
     * callbacks that were unregistered.
     */
    private void doAnimationFrame(long frameTime) {
        // Uptime in milliseconds, compared against startTimes to hold back delayed callbacks.
        long currentTime = SystemClock.uptimeMillis();

        // iterate the list instead of having the listener remove itself
        for (int i = 0; i < callbacks.size(); i++) {
            final FrameCallback callback = callbacks.get(i);
            if (callback == null) {
                continue;
            }

            // A callback with a start time waits until that time has strictly passed. Its entry is
            // then dropped, so later frames reach it directly.
            if (startTimes.get(callback) != null) { // check starttime
                if (startTimes.get(callback) < currentTime) { // if starttime not in the future
                    startTimes.remove(callback);
                    callback.doAnimationFrame(frameTime);
                }
            } else {
                callback.doAnimationFrame(frameTime);
            }
        }
        // update the list if we have to actually remove animations from it
        if (needsCleanup) {
            // Removal runs backward so the indexes of entries not yet visited do not shift.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                final FrameCallback callback = callbacks.get(i);
                if (callback == null) {
                    callbacks.remove(i);
                }
            }
            needsCleanup = false;
        }
    }

    /**
     * Only nulls the slot, which keeps indexes stable if this is called during dispatch. The list
     * shrinks after the next frame.
     */
    public void removeCallback(FrameCallback callback) {
        startTimes.remove(callback);
        int id = callbacks.indexOf(callback);
        if (id >= 0) {
            callbacks.set(id, null);
            needsCleanup = true;
        }
    }

    public void setProvider(FrameProvider frameProvider) {
        provider = frameProvider;
    }

    public interface FrameCallback {
        boolean doAnimationFrame(long frameTime);
    }

    public static final class ChoreographerProvider extends FrameProvider {
        public final Choreographer choreographer;
        public final Choreographer.FrameCallback frameCallback =
                new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        long currentTime = SystemClock.uptimeMillis();
                        AnimationHandler handler = owner.outer;
                        AnimationHandler.dispatchAnimationFrame(handler, currentTime);
                        // Frames keep being requested while any callback remains after cleanup. An
                        // empty list ends the loop.
                        if (handler.callbacks.size() > 0) {
                            if (handler.provider == null) {
                                handler.provider = new ChoreographerProvider(handler.frameOwner);
                            }
                            handler.provider.requestFrame();
                        }
                    }
                };

        public ChoreographerProvider(final FrameProviderOwner owner) {
            super(owner);
            choreographer = Choreographer.getInstance();
        }

        @Override
        public final void requestFrame() {
            choreographer.postFrameCallback(frameCallback);
        }
    }

    public abstract static class FrameProvider {
        public final FrameProviderOwner owner;

        public FrameProvider(FrameProviderOwner owner) {
            this.owner = owner;
        }

        public abstract void requestFrame();
    }

    // Gives frame providers access to the handler that owns them.
    public final class FrameProviderOwner {
        private final AnimationHandler outer = AnimationHandler.this;
    }
}
