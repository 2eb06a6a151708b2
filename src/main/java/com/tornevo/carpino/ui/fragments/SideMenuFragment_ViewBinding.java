/*
 * Connects the side-menu fragment to its inflated layout. The constructor looks up each required
 * view in source, assigns the typed ones to the fragment's fields, and routes taps on eleven views
 * to the fragment's single onClick method. Each clickable view is also kept in a private field so
 * that unbind can later detach its listener. The constructor must run once with the inflated root
 * before the fragment touches its view fields. unbind must then be called exactly once, because a
 * second call throws.
 */
package com.tornevo.carpino.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public final class SideMenuFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled. unbind sets it to null, which is how a repeated unbind
     * is detected.
     */
    private SideMenuFragment target;
    /**
     * Each of these view fields holds one clickable view only so that unbind can remove the
     * listener from the same view instance that was given it here.
     */
    private View view2131296468;
    private View view2131296698;
    private View view2131296274;
    private View view2131296275;
    private View view2131296294;
    private View view2131296317;
    private View view2131296340;
    private View view2131296454;
    private View view2131296281;
    private View view2131296280;
    private View view2131296313;

    /**
     * source must be the root of the inflated side-menu layout. findRequiredView throws
     * IllegalStateException with the quoted description when an id is absent, and castView throws
     * when the view is not of the expected class. A layout change that drops or retypes one of
     * these views therefore fails here rather than later.
     */
    public SideMenuFragment_ViewBinding(final SideMenuFragment target, View source) {
        this.target = target;

        // view is reused for every lookup below, so each result must be copied into its fields
        // before the next lookup overwrites it.
        View view;
        view = Utils.findRequiredView(source, R.id.imgPictureUser, "field 'imgPictureUser' and method 'onClick'");
        target.imgPictureUser = Utils.castView(view, R.id.imgPictureUser, "field 'imgPictureUser'", ImageView.class);
        view2131296468 = view;
        // Every listener forwards to the same target.onClick, so the fragment tells the views
        // apart by the id of the view passed in. DebouncingOnClickListener ignores repeated taps
        // that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.viewProfile, "field 'viewProfile' and method 'onClick'");
        // viewProfile is stored as a plain View, so no cast check is made for it.
        target.viewProfile = view;
        view2131296698 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three views get no listener. They are only looked up and type-checked.
        target.driverFullName = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverFullName'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
        target.lblPhone = Utils.findRequiredViewAsType(source, R.id.lblPhone, "field 'lblPhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnMyCards, "field 'btnMyCards' and method 'onClick'");
        target.btnMyCards = Utils.castView(view, R.id.btnMyCards, "field 'btnMyCards'", Button.class);
        view2131296274 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // lblAppVersion is display only and gets no listener.
        target.lblAppVersion = Utils.findRequiredViewAsType(source, R.id.lblAppVersion, "field 'lblAppVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnMyAccount, "field 'btnMyAccount' and method 'onClick'");
        target.btnMyAccount = Utils.castView(view, R.id.btnMyAccount, "field 'btnMyAccount'", Button.class);
        view2131296275 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnHistory, "field 'btnHistory' and method 'onClick'");
        target.btnHistory = Utils.castView(view, R.id.btnHistory, "field 'btnHistory'", Button.class);
        view2131296294 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSettings_fragment_side_menu, "field 'btnSettings' and method 'onClick'");
        target.btnSettings = Utils.castView(view, R.id.btnSettings_fragment_side_menu, "field 'btnSettings'", Button.class);
        view2131296317 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSupport, "field 'btnSupport' and method 'onClick'");
        target.btnSupport = Utils.castView(view, R.id.btnSupport, "field 'btnSupport'", Button.class);
        view2131296340 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The status button is stored in the fragment field named status, not under its layout id
        // name.
        view = Utils.findRequiredView(source, R.id.btnSideMenuStatus, "field 'status' and method 'onClick'");
        target.status = Utils.castView(view, R.id.btnSideMenuStatus, "field 'status'", Button.class);
        view2131296454 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The last three views are wired to onClick but have no field in the fragment. They are
        // held only in the private view fields, for unbind.
        view = Utils.findRequiredView(source, R.id.btnChart, "method 'onClick'");
        view2131296281 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.heatmap_btn_fragment_side_menu, "method 'onClick'");
        view2131296280 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.drivers_club_fragment_side_menu, "method 'onClick'");
        view2131296313 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local and nulling the field first makes a second unbind fail with
        // IllegalStateException instead of clearing twice.
        SideMenuFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the fields assigned in the constructor are reset. The three listener-only views
        // have no fragment field to clear.
        target.imgPictureUser = null;
        target.viewProfile = null;
        target.driverFullName = null;
        target.ratingBar = null;
        target.lblPhone = null;
        target.btnMyCards = null;
        target.lblAppVersion = null;
        target.btnMyAccount = null;
        target.btnHistory = null;
        target.btnSettings = null;
        target.btnSupport = null;
        target.status = null;

        // Removing each listener drops the anonymous listener that captured target, so the views
        // no longer keep the fragment reachable. Each view field is nulled right after its own
        // listener is cleared.
        view2131296468.setOnClickListener(null);
        view2131296468 = null;
        view2131296698.setOnClickListener(null);
        view2131296698 = null;
        view2131296274.setOnClickListener(null);
        view2131296274 = null;
        view2131296275.setOnClickListener(null);
        view2131296275 = null;
        view2131296294.setOnClickListener(null);
        view2131296294 = null;
        view2131296317.setOnClickListener(null);
        view2131296317 = null;
        view2131296340.setOnClickListener(null);
        view2131296340 = null;
        view2131296454.setOnClickListener(null);
        view2131296454 = null;
        view2131296281.setOnClickListener(null);
        view2131296281 = null;
        view2131296280.setOnClickListener(null);
        view2131296280 = null;
        view2131296313.setOnClickListener(null);
        view2131296313 = null;
    }
}
