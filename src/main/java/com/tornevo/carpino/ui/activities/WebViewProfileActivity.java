package com.tornevo.carpino.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.tornevo.carpino.R;

/**
 * Shows the web page where a driver whose profile is not yet accepted completes it. The page is
 * opened with the driver's id and session token; its restart link sends the driver back through
 * the launcher, which checks the profile again.
 */
public class WebViewProfileActivity extends DefaultActivity {

    private static String TAG = WebViewProfileActivity.class.getName();

    @BindView(R.id.profile_web_view_activity)
    WebView profileWebView;

    /**
     * Finishes the caller, so back from the web page does not return to it.
     */
    public static void showAndFinishWithTokenAndUserId(Activity activity, String token, String userId) {
        Log.i(TAG, "FUNCTION : showAndFinishWithTokenAndUserId");
        activity.startActivity(new Intent(activity, WebViewProfileActivity.class)
                .setData(Uri.parse(getProfileUrl(activity, token, userId))));
        activity.finish();
    }

    /**
     * The host of the app's web pages (this page, the heat map, the drivers club) is a setting:
     * the system property "carpino.web.url", else the string resource web_base_url.
     */
    public static String getWebUrl(Context context) {
        // A set system property wins over the resource.
        return System.getProperty("carpino.web.url", context.getString(R.string.web_base_url));
    }

    /**
     * The session token is stored with its type in front ("Bearer ..."); like the club page, this
     * page takes the bare token.
     */
    static String getProfileUrl(Context context, String token, String userId) {
        // Appends the path segment complete-profile and the query user_id and token. Example:
        // "Bearer abc" sends token=abc. A token with no space has indexOf -1, so it is sent whole.
        return Uri.parse(getWebUrl(context)).buildUpon()
                .appendPath("complete-profile")
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("token", token.substring(token.indexOf(' ') + 1))
                .build().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_profile);
        initializeWebView();
    }

    private void initializeWebView() {
        String url = getIntent().getDataString();
        Log.i(TAG, "FUNCTION : initializeWebView");
        profileWebView.getSettings().setJavaScriptEnabled(true);
        // No cache, so each opening fetches the page again with the token in its URL.
        profileWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        profileWebView.setWebViewClient(new ProfileClient());
        profileWebView.loadUrl(url);
    }

    public class ProfileClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "FUNCTION : shouldOverrideUrlLoading => URL => " + url);
            // Matched with contains, not equals, so the marker anywhere in the URL counts.
            // Returning true stops the WebView from loading these marker URLs.
            if (url.contains("http://restart.me")) {
                LauncherActivity.showAndFinish(WebViewProfileActivity.this);
                return true;
            } else if (url.contains("carpino://CLOSE") || url.contains("http://exit.me")) {
                finish();
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "FUNCTION : onPageStarted");
            showLoadingProgressDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "FUNCTION : onPageFinished");
            cancelLoadingProgressDialog();
        }
    }
}
