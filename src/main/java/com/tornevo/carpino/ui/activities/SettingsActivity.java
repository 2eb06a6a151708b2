package com.tornevo.carpino.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.tornevo.carpino.R;
import com.tornevo.carpino.tools.SharedPreferencesHelper;

/**
 * The driver's settings: the switch for the spoken narration. Its state is the ENABLE_NARRATION
 * preference that DefaultActivity, RideMatchingService and OngoingService read, enabled until the
 * driver turns it off.
 */
public class SettingsActivity extends DefaultActivity {

    private static String TAG = SettingsActivity.class.getName();

    @BindView(R.id.narration_switch_settings_activity)
    SwitchCompat narrationSwitch;

    public static void show(DefaultActivity activity) {
        Log.i(TAG, "FUNCTION : show");
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A preference never stored reads as true, so narration stays on until the driver turns it
        // off. The switch state is set before the listener is attached, so this initial setChecked
        // does not write the preference back.
        narrationSwitch.setChecked(SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.ENABLE_NARRATION, true));
        // Each change is stored at once, so the next narration already follows it.
        narrationSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.ENABLE_NARRATION, isChecked));
    }

    /**
     * Up behaves like back: it returns to whatever screen opened settings instead of a declared
     * parent. Returning true reports that the navigation was handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
