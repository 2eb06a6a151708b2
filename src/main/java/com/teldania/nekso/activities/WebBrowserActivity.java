/*
 * Shows a web page inside the app, opened through show(context, title, url). setupReferences reads
 * the URL and title resource from the intent, enables JavaScript, installs two clients and loads
 * the page only when connected. The WebViewClient keeps pages on the app's own host inside the
 * view and hands mailto and other links to outside apps. The WebChromeClient drives the
 * swipe-refresh indicator as a loading spinner and hides the toolbar when a page finishes. Back
 * walks the WebView history before closing.
 */
package com.teldania.nekso.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.teldania.nekso.R;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.RxHelper;

import rx.android.schedulers.AndroidSchedulers;

public final class WebBrowserActivity extends DefaultActivity {

    private static String URL_INTENT_DATA = "com.teldania.nekso.intent.data.URL";
    private static String TITLE_INTENT_DATA = "com.teldania.nekso.intent.data.TITLE";

    @Bind(R.id.pagerDriverProfile)
    protected SwipeRefreshLayout swpLayout;
    @Bind(R.id.snackbar_text)
    protected WebView webView;

    @SuppressWarnings("deprecation")
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String urlString) {
            // Returning true stops the WebView from loading the URL itself, so handed-off links
            // leave the current page in place.
            boolean override = true;
            if (urlString.startsWith("mailto:") ) {
                final Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse(urlString));
                startActivity(intent);
            } else {
                final Uri uri =  Uri.parse(urlString);
                final String host = uri.getHost();
                // getHost() can return null for URLs without a host, so a missing host is treated
                // as an external link.
                if (host != null && (host.equals("webapp.example") || host.endsWith(".webapp.example"))) {
                    override = !isConnected();
                } else {
                    final String url = (urlString.startsWith("http://")||urlString.startsWith("https://")) ?urlString : "http://" + urlString;
                    final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            }
            return override;
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Steps back from the failing page before showing the error description in an OK
            // dialog.
            webView.goBack();
            addSubscription(DialogHelper.showOkDialog(WebBrowserActivity.this, description)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(WebBrowserActivity.this)));
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public final void onProgressChanged(WebView view, int progress) {
            // Stop the refresh indicator once the page is fully loaded
            if (progress == 100) {
                // Calling hideToolbar here means a toolbar shown in the meantime is hidden again
                // after each completed load.
                RxHelper.setSwipeRefreshing(swpLayout, false).call();
                hideToolbar();
            } else {
                RxHelper.setSwipeRefreshing(swpLayout, true).call();
            }
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_web_browser);
        hideToolbar();
    }

    /**
     * title is a string resource id. It is stored as an int extra and later passed to setTitle.
     */
    public static void show(@NonNull Context context, @StringRes int title, @NonNull String url) {
        context.startActivity(new Intent(context, WebBrowserActivity.class)
                .putExtra(TITLE_INTENT_DATA, title)
                .putExtra(URL_INTENT_DATA, url));
    }

    @Override
    public void onBackPressed() {
        // Back pops the WebView history first; the activity closes only when there is nothing left
        // to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources after super.onDestroy, so the view must not be used
        // afterwards.
        webView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupReferences() {
        final int colorAccent = getColorResource(R.color.Brand_Accent);
        this.swpLayout.setColorSchemeColors(colorAccent, colorAccent, colorAccent, colorAccent);
        // Pull-to-refresh is turned off, so the layout serves only as a loading indicator driven
        // through setSwipeRefreshing.
        this.swpLayout.setEnabled(false);

        final Intent intent = getIntent();
        @Nullable final String url = intent.hasExtra(URL_INTENT_DATA) ? intent.getStringExtra(URL_INTENT_DATA) : null;
        if (url == null) {
            finish();
        }
        setDisplayHomeAsUpEnabled(true);
        // Falls back to R.string.average when no title extra is present.
        setTitle(intent.getIntExtra(TITLE_INTENT_DATA, R.string.average));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(this.webChromeClient);

        // When offline, no page is loaded and the indicator is never started.
        if (isConnected()) {
            RxHelper.setSwipeRefreshing(this.swpLayout, true).call();
            // post queues the load on the view's message queue, so it runs after setupReferences
            // returns.
            this.webView.post(() -> {
                webView.loadUrl(url);
            });
        }
    }

    private void hideToolbar() {
        // Hides the toolbar only when it is visible, and skips a null toolbar.
        if (toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
        }
    }
}
