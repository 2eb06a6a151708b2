/*
 * Connects UserProfileViewFragment to its inflated layout. The constructor fills the fragment's
 * eight display fields and btnLogout, and routes taps on btnLogout and fabEditUserProfile to the
 * fragment's onClick. unbind reverses this once, and a second call throws IllegalStateException.
 */
package com.tornevo.carpino.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.tornevo.carpino.R;

public class UserProfileViewFragment_ViewBinding implements Unbinder {
    private UserProfileViewFragment target;
    /**
     * Both view fields keep the clickable views only so unbind can remove their listeners from the
     * same instances.
     */
    private View view2131296325;
    private View view2131296464;

    /**
     * The lookups throw if an id is missing from source or the view has another class, so the
     * layout must contain all ten ids bound here.
     */
    public UserProfileViewFragment_ViewBinding(final UserProfileViewFragment target, View source) {
        this.target = target;

        View view;
        target.tabsUser = Utils.findRequiredViewAsType(source, R.id.tabsUser, "field 'tabsUser'", TabLayout.class);
        target.lblEmail = Utils.findRequiredViewAsType(source, R.id.lblEmail, "field 'lblEmail'", TextView.class);
        target.lblPhone = Utils.findRequiredViewAsType(source, R.id.lblPhone, "field 'lblPhone'", TextView.class);
        target.lblRate = Utils.findRequiredViewAsType(source, R.id.lblRate, "field 'lblRate'", TextView.class);
        target.lblServicesBased = Utils.findRequiredViewAsType(source, R.id.lblServicesBased, "field 'lblServicesBased'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
        target.imgPictureUser = Utils.findRequiredViewAsType(source, R.id.imgPictureUser, "field 'imgPictureUser'", ImageView.class);
        target.lblFirstName = Utils.findRequiredViewAsType(source, R.id.lblFirstName, "field 'lblFirstName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnLogout, "field 'btnLogout' and method 'onClick'");
        target.btnLogout = view;
        view2131296325 = view;
        // Both listeners forward to the fragment's onClick, which branches on the view id. Quick
        // repeated taps are dropped by the debouncing listener before the fragment's own
        // double-click check runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The edit button has no field in the fragment and is reachable only through
        // view2131296464.
        view = Utils.findRequiredView(source, R.id.fabEditUserProfile, "method 'onClick'");
        view2131296464 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UserProfileViewFragment target = this.target;
        // The local copy and the early null make a repeated unbind fail fast instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabsUser = null;
        target.lblEmail = null;
        target.lblPhone = null;
        target.lblRate = null;
        target.lblServicesBased = null;
        target.ratingBar = null;
        target.imgPictureUser = null;
        target.lblFirstName = null;
        target.btnLogout = null;

        // Clearing the listeners releases the anonymous classes that captured the fragment, so the
        // views stop keeping it reachable.
        view2131296325.setOnClickListener(null);
        view2131296325 = null;
        view2131296464.setOnClickListener(null);
        view2131296464 = null;
    }
}
