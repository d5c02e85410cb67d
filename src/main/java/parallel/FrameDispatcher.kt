/*
 * Bridges waiting code to the Android main thread: a dispatcher wraps an asynchronous main-looper
 * Handler created by reflection, and frame callbacks from a cached Choreographer resume a waiting
 * Long continuation.
 */
@file:JvmName("FrameDispatcher")

package parallel

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

/**
 * Any failure while creating the handler, such as a missing createAsync method, leaves this null
 * instead of failing class initialisation.
 */
private val mainDispatcher: HandlerDispatcher? =
    runCatching {
        HandlerBackedDispatcher(createAsyncHandler(Looper.getMainLooper()))
    }.getOrNull()

@Volatile
private var choreographer: Choreographer? = null

/**
 * 通过反射调用 Handler.createAsync 创建异步 handler。
 */
@VisibleForTesting
fun createAsyncHandler(looper: Looper): Handler =
    Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler

/**
 * Lazily caches the main [Choreographer] and posts a frame callback that resumes [cont].
 */
private fun updateChoreographerAndPostFrameCallback(cont: ResumableContinuation<Long>) {
    var ch = choreographer
    if (ch == null) {
        ch = Choreographer.getInstance()!!
        choreographer = ch
    }
    ch.postFrameCallback(FrameCallbackResumer(cont))
}
