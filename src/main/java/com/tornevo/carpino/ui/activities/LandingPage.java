/*
 * Displays a notification's title, image and text on a page with a back icon in the toolbar. The
 * static launchers copy the Title, Image_URL and Text extras from a notification intent into a new
 * intent for this page; onResume then reads them back into the views and loads the image with
 * Glide. Back, from the icon or the system key, either just finishes or goes to LauncherActivity,
 * depending on the Called_From_Fcm extra read in onCreate.
 */
package com.tornevo.carpino.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.tornevo.carpino.R;

public class LandingPage extends DefaultActivity {
    private static String TAG = LandingPage.class.getName();
    @BindView(R.id.title_tv_landing_page_activity)
    protected TextView titleTv;
    @BindView(R.id.image_iv_landing_page_activity)
    protected ImageView imageIv;
    @BindView(R.id.body_tv_landing_page_activity)
    protected TextView bodyTv;
    @BindView(R.id.toolbar_landing_page_activity)
    protected Toolbar toolbar;
    @BindView(R.id.toolbar_back_press_iv)
    protected ImageView toolbarBackPressIv;
    @BindView(R.id.toolbar_title_tv_landing_page_activity)
    protected TextView toolbarTitleTv;
    private static Intent intent;
    /**
     * Set from the Called_From_Fcm intent extra in onCreate and false when the extra is absent;
     * none of the launchers here sets it, so pages they open go to LauncherActivity on back.
     */
    private boolean isCalledFromFcm = false;

    public static void show(Activity startingActivity, Intent intentFromNotification) {
        Log.i(TAG, "FUNCTION : show");
        // Requires intentFromNotification to carry extras: getExtras() returns null otherwise, and
        // the chained getString calls then throw. A single missing key just copies null. Unlike
        // showAndFinish, the calling activity stays open.
        Intent landingPageActivity = new Intent(startingActivity, LandingPage.class).putExtra("Title", intentFromNotification.getExtras().getString("Title")).putExtra("Image_URL", intentFromNotification.getExtras().getString("Image_URL")).putExtra("Text", intentFromNotification.getExtras().getString("Text"));
        startingActivity.startActivity(landingPageActivity);
    }

    /**
     * Starts the page with no extras, so getDataFromIntentAndSetItToViews leaves the views empty
     * in onResume.
     */
    public static void showAndFinishForTest(Activity startingActivity) {
        Log.i(TAG, "FUNCTION : showAndFinish");
        Intent landingPageActivity = new Intent(startingActivity, LandingPage.class);
        startingActivity.startActivity(landingPageActivity);
        startingActivity.finish();
    }

    public static void showAndFinish(Activity startingActivity, Intent intentFromNotification) {
        Log.i(TAG, "FUNCTION : showAndFinish");
        Intent landingPageActivity = new Intent(startingActivity, LandingPage.class).putExtra("Title", intentFromNotification.getExtras().getString("Title")).putExtra("Image_URL", intentFromNotification.getExtras().getString("Image_URL")).putExtra("Text", intentFromNotification.getExtras().getString("Text"));
        startingActivity.startActivity(landingPageActivity);
        // The caller is finished right after the start, so it is removed from the back stack.
        startingActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        // The bound views are used right after this call, so they must be bound by then.
        setContentView(R.layout.activity_landing_page);
        setupActionBar();
        // Takes the same branch as onBackPressed. It reads isCalledFromFcm at click time, so
        // assigning the field after registering the listener still takes effect.
        toolbarBackPressIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "FUNCTION : onCreate => onBackPressed");
                if (isCalledFromFcm) {
                    Log.i(TAG, "FUNCTION : onCreate => onBackPressed => Is called from Fcm and going to just finish activity");
                    finish();
                } else {
                    Log.i(TAG, "FUNCTION : onCreate => onBackPressed => Is NOT called from Fcm and going to Launcher activity");
                    LauncherActivity.showAndFinish(LandingPage.this);
                }
            }
        });
        isCalledFromFcm = getIntent().getBooleanExtra("Called_From_Fcm", false);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "FUNCTION : onResume");
        super.onResume();
        // Refilled on each resume from the current getIntent(), so the views always match the
        // launching intent when the page returns to the front.
        getDataFromIntentAndSetItToViews();
    }

    private void getDataFromIntentAndSetItToViews() {
        Log.i(TAG, "FUNCTION : getDataFromIntentAndSetItToViews");
        titleTv.setText(getIntent().getStringExtra("Title"));
        // Glide ties this request to the activity's lifecycle.
        Glide.with(LandingPage.this).load(getIntent().getStringExtra("Image_URL")).into(imageIv);
        bodyTv.setText(getIntent().getStringExtra("Text"));
    }

    private void setupActionBar() {
        Log.i(TAG, "FUNCTION : setupActionBar");
        // Looks the toolbar up by id instead of using the bound toolbar field; both refer to the
        // same view id.
        setSupportActionBar(findViewById(R.id.toolbar_landing_page_activity));
        super.setStatusBarColor(R.color.App_primary);
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "FUNCTION : onBackPressed");
        if (isCalledFromFcm) {
            Log.i(TAG, "FUNCTION : onBackPressed => Is called from Fcm and going to just finish activity");
            finish();
        } else {
            Log.i(TAG, "FUNCTION : onBackPressed => Is NOT called from Fcm and going to Launcher activity");
            LauncherActivity.showAndFinish(LandingPage.this);
        }
    }
}
