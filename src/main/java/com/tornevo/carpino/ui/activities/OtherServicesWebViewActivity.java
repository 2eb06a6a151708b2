/*
 * Shows a web page inside the app in a WebView and turns certain link targets into app actions:
 * restarting through the launcher, closing the screen or opening an outside browser. showWithURL
 * stores the address in a static field and also passes it as an intent extra. onCreate picks the
 * address up, and initializeWebView loads it and attaches PQClient and PQChromeClient. PQClient
 * shows a loading dialog when a page starts and sends every navigation through
 * handleURLOverloading; it and PQChromeClient each cancel the dialog once progress reaches 100.
 * Back, whether the hardware key or the toolbar arrow, tears the WebView down before the screen
 * closes.
 */
package com.tornevo.carpino.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.tornevo.carpino.R;

public class OtherServicesWebViewActivity extends DefaultActivity implements View.OnClickListener {

    /**
     * Shared by all instances of the screen; it holds the last address given to showWithURL or
     * read from an intent, and starts as an empty string.
     */
    private static String url = "";
    private static String TAG = OtherServicesWebViewActivity.class.getName();

    @BindView(R.id.other_services_cl_other_services_webview_activity)
    ConstraintLayout otherServicesConstraintLayout;
    @BindView(R.id.other_services_web_view_activity)
    WebView otherServicesWebView;

    /**
     * The address is stored twice, in the static field and as the "url" extra, so onCreate can
     * still fall back to the field when no extra arrives.
     */
    public static void showWithURL(Activity activity, String url) {
        Log.i(TAG, "showWithURL");
        OtherServicesWebViewActivity.url = url;
        activity.startActivity(new Intent(activity, OtherServicesWebViewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_services_web_view);
        // The extra wins when present. Without it, the static field is used as it stands: the
        // address from an earlier launch, or an empty string if none ever ran.
        String extraUrl = getIntent().getStringExtra("url");
        if (extraUrl != null) {
            url = extraUrl;
        }
        initializeWebView();
    }

    private void initializeWebView() {
        Log.i(TAG, "FUNCTION : initializeWebView");
        otherServicesWebView.loadUrl(url);
        otherServicesWebView.getSettings().setJavaScriptEnabled(true);
        otherServicesWebView.getSettings().setAllowContentAccess(true);
        otherServicesWebView.getSettings().setAppCacheEnabled(false);
        otherServicesWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        otherServicesWebView.getSettings().setAllowFileAccess(true);
        otherServicesWebView.setWebViewClient(new PQClient());
        otherServicesWebView.setWebChromeClient(new PQChromeClient());

        // Uses hardware layers from API 19 up and software layers on API 11 to 18. Below API 11
        // the layer type is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            otherServicesWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            otherServicesWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "FUNCTION : onBackPressed");
        // Teardown runs before super, so the WebView is stopped and destroyed while the activity
        // still exists.
        destroyWebView();
        super.onBackPressed();
    }

    public void destroyWebView() {
        // Emptying the layout first detaches the WebView from the view tree, as WebView.destroy()
        // expects. After the last step the field is null, so this view cannot be used again.
        otherServicesConstraintLayout.removeAllViews();
        otherServicesWebView.clearHistory();
        otherServicesWebView.clearCache(true);
        otherServicesWebView.loadUrl("about:blank");
        otherServicesWebView.onPause();
        otherServicesWebView.removeAllViews();
        otherServicesWebView.destroyDrawingCache();
        otherServicesWebView.destroy();
        otherServicesWebView = null;
    }

    @Override
    @OnClick({R.id.toolbar_back_press_iv_other_services_activity})
    public void
    onClick(View view) {
        // Bound through ButterKnife; the toolbar back arrow takes the same teardown path as the
        // hardware back key.
        if (view.getId() == R.id.toolbar_back_press_iv_other_services_activity) {
            onBackPressed();
        }
    }

    public class PQClient extends WebViewClient {

        /**
         * Both overloads hand the URL string to handleURLOverloading: this one receives a request
         * object, the other a plain string. Android versions that use either callback therefore
         * route links the same way.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i(TAG, "FUNCTION : initializeWebView => shouldOverrideUrlLoading => URL => " + request.getUrl().toString());
            return handleURLOverloading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading => old url =>" + url);
            return handleURLOverloading(view, url);
        }

        @Override
        public void onPageFinished(WebView mWebView, String url) {
            Log.i(TAG, "FUNCTION : onPageFinished");
            // Hide the page's 'android-app' element inside the app
            otherServicesWebView.loadUrl("javascript:(function(){ document.getElementById('android-app').style.display='none';})()");
            // Cancelling only at 100 keeps the dialog up if onPageFinished fires before loading is
            // complete. PQChromeClient also cancels it when progress reaches 100.
            Log.i(TAG, "FUNCTION : onPageFinished => webViewProgress => " + otherServicesWebView.getProgress());
            if (otherServicesWebView.getProgress() == 100) {
                cancelLoadingProgressDialog();
            }
        }

        ProgressDialog progressDialog;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "FUNCTION : onPageStarted");
            // A failure to show the dialog is logged and swallowed, so page loading goes on.
            try {
                showLoadingProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "onPageStarted: Error occurred during showLoadingProgressDialog: ", e);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e(TAG, "FUNCTION : onReceivedError => " + error.toString());
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.i(TAG, "FUNCTION : onLoadResource");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            super.onReceivedHttpError(view, request, response);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e(TAG, "FUNCTION : onReceivedHttpError => " + response.getStatusCode());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Logs the certificate error, then leaves the decision to WebViewClient's default
            // handling.
            super.onReceivedSslError(view, handler, error);
            Log.e(TAG, "FUNCTION : onReceivedSslError => " + error.toString());
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            Log.i(TAG, "FUNCTION : onRenderProcessGone => " + detail.toString());
            return super.onRenderProcessGone(view, detail);
        }

        // Handles the page's special restart/close/open-browser/exit links
        private boolean handleURLOverloading(WebView view, String url) {

            Log.i(TAG, "FUNCTION : initializeWebView => handleURLOverloading => URL => " + url);
            // The checks use contains and run in order, so a URL that holds several markers takes
            // the first matching branch. Returning true stops the WebView from loading the URL.
            // The restart and exit branches fall through to return false, so the WebView still
            // gets the marker URL after the action has started.
            if (url.contains("http://restart.me")) {
                LauncherActivity.showAndFinish(OtherServicesWebViewActivity.this);
            } else if (url.contains("carpino://CLOSE")) {
                OtherServicesWebViewActivity.this.finish();
                return true;
            } else if (url.contains("carpino://OPEN_BROWSER:")) {
                String new_url = url.replace("carpino://OPEN_BROWSER:", "");
                Log.i(TAG, "FUNCTION : handleURLOverloading  => REPLACED URL => " + new_url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and the selector leaves the choice of app to the system.
                // The BROWSABLE category limits it to handlers that accept links.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setData(Uri.parse(new_url));
                startActivity(intent);
                return true;
            } else if (url.contains("http://exit.me")) {
                OtherServicesWebViewActivity.this.finish();
            } else {
                Log.i(TAG, "handleURLOverloading  => else ");
                // Ordinary links are loaded in this same WebView rather than handed to another
                // app.
                view.loadUrl(url);
            }
            return false;
        }
    }

    public class PQChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i(TAG, "FUNCTION : onProgressChanged ");
            super.onProgressChanged(view, newProgress);
            // A second path to the same cancel, so for one page cancelLoadingProgressDialog can
            // run both here and from onPageFinished.
            if (newProgress == 100) {
                cancelLoadingProgressDialog();
            }
        }
    }
}
