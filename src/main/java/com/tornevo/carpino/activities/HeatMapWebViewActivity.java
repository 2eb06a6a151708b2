/*
 * Shows a remote heat map page in a web view, with a back button in the toolbar. onCreate sets the
 * layout and then configures and loads the web view. PQClient logs navigation and load events,
 * calls showLoadingProgressDialog when each page starts, and reacts to two marker URLs by
 * restarting the app or closing this screen. The loading dialog is cancelled from onPageFinished
 * or from PQChromeClient.onProgressChanged, whichever first sees progress at 100, so both clients
 * take part in closing it.
 */
package com.tornevo.carpino.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tornevo.carpino.R;

public class HeatMapWebViewActivity extends DefaultActivity implements View.OnClickListener {


    /**
     * Log tag used by the activity and by both inner clients; getName gives the fully qualified
     * class name.
     */
    private static String TAG = HeatMapWebViewActivity.class.getName();

    @Bind(R.id.toolbar_back_press_iv_heat_map_activity)
    ImageView backBtnImv;

    @Bind(R.id.heatmap_web_view_activity)
    WebView heatMapWebView;

    // Overridden Methods ===================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heat_map_web_view);
        // initializeWebView reads heatMapWebView, so that view must already be bound to the layout
        // by this point.
        initializeWebView();
    }

    /**
     * Nothing is set up here; all web view setup happens in initializeWebView, called from
     * onCreate.
     */
    @Override
    protected void setupReferences() {

    }


    /**
     * The lint suppression covers enabling JavaScript, which the javascript: URL run in
     * onPageFinished needs in order to execute.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView() {
        String registrationUrl = "https://driverreg.rideapp.example/heat-map";
        Log.i(TAG, "FUNCTION : initializeWebView => registrationUrl => " + registrationUrl);
        heatMapWebView.loadUrl(registrationUrl);
        heatMapWebView.getSettings().setJavaScriptEnabled(true);
        heatMapWebView.getSettings().setAllowContentAccess(true);
        // Turning off the app cache and using LOAD_NO_CACHE make each load go to the network
        // rather than reuse a cached copy of the page.
        heatMapWebView.getSettings().setAppCacheEnabled(false);
        heatMapWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        heatMapWebView.getSettings().setAllowFileAccess(true);
        // Both clients are inner classes, so they can call finish, the dialog helpers and
        // heatMapWebView on this activity directly.
        heatMapWebView.setWebViewClient(new PQClient());
        heatMapWebView.setWebChromeClient(new PQChromeClient());

        // Choose the web view layer type by platform version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            heatMapWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                // Reached only on API 11 to 18; below API 11 setLayerType is unavailable, so
                // neither branch sets a layer type there.
                heatMapWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            }
        }

    }


    // Interface Click Methods ==============================================
    @Override
    @OnClick(R.id.toolbar_back_press_iv_heat_map_activity)
    public void onClick(View v) {
        // Only the back button is wired to this listener; any other id matches no case and does
        // nothing.
        switch (v.getId()) {
            case R.id.toolbar_back_press_iv_heat_map_activity:
                onBackPressed();

                break;
        }
    }


    // Inner Classes ========================================================

    public class PQClient extends WebViewClient {

        ProgressDialog progressDialog;


        /**
         * Each navigation URL is checked against two marker substrings, one that relaunches
         * through LauncherActivity and one that finishes this activity. The checks are independent
         * ifs, so a URL containing both markers triggers both. In every case the URL is then
         * loaded into the view and false is returned, which tells the WebView to handle the
         * navigation itself.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            Log.i(TAG, "FUNCTION : initializeWebView => shouldOverrideUrlLoading => URL => " + request.getUrl().toString());

            // The check is a substring match, so the marker still matches if a path or query
            // string is appended to it.
            if (request.getUrl().toString().contains("http://restart.me"))
                LauncherActivity.showAndFinish(HeatMapWebViewActivity.this);
            if (request.getUrl().toString().contains("http://exit.me"))
                finish();
            view.loadUrl(request.getUrl().toString());
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "FUNCTION : onPageFinished => " + url);
            // Runs a script in the loaded page that hides the element with id android-app, which
            // works only because JavaScript was enabled in initializeWebView. If the page has no
            // such element, getElementById returns null and the script fails inside the page
            // without affecting the activity.
            heatMapWebView.loadUrl("javascript:(function(){ document.getElementById('android-app').style.display='none';})()");
            Log.i(TAG, "FUNCTION : onPageFinished => webViewProgress => " + heatMapWebView.getProgress());

            // onPageFinished can fire before loading is really done. The dialog is closed here
            // at progress 100, else by PQChromeClient once progress reaches 100.
            if (heatMapWebView.getProgress() == 100)
                cancelLoadingProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "FUNCTION : onPageStarted => " + url);

            // Runs on every page start, including redirects and link navigations, so the dialog
            // can be shown several times during a single visit.
            showLoadingProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Load errors are only logged; the user sees no retry or message from this method.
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
            // The default handling in super cancels the load on an SSL error; the error is then
            // logged.
            super.onReceivedSslError(view, handler, error);

            Log.e(TAG, "FUNCTION : onReceivedSslError => " + error.toString());
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            Log.i(TAG, "FUNCTION : onRenderProcessGone => " + detail.toString());

            return super.onRenderProcessGone(view, detail);
        }
    }

    /**
     * Watches only load progress. It cancels the dialog at 100 for the case where onPageFinished
     * fired while progress was still below 100.
     */
    public class PQChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, final int newProgress) {
            Log.i(TAG, "FUNCTION : onProgressChanged ");
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100)
                cancelLoadingProgressDialog();
        }
    }

}
