/*
 * Shows a usage guide web page in a WebView, with a toolbar back arrow and an error panel that can
 * replace the page. onCreate sets up the WebView, then either asks whether the guide may use the
 * network or shows the WebView and loads the guide at once. The prompt appears when the stored
 * choice is true or missing. loadTipsUrl builds the page address from a domain looked up through
 * GrsApi, the device type, the system SDK level and the locale, and changeView switches between
 * the page and the error panel. onDestroy tears the WebView down and unregisters from the shared
 * NetworkChangeMonitor.
 */
package com.hihonor.parallelspace.tips;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.hihonor.android.os.Build;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.framework.network.grs.GrsApi;
import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.parallelspace.R;
import com.hihonor.parallelspace.common.Constants;
import com.hihonor.parallelspace.common.util.SharedPreferenceUtil;
import com.hihonor.parallelspace.launcher.RingBaseActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;
import java.util.Optional;

import parallel.GlobalContext;
import parallel.CommonUtils;
import parallel.ConnectivityConsumer;
import parallel.GravityCenterConsumer;
import parallel.HnPatternUtil;
import parallel.ListenerAdapter;
import parallel.LogUtils;
import parallel.NetworkChangeMonitor;
import parallel.SpaceUtils;
import parallel.TipsDialogClickListener;
import parallel.TipsWebViewClient;
import parallel.ViewClickHandler;

public class TipsActivity extends RingBaseActivity {

    private static final String TAG = "TipsActivity";

    public static final int DEFAULT_TYPE = 0;

    /**
     * Set in onCreate and reset to null in onDestroy; loadTipsUrl and changeView check it, so
     * calls that arrive after teardown leave it alone.
     */
    public WebView webView;

    public HwTextView failureDesc;

    public LinearLayout errorLayout;

    /**
     * Created only when the network prompt is needed; onDestroy dismisses it if it is still
     * showing, so its window does not outlive the activity.
     */
    public AlertDialog networkDialog;

    public WebSettings webSettings;

