/*
 * Connects UserProfileFragment's annotated view fields and its click handler to an inflated
 * layout. bind looks up eighteen views by id in source, casts seventeen of them into the target's
 * fields and attaches a click listener to four, and each listener forwards to target.onClick.
 * unbind nulls the same seventeen fields. The fragment calls bind through ButterKnife.bind after
 * inflating and unbind through ButterKnife.unbind in onDestroyView, so the fields are usable only
 * between those two calls.
 */
package com.teldania.nekso.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldania.nekso.R;

/**
 * The type parameter lets this binder serve UserProfileFragment or any subclass, since it only
 * touches fields and the onClick method declared there.
 */
public class UserProfileFragment$$ViewBinder<T extends UserProfileFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws, naming the quoted field and method, if the id is absent from
        // source, so every id looked up here must exist in the inflated layout. The description
        // string is used only for that message.
        view = finder.findRequiredView(source, R.id.ratingBarUser, "field 'imgPictureUser' and method 'onClick'");
        target.imgPictureUser = finder.castView(view, R.id.ratingBarUser, "field 'imgPictureUser'");
        // DebouncingOnClickListener drops further clicks on debounced views until a re-enable it
        // posts to the main thread has run. It then passes the clicked view to target.onClick,
        // which chooses its action from the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tooltip, "field 'txtPictureUser'");
        target.txtPictureUser = finder.castView(view, R.id.tooltip, "field 'txtPictureUser'");
        view = finder.findRequiredView(source, R.id.action_sos, "field 'txtFirstName'");
        target.txtFirstName = finder.castView(view, R.id.action_sos, "field 'txtFirstName'");
        view = finder.findRequiredView(source, R.id.action_progress, "field 'txtLastName'");
        target.txtLastName = finder.castView(view, R.id.action_progress, "field 'txtLastName'");
        view = finder.findRequiredView(source, R.id.action_menu, "field 'txtNationalCode'");
        target.txtNationalCode = finder.castView(view, R.id.action_menu, "field 'txtNationalCode'");
        // tilNationalCode is declared as a plain View, so the found view is assigned without going
        // through castView.
        view = finder.findRequiredView(source, R.id.action_confirm, "field 'tilNationalCode'");
        target.tilNationalCode = view;
        view = finder.findRequiredView(source, R.id.progressRecoverStatus, "field 'txtEmail'");
        target.txtEmail = finder.castView(view, R.id.progressRecoverStatus, "field 'txtEmail'");
        view = finder.findRequiredView(source, R.id.btnNewVisibility, "field 'txtPassword'");
        target.txtPassword = finder.castView(view, R.id.btnNewVisibility, "field 'txtPassword'");
        view = finder.findRequiredView(source, R.id.tilNewPassword, "field 'btnVisibility' and method 'onClick'");
        target.btnVisibility = finder.castView(view, R.id.tilNewPassword, "field 'btnVisibility'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.fabSaveUserProfile, "field 'btnCountryCode'");
        target.btnCountryCode = finder.castView(view, R.id.fabSaveUserProfile, "field 'btnCountryCode'");
        view = finder.findRequiredView(source, R.id.action_pause, "field 'txtPhone'");
        target.txtPhone = finder.castView(view, R.id.action_pause, "field 'txtPhone'");
        view = finder.findRequiredView(source, R.id.btnForgotPassword, "field 'lylPassword'");
        target.lylPassword = finder.castView(view, R.id.btnForgotPassword, "field 'lylPassword'");
        view = finder.findRequiredView(source, R.id.action_cancel, "field 'tilConfirmEmail'");
        target.tilConfirmEmail = finder.castView(view, R.id.action_cancel, "field 'tilConfirmEmail'");
        // This id, and the one bound to fabSaveUserProfile below, come from the
        // com.tornevo.carpino R class rather than the fragment's own. The two fabSaveUserProfile
        // ids are distinct constants and reach different branches of onClick.
        view = finder.findRequiredView(source, com.tornevo.carpino.R.id.txtReferralCode, "field 'txtRefCode'");
        target.txtRefCode = finder.castView(view, com.tornevo.carpino.R.id.txtReferralCode, "field 'txtRefCode'");
        view = finder.findRequiredView(source, R.id.action_call, "field 'referralPlace'");
        target.referralPlace = finder.castView(view, R.id.action_call, "field 'referralPlace'");
        view = finder.findRequiredView(source, R.id.viewPhotoGallery, "field 'lblError'");
        target.lblError = finder.castView(view, R.id.viewPhotoGallery, "field 'lblError'");
        view = finder.findRequiredView(source, com.tornevo.carpino.R.id.fabSaveUserProfile, "field 'fabSaveUserProfile' and method 'onClick'");
        target.fabSaveUserProfile = finder.castView(view, com.tornevo.carpino.R.id.fabSaveUserProfile, "field 'fabSaveUserProfile'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This view gets only a click listener and no field, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.btnSideMenuStatus, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.imgPictureUser = null;
        target.txtPictureUser = null;
        target.txtFirstName = null;
        target.txtLastName = null;
        target.txtNationalCode = null;
        target.tilNationalCode = null;
        target.txtEmail = null;
        target.txtPassword = null;
        target.btnVisibility = null;
        target.btnCountryCode = null;
        target.txtPhone = null;
        target.lylPassword = null;
        target.tilConfirmEmail = null;
        target.txtRefCode = null;
        target.referralPlace = null;
        target.lblError = null;
        target.fabSaveUserProfile = null;
    }

}
