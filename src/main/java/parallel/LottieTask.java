/*
 * Produces one LottieResult, either on the calling thread during construction or on a shared
 * cached thread pool, stores it in result and then posts NotifyTask(this, 5) to the main thread's
 * Handler. Listeners added after the result is stored get its value or exception at once, on the
 * adding thread, and are kept in insertion-ordered sets.
 */
package parallel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.LinkedHashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class LottieTask<T> {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Adding a listener twice keeps one entry, though the second add still calls it again when a
     * value is already known.
     */
    public final LinkedHashSet<LottieListener<T>> successListeners = new LinkedHashSet<>(1);

    public final LinkedHashSet<LottieListener<Throwable>> failureListeners = new LinkedHashSet<>(1);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so a result set on a pool thread is seen by listener registration on other threads.
     */
    @Nullable public volatile LottieResult<T> result = null;

    public final class ResultFutureTask extends FutureTask<LottieResult<T>> {

        public ResultFutureTask(Callable<LottieResult<T>> callable) {
            super(callable);
        }

        /**
         * Runs when the FutureTask finishes. A cancelled task never sets a result; otherwise get
         * returns without blocking, and a throwing callable yields an ExecutionException that is
         * stored in place of the original cause.
         */
        @Override // java.util.concurrent.FutureTask
        public final void done() {
            LottieTask<T> lottieTask = LottieTask.this;
            if (isCancelled()) {
                return;
            }
            try {
                lottieTask.setResult((LottieResult) get());
            } catch (InterruptedException | ExecutionException e) {
                lottieTask.setResult(new LottieResult<>(e));
            }
        }
    }

    public final synchronized void addFailureListener(LottieListener<Throwable> lottieListener) {
        Throwable exception;
        LottieResult<T> lottieResult = this.result;
        if (lottieResult != null && (exception = lottieResult.exception) != null) {
            lottieListener.onResult(exception);
        }
        this.failureListeners.add(lottieListener);
    }

    public final synchronized void addSuccessListener(LottieListener<T> lottieListener) {
        T value;
        LottieResult<T> lottieResult = this.result;
        if (lottieResult != null && (value = lottieResult.value) != null) {
            lottieListener.onResult(value);
        }
        this.successListeners.add(lottieListener);
    }

    public final void setResult(@Nullable LottieResult<T> lottieResult) {
        // A second non-null set throws; a null argument leaves result null, so it does not count
        // as set.
        if (this.result != null) {
            throw new IllegalStateException("A task may only be set once.");
        }
        this.result = lottieResult;
        this.mainHandler.post(new NotifyTask(this, 5));
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public LottieTask(Callable<LottieResult<T>> callable) {
        this(callable, false);
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public LottieTask(Callable<LottieResult<T>> callable, boolean runNow) {
        if (runNow) {
            try {
                setResult(callable.call());
            } catch (Throwable throwable) {
                setResult(new LottieResult<>(throwable));
            }
        } else {
            EXECUTOR.execute(new ResultFutureTask(callable));
        }
    }
}