    /**
     * Created with the activity and handed to the NetworkChangeMonitor singleton in onCreate when
     * no listener is registered there yet.
     */
    public final ListenerAdapter netChangeListener = new ListenerAdapter(this, 4);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tips);
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        HnPatternUtil.setViewFlagsNotBlur(this);
        HnPatternUtil.setViewFlagsNotBlur(this);
        setActionBar((HwToolbar) findViewById(R.id.blur_toolbar));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.use_guide);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The back drawable is auto-mirrored so the arrow flips in right-to-left layouts.
            Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.blur_toolbar_back);
            if (backIcon != null) {
                backIcon.setAutoMirrored(true);
                actionBar.setHomeAsUpIndicator(backIcon);
            }
        }
        HwImageView webErrorImg = (HwImageView) findViewById(R.id.iv_scam_cases_error);
        failureDesc = (HwTextView) findViewById(R.id.tv_failure_desc);
        errorLayout = (LinearLayout) findViewById(R.id.lin_scam_cases_error);
        webView = (WebView) findViewById(R.id.tips_webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webSettings = webView.getSettings();
        // Content and file access are off and caching is disabled, so each visit fetches the guide
        // from the network again; JavaScript stays enabled.
        webSettings.setAllowContentAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Removes these named JavaScript bridges so the loaded page cannot reach them if the
        // WebView had added them.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebViewClient(new TipsWebViewClient(this));
        String patchVersion = SharedPreferenceUtil.PATCH_VERSION;
        String permissionKey = "TipsConnectNetwork";
        // The "TipsConnectNetwork" flag in the private "permissionData" preferences defaults to
        // true, so the prompt shows on first launch; only a stored false skips it and loads the
        // page directly.
        if (!TextUtils.isEmpty(permissionKey) &&
            getSharedPreferences("permissionData", MODE_PRIVATE).
                getBoolean(permissionKey, true)) {
            // If the dialog has a window, it goes to GravityCenterConsumer before show(). The
            // permit and forbid buttons use TipsDialogClickListener with types 0 and 1, which
            // decide what happens after the answer.
            Optional.ofNullable((networkDialog = new AlertDialog.
                    Builder(this, 33947691).setMessage(R.string.use_guide_request_network).
                    setPositiveButton(R.string.permit, new TipsDialogClickListener(this, DEFAULT_TYPE)).
                    setNegativeButton(R.string.forbidden, new TipsDialogClickListener(this, 1)).create()).getWindow()).
                    ifPresent(new GravityCenterConsumer(10));
            networkDialog.show();
        } else {
            // Type 2 hides the error panel and shows the WebView before the page starts loading.
            changeView(2);
            loadTipsUrl();
        }
        NetworkChangeMonitor networkMonitor = NetworkChangeMonitor.getInstance();
        if (netChangeListener == null) {
            LogUtils.error("NetworkHelper", "registerNetChangeListener: changeListener is null");
        } else if (!networkMonitor.registered) {
            networkMonitor.listener = netChangeListener;
            Optional.ofNullable(ContextCompat.getSystemService(this, ConnectivityManager.class))
                    .ifPresent(new ConnectivityConsumer(networkMonitor, 0));
        }
    }

    @Override
    public final void onDestroy() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        if (webView != null) {
            // Loading an empty document and clearing history stops the current page. The WebView
            // is then removed from tips_layout, since it should be detached from the view
            // hierarchy before destroy(). Nulling the field makes the later null checks skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) findViewById(R.id.tips_layout)).removeView(webView);
            webView.destroy();
            webView = null;
        }
        NetworkChangeMonitor.getInstance().unregisterNetChangeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the guide, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any lookup failure, either no issue country or a non-zero init result, leaves grsUrl empty;
     * the address is still built and loaded, and then starts with the path alone.
     */
    public final void loadTipsUrl() {
        // Resolve the tips domain for the issue country through GRS
        String issueCountryCode = GrsApp.getInstance().getIssueCountryCode(GlobalContext.getThemedAppContext());
        String grsUrl;
        if (!TextUtils.isEmpty(issueCountryCode) && !TextUtils.isEmpty("com.hihonor.parallelspace.tips")) {
            LogUtils.info("GrsUtil", "domain in " + issueCountryCode);
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setAppName("parallelspace");
            grsBaseInfo.setSerCountry(issueCountryCode);
            grsBaseInfo.setCountrySource(issueCountryCode);
            LogUtils.info("GrsUtil", "getDomain: init grs");
            int initResult = GrsApi.grsSdkInit(GlobalContext.getThemedAppContext(), grsBaseInfo);
            // A zero result from grsSdkInit counts as success, and the ROOT entry of the tips
            // service supplies the domain.
            if (initResult == 0) {
                grsUrl = GrsApi.synGetGrsUrl("com.hihonor.parallelspace.tips", "ROOT");
            } else {
                LogUtils.error("GrsUtil", "getDomain failed: errorCode = " + initResult);
                grsUrl = "";
            }
        } else {
            LogUtils.warn("GrsUtil", "getDomain: current countryCode or serviceName is null!");
            grsUrl = "";
        }
        LogUtils.info("UrlUtil", "domain = " + grsUrl);
        StringBuilder urlBuilder = new StringBuilder().append(grsUrl)
                .append("/Parallel_Space/TIPS/MagicOS/zh-cn/index.html?type=")
                .append(Constants.IS_TABLET ? 1 : SpaceUtils.isFoldScreen() ? 2 : 0)
                .append("&ver=");
        String magicVersion = Integer.toString(Build.VERSION.MAGIC_SDK_INT);
        LogUtils.info("UrlUtil", "magicVersion = " + magicVersion);
        urlBuilder.append(magicVersion).append("&lang=");
        String language = Locale.getDefault().getLanguage();
        // Missing locale parts fall back separately: language "de" with no country gives "de-US",
        // and an empty locale gives "en-US". A French foldable therefore ends up with
        // "?type=2&ver=N&lang=fr-FR".
        String lang = language == null || language.isEmpty() ? "en" : language;
        String country = Locale.getDefault().getCountry();
        String languageWithRegion = lang + "-" + (country == null || country.isEmpty() ? "US" : country);
        LogUtils.info("UrlUtil", "languageWithRegion = " + languageWithRegion);
        String tipsUrl = urlBuilder.append(languageWithRegion).toString();
        LogUtils.info(TAG, "tips url = " + tipsUrl);
        // The URL is loaded only while the WebView still exists.
        if (webView != null) {
            webView.loadUrl(tipsUrl);
        }
    }

    /**
     * errorLayout and failureDesc are used without null checks, so this must run only after
     * onCreate has looked them up.
     */
    public final void changeView(int position) {
        CommonUtils.logIndexed("changeView: type = ", position, TAG);
        switch (position) {
            case 0:
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                errorLayout.setVisibility(View.VISIBLE);
                failureDesc.setText(R.string.parallel_space_no_internet_connect);
                // Clearing the listener makes taps on the no-network panel do nothing.
                errorLayout.setOnClickListener(null);
                return;
            case 1:
                errorLayout.setVisibility(View.VISIBLE);
                // Type 1 shows the panel with an empty description and makes it clickable through
                // ViewClickHandler type 4; the WebView's visibility is left as it was.
                failureDesc.setText("");
                errorLayout.setOnClickListener(new ViewClickHandler(this, 4));
                return;
            case 2:
                errorLayout.setVisibility(View.GONE);
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            // Type 3 hides only the panel and leaves the WebView's visibility unchanged.
            case 3:
                errorLayout.setVisibility(View.GONE);
                return;
            // Any other type changes nothing.
            default:
                return;
        }
    }
}
