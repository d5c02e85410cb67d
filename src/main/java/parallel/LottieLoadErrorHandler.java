/*
 * Handles a failure delivered as the result of loading a Lottie composition: socket, channel,
 * interrupted I/O, protocol, SSL, unknown-host and unknown-service exceptions are logged once as a
 * warning, and any other exception is rethrown wrapped in IllegalStateException.
 */
package parallel;

import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.ClosedChannelException;

import javax.net.ssl.SSLException;

/** Ignore common network errors when loading Lottie files from the network. */
public final class LottieLoadErrorHandler implements ResultCallback {
  @Override
  public void onResult(Object result) {
    // The cast expects a Throwable; any other result type throws ClassCastException here.
    Throwable e = ((Throwable) result);
    if (e instanceof SocketException
        || e instanceof ClosedChannelException
        || e instanceof InterruptedIOException
        || e instanceof ProtocolException
        || e instanceof SSLException
        || e instanceof UnknownHostException
        || e instanceof UnknownServiceException) {

      LottieLog.warnOnceWithThrowable(
          "Unable to load composition.",
          e);
    } else {
      throw new IllegalStateException("Unable to parse composition", e);
    }
  }
}
