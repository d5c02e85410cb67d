/*
 * Bridges a Choreographer frame callback to a Continuation: each frame time is boxed as a Long and
 * resumed on the dispatcher from DispatcherProvider.
 */
package parallel;

import android.view.Choreographer;

public final class ChoreographerFrameAdapter
	implements Choreographer.FrameCallback {
	public final Continuation continuation;

	public ChoreographerFrameAdapter(Continuation continuation) {
		this.continuation = continuation;
	}

	@Override
	public final void doFrame(long frameTimeNanos) {
		DispatcherRegistry registry = DispatcherRegistryHolder.instance;
		Dispatcher dispatcher = DispatcherProvider.dispatcher;
		Long valueOf = frameTimeNanos;
		this.continuation.resume(dispatcher, valueOf);
	}
}
