/*
 * Wires the profile screen's views into fields of a UserProfileFragment and sends clicks on three
 * views to its onClick method. The constructor looks up each view under the given source view by
 * id and stores it on the target. It also keeps the three clickable views in its own fields so
 * unbind can detach their listeners. unbind may be called only once: it clears each target field
 * it set and each listener it attached, and a second call throws.
 */
package com.tornevo.carpino.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornevo.carpino.R;

public class UserProfileFragment_ViewBinding implements Unbinder {

    /**
     * Fragment being bound. unbind sets it to null, which is how a second unbind call is detected.
     */
    private UserProfileFragment target;

    /**
     * These clickable views are kept only so unbind can remove their click listeners. The fragment
     * holds no fields for the last two.
     */
    private View imgPictureUserView;
    private View fabSaveUserProfileView;
    private View viewPictureUserView;

    /**
     * Every lookup here is required. If an id is not found under source, ButterKnife's Utils
     * throws, and the quoted description names the field or method in that error message.
     */
    public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
        this.target = target;

        target.viewUserProfile = Utils.findRequiredViewAsType(source, R.id.profilePlace, "field 'viewUserProfile'", RelativeLayout.class);
        // One lookup serves both the imgPictureUser field and the click handler, so the view is
        // fetched untyped first and then cast to ImageView for the field.
        View view = Utils.findRequiredView(source, R.id.imgPictureUser, "field 'imgPictureUser' and method 'onClick'");
        target.imgPictureUser = Utils.castView(view, R.id.imgPictureUser, "field 'imgPictureUser'", ImageView.class);
        imgPictureUserView = view;
        // The debouncing listener drops clicks that arrive too soon after one it has just handled.
        // It then passes the clicked view to the fragment's shared onClick, which can tell the
        // three sources apart by that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.txtPictureUser = Utils.findRequiredViewAsType(source, R.id.txtPictureUser, "field 'txtPictureUser'", TextView.class);
        target.txtFirstName = Utils.findRequiredViewAsType(source, R.id.txtFirstName, "field 'txtFirstName'", EditText.class);
        target.txtLastName = Utils.findRequiredViewAsType(source, R.id.txtLastName, "field 'txtLastName'", EditText.class);
        target.txtNationalCode = Utils.findRequiredViewAsType(source, R.id.txtNationalCode, "field 'txtNationalCode'", EditText.class);
        // Bound as a plain View with no type check, unlike the fields around it.
        target.tilNationalCode = Utils.findRequiredView(source, R.id.tilNationalCode, "field 'tilNationalCode'");
        target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", AutoCompleteTextView.class);
        target.btnCountryCode = Utils.findRequiredViewAsType(source, R.id.btnCountryCode, "field 'btnCountryCode'", EditText.class);
        target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", EditText.class);
        // The field name and layout id differ here (relPassword), as do txtRefCode and
        // txtReferralCode below.
        target.lylPassword = Utils.findRequiredViewAsType(source, R.id.relPassword, "field 'lylPassword'", LinearLayout.class);
        target.txtRefCode = Utils.findRequiredViewAsType(source, R.id.txtReferralCode, "field 'txtRefCode'", EditText.class);
        target.referralPlace = Utils.findRequiredViewAsType(source, R.id.referralPlace, "field 'referralPlace'", LinearLayout.class);
        target.lblError = Utils.findRequiredViewAsType(source, R.id.lblError, "field 'lblError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fabSaveUserProfile, "method 'onClick'");
        fabSaveUserProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.viewPictureUser, "method 'onClick'");
        viewPictureUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        UserProfileFragment target = this.target;
        // The target is read and cleared before any field is touched, so a repeated call fails at
        // once with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewUserProfile = null;
        target.imgPictureUser = null;
        target.txtPictureUser = null;
        target.txtFirstName = null;
        target.txtLastName = null;
        target.txtNationalCode = null;
        target.tilNationalCode = null;
        target.txtEmail = null;
        target.btnCountryCode = null;
        target.txtPhone = null;
        target.lylPassword = null;
        target.txtRefCode = null;
        target.referralPlace = null;
        target.lblError = null;

        // Removing the listeners means the anonymous classes, which capture the fragment, are no
        // longer held by the views after unbinding.
        imgPictureUserView.setOnClickListener(null);
        imgPictureUserView = null;
        fabSaveUserProfileView.setOnClickListener(null);
        fabSaveUserProfileView = null;
        viewPictureUserView.setOnClickListener(null);
        viewPictureUserView = null;
    }
}
