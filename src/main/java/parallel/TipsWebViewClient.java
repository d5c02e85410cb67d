/*
 * WebView client that logs every load error with its code and description and then keeps
 * WebViewClient's default handling. It switches the tips activity to view 0 only for the
 * internet-disconnected error.
 */
package parallel;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.parallelspace.tips.TipsActivity;

public final class TipsWebViewClient extends WebViewClient {
    public final TipsActivity activity;

    public TipsWebViewClient(TipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest resourceRequest,
                                WebResourceError webResourceError) {
        LogUtils.error("TipsActivity", "WebViewClient onReceivedError, errorCode = "
                + webResourceError.getErrorCode() + " errorDescription = " + webResourceError.getDescription());
        super.onReceivedError(webView, resourceRequest, webResourceError);
        // The description must match the literal exactly; any other error text leaves the current
        // view in place.
        if ("net::ERR_INTERNET_DISCONNECTED".equals(webResourceError.getDescription())) {
            this.activity.changeView(0);
        }
    }
}
