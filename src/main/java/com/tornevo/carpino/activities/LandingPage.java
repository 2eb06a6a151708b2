/*
 * Shows one campaign message, a title, an image that Glide loads from a URL and a body text, all
 * read from the starting intent's "Title", "Image_URL" and "Text" extras. Other screens open it
 * through the static show methods, which copy those three extras from an incoming intent into a
 * new one. The views are filled in onResume, so they are set again each time the screen returns.
 * The toolbar back icon and the system back key follow one rule: with the "Called_From_Fcm" extra
 * true the activity just finishes, otherwise it goes to LauncherActivity.
 */
package com.tornevo.carpino.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.tornevo.carpino.R;

public class LandingPage extends DefaultActivity {

    private final static String TAG = LandingPage.class.getName();

    @Bind(R.id.title_tv_landing_page_activity)
    protected TextView titleTv;
    @Bind(R.id.image_iv_landing_page_activity)
    protected ImageView imageIv;
    @Bind(R.id.body_tv_landing_page_activity)
    protected TextView bodyTv;
    @Bind(R.id.toolbar_landing_page_activity)
    protected Toolbar toolbar;

    @Bind(R.id.toolbar_back_press_iv)
    protected ImageView toolbarBackPressIv;
    @Bind(R.id.toolbar_title_tv_landing_page_activity)
    protected TextView toolbarTitleTv;
    private static Intent intent;

    /**
     * Set from the "Called_From_Fcm" extra at the end of onCreate and false when the extra is
     * absent. Launches through show or showAndFinish never carry it, because they copy only the
     * three content extras, so back from those launches leads to LauncherActivity.
     */
    private boolean isCalledFromFcm = false;

    public static void show(Activity activity, Intent intent){

        Log.i(TAG , "FUNCTION : show");
        // The source intent must carry an extras bundle, because getExtras() is dereferenced for
        // each of the three keys; a key that is missing just passes null on.
        activity.startActivity(new Intent(activity ,LandingPage.class)
                .putExtra("Title" ,intent.getExtras().getString("Title"))
                .putExtra("Image_URL" ,intent.getExtras().getString("Image_URL"))
                .putExtra("Text" ,intent.getExtras().getString("Text")));

    }

    public static void showAndFinishForTest(Activity activity){

        Log.i(TAG , "FUNCTION : showAndFinish");
        activity.startActivity(new Intent(activity ,LandingPage.class));
        activity.finish();

    }

    public static void showAndFinish(Activity activity , Intent intent){

        Log.i(TAG , "FUNCTION : showAndFinish");
        activity.startActivity(new Intent(activity ,LandingPage.class)
        .putExtra("Title" ,intent.getExtras().getString("Title"))
        .putExtra("Image_URL" ,intent.getExtras().getString("Image_URL"))
        .putExtra("Text" ,intent.getExtras().getString("Text")));
        // The caller is finished right after the start request, so it is not left beneath this
        // page.
        activity.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.i(TAG , "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page);

        setupActionBar();

        // The listener reads isCalledFromFcm at click time, so the flag being set after this
        // registration still takes effect.
        toolbarBackPressIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i(TAG , "FUNCTION : onCreate => onBackPressed");

                if (isCalledFromFcm){

                    Log.i(TAG , "FUNCTION : onCreate => onBackPressed => Is called from Fcm and going to just finish activity");
                    finish();
                }
                else {

                    Log.i(TAG , "FUNCTION : onCreate => onBackPressed => Is NOT called from Fcm and going to Launcher activity");
                    LauncherActivity.showAndFinish(LandingPage.this);
                }

            }
        });

        isCalledFromFcm = getIntent().getBooleanExtra("Called_From_Fcm" , false);

    }

    @Override
    protected void onResume() {

        Log.i(TAG , "FUNCTION : onResume");
        super.onResume();

        // Applied again on each resume from getIntent(), the intent the activity was started with.
        getDataFromIntentAndSetItToViews();
    }

    private void getDataFromIntentAndSetItToViews() {

        Log.i(TAG , "FUNCTION : getDataFromIntentAndSetItToViews");

        titleTv.setText(getIntent().getExtras().getString("Title"));
        Glide.with(this).load(getIntent().getExtras().getString("Image_URL")).into(imageIv);
        bodyTv.setText(getIntent().getExtras().getString("Text"));

    }

    @Override
    protected void setupReferences() {

        Log.i(TAG , "FUNCTION : setupReferences");


    }

    private void setupActionBar() {

        Log.i(TAG , "FUNCTION : setupActionBar");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_landing_page_activity);

        setSupportActionBar(toolbar);

        super.setStatusBarColor(R.color.App_primary);


    }


    @Override
    public void onBackPressed() {

        Log.i(TAG , "FUNCTION : onBackPressed");

        if (isCalledFromFcm){

            Log.i(TAG , "FUNCTION : onBackPressed => Is called from Fcm and going to just finish activity");
            finish();
        }

        else {

            Log.i(TAG , "FUNCTION : onBackPressed => Is NOT called from Fcm and going to Launcher activity");
            LauncherActivity.showAndFinish(LandingPage.this);

        }
        
    }
}
