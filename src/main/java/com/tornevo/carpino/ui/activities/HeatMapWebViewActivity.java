/*
 * Shows a web heat-map page inside a WebView and keeps a loading dialog in step with it. onCreate
 * sets the layout and then configures the bound WebView, attaching PQClient for navigation and
 * page events and PQChromeClient for progress. PQClient opens the dialog on each page start and,
 * on finish, hides one page element by script; whichever of onPageFinished or onProgressChanged
 * sees progress 100 closes the dialog. Two marker URLs let the page restart the app or close this
 * screen, and the toolbar back icon calls onBackPressed.
 */
package com.tornevo.carpino.ui.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.tornevo.carpino.R;

public class HeatMapWebViewActivity extends DefaultActivity implements View.OnClickListener {
    private static String TAG = HeatMapWebViewActivity.class.getName();

    @BindView(R.id.heatmap_web_view_activity)
    WebView heatMapWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heat_map_web_view);
        // Runs after setContentView because it uses heatMapWebView, which must already be bound to
        // the layout at this point.
        initializeWebView();
    }

    private void initializeWebView() {
        // The address is the shared web base URL from WebViewProfileActivity with the text
        // heat-map appended directly, so no separator is added here.
        String registrationUrl = WebViewProfileActivity.getWebUrl(this) + "heat-map";
        Log.i(TAG, "FUNCTION : initializeWebView => registrationUrl => " + registrationUrl);
        heatMapWebView.loadUrl(registrationUrl);
        heatMapWebView.getSettings().setJavaScriptEnabled(true);
        heatMapWebView.getSettings().setAllowContentAccess(true);
        heatMapWebView.getSettings().setAppCacheEnabled(false);
        // LOAD_NO_CACHE, together with the disabled app cache, makes each load fetch the page from
        // the network instead of reusing stored copies.
        heatMapWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        heatMapWebView.getSettings().setAllowFileAccess(true);
        PQClient pqClient = new PQClient();
        heatMapWebView.setWebViewClient(pqClient);
        PQChromeClient pqChromeClient = new PQChromeClient();
        heatMapWebView.setWebChromeClient(pqChromeClient);
        // KitKat and newer render the WebView on a hardware layer, Honeycomb up to just before
        // KitKat use a software layer, and older versions keep the default because setLayerType
        // only exists from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            heatMapWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            heatMapWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    /**
     * Handles navigation and page-load events for the heat-map WebView; apart from the two marker
     * URLs, the loading dialog and the injected script, its callbacks only log and defer to
     * WebViewClient's defaults.
     */
    public class PQClient extends WebViewClient {
        ProgressDialog progressDialog;

        /**
         * Only this request-based overload is overridden, and WebView calls it from API 24 on.
         * URLs are matched by substring, so any URL containing a marker triggers it: the restart
         * marker starts LauncherActivity through showAndFinish, and the exit marker finishes this
         * activity. In every case control goes on to load the URL in this view and return false.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i(TAG, "FUNCTION : initializeWebView => shouldOverrideUrlLoading => URL => " + request.getUrl().toString());
            if (request.getUrl().toString().contains("http://restart.me")) LauncherActivity.showAndFinish(HeatMapWebViewActivity.this);
            if (request.getUrl().toString().contains("http://exit.me")) finish();
            view.loadUrl(request.getUrl().toString());
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "FUNCTION : onPageFinished => " + url);
            // Hide the page's "android-app" element inside the app
            heatMapWebView.loadUrl("javascript:(function(){ document.getElementById('android-app').style.display='none';})()");
            Log.i(TAG, "FUNCTION : onPageFinished => webViewProgress => " + heatMapWebView.getProgress());
            // The dialog closes here when progress is exactly 100; after a finish callback below
            // 100, PQChromeClient closes it once progress reaches 100.
            if (heatMapWebView.getProgress() == 100)
                cancelLoadingProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "FUNCTION : onPageStarted => " + url);
            // Shown at every page start; it stays up until one of the two clients sees progress
            // 100.
            showLoadingProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e(TAG, "FUNCTION : onReceivedError => " + error.toString());
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.i(TAG, "FUNCTION : onLoadResource => " + url);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.e(TAG, "FUNCTION : onReceivedHttpError => " + errorResponse.getStatusCode());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Calling super keeps WebView's default handling, which cancels the load on any
            // certificate error.
            super.onReceivedSslError(view, handler, error);
            Log.e(TAG, "FUNCTION : onReceivedSslError => " + error.toString());
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            Log.i(TAG, "FUNCTION : onRenderProcessGone => " + detail.toString());
            // Logs the crash details and returns WebViewClient's default result.
            return super.onRenderProcessGone(view, detail);
        }
    }

    /**
     * Closes the loading dialog once progress reaches 100, also when the page finished earlier.
     */
    public class PQChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            Log.i(TAG, "FUNCTION : onProgressChanged ");
            super.onProgressChanged(view, progress);
            // Only the exact value 100 closes the dialog; every lower value just logs.
            if (progress == 100)
                cancelLoadingProgressDialog();
        }

    }

    @OnClick(R.id.toolbar_back_press_iv_heat_map_activity)
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.toolbar_back_press_iv_heat_map_activity:
                onBackPressed();
                break;
        }
    }
}
