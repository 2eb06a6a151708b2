/*
 * Runs a user profile and sign-up form that collects a picture, names, national code, email,
 * password, dialing code, phone and referral code. Each field's text feeds an Rx pipeline on
 * resume that checks it as the user types. On focus loss, email, phone and national code are also
 * sent to UserService for a duplicate check, whose outcome is kept in three DuplicateCheckState
 * fields that any edit resets. isValid reads those states and the field contents before the host
 * activity acts on its save event. The host must be a DefaultActivity that also implements
 * IUserProfileActivity and IMainAction. Pictures arrive from a bottom-sheet dialog through camera
 * or gallery results.
 */
package com.teldania.nekso.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.PermissionChecker;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.RestClient.Services.UserService;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.business.IBottonSheetsPicture;
import com.teldania.nekso.models.FacebookInfo;
import com.teldania.nekso.models.ReferenceInfo;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.views.ICollapsableMenuItem;
import com.teldania.nekso.views.IMainAction;
import com.teldania.nekso.views.IUserProfileActivity;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.schedulers.Schedulers;

public class UserProfileFragment extends DefaultFragment
        implements View.OnClickListener, ICollapsableMenuItem, IBottonSheetsPicture {

    /**
     * Bundle key under which onSaveInstanceState stores the current picture; onActivityCreated
     * reads it back.
     */
    private final static String BITMAP_PICTURE_USER_STORAGE_KEY = "com.teldania.nekso.BITMAP_PICTURE_USER";

    @Bind(R.id.ratingBarUser)
    public ImageView imgPictureUser;

    @Bind(R.id.tooltip)
    protected TextView txtPictureUser;

    @Bind(R.id.action_sos)
    protected EditText txtFirstName;

    @Bind(R.id.action_progress)
    protected EditText txtLastName;

    @Bind(R.id.action_menu)
    protected EditText txtNationalCode;

    @Bind(R.id.action_confirm)
    protected View tilNationalCode;

    @Bind(R.id.progressRecoverStatus)
    protected AutoCompleteTextView txtEmail;

    @Bind(R.id.btnNewVisibility)
    protected EditText txtPassword;

    @Bind(R.id.tilNewPassword)
    protected ImageView btnVisibility;

    /**
     * Holds the selected dialing code as text. onCreateView sets it to the first entry of
     * countries_codes, the country dialog replaces it, and getCountryCode reads it.
     */
    @Bind(R.id.fabSaveUserProfile)
    protected EditText btnCountryCode;

    @Bind(R.id.action_pause)
    protected EditText txtPhone;

    @Bind(R.id.btnForgotPassword)
    protected LinearLayout lylPassword;

    @Bind(R.id.action_cancel)
    protected TextInputLayout tilConfirmEmail;

    @Bind(com.tornevo.carpino.R.id.txtReferralCode)
    protected EditText txtRefCode;

    @Bind(R.id.action_call)
    protected LinearLayout referralPlace;

    /**
     * Passed by reference to Functions.changePasswordVisibility, which keeps the current shown or
     * hidden state in it between clicks. It starts as hidden.
     */
    private final AtomicBoolean mPasswordVisibility = new AtomicBoolean(false);

    /**
     * Created anew in each onCreateView and refilled by getRefCode, which always returns this same
     * instance.
     */
    private ReferenceInfo referenceInfo;
    /**
     * When non-null, isValid skips both password checks, and setFacebookSignUpInfo hides the
     * password inputs.
     */
    private FacebookInfo facebookInfo;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why showMenuItem checks it first.
     */
    protected MenuItem menuActionConfirm;

    public Bitmap mBitmapPictureUser;
    /**
     * Reported to callers through isHasNewPicture and hasNewPicture. Only a camera, gallery or
     * setBitmapPictureUser picture sets it, and setHasNewPicture can clear it.
     */
    private boolean hasNewPicture;
    /**
     * Lets isValid's picture check pass even when mBitmapPictureUser is null, for example after
     * setBitmapNotNull.
     */
    private boolean hasBitmap;

    /**
     * Built in onResume by setupSubscriptions and unsubscribed in onPause, so the live field
     * checks run only while the fragment is resumed.
     */
    private Subscription mSubscription;
    private Subscription mDialogSubscription;

    private boolean isCollapsed;

    /**
     * Parallel arrays: the index the dialog returns for countriesNames is used directly on
     * countriesCodes, so both must have matching order and length.
     */
    private String[] countriesCodes;
    private String[] countriesNames;

    /**
     * Recreated on each onResume and null before the first one. onClick and the picture callbacks
     * dereference it.
     */
    private DialogPhotoFragment bsdFragment;

    /**
     * Assigned in onActivityCreated. Listeners, onClick and isValid all dereference it, so they
     * rely on that call having happened.
     */
    private DefaultActivity mActivity;

    /**
     * notChecked means no server answer is recorded for the current text. isValid treats
     * checkedDuplicate as a failure and, for national code, anything but checkedOk as a failure.
     */
    private enum DuplicateCheckState { notChecked, checkedOk, checkedDuplicate }

    @Bind(R.id.viewPhotoGallery)
    protected TextView lblError;

    private IMainAction mIMainAction;

    @Bind(com.tornevo.carpino.R.id.fabSaveUserProfile)
    protected Button fabSaveUserProfile;

    /**
     * Accepts only RESULT_OK, so a cancelled pick leaves the picture and flags unchanged. Code
     * 9064 is the gallery request and 9074 the camera request, matching pickGalleryPicture and
     * showCapturePicture. Both paths store the bitmap, show it and set hasNewPicture and
     * hasBitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9064:
                {
                    imgPictureUser.setImageBitmap(mBitmapPictureUser = Functions.getBitmapFromGallery(data, mActivity));
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
                }

                case 9074:
                {
                    imgPictureUser.setImageBitmap(mBitmapPictureUser = Functions.getBitmapFromCamera());
                    hasNewPicture = true;
                    hasBitmap = true;
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissions and grantResults are parallel arrays. For request 127, the loop opens the
        // gallery once, when it finds READ_EXTERNAL_STORAGE granted, then stops scanning.
        for (int i = 0; i < permissions.length; i++) {
            if (requestCode == 127 &&
                    Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[i]) &&
                        grantResults[i] == PermissionChecker.PERMISSION_GRANTED) {
                Functions.pickGalleryPicture(this, 9064);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_form, container, false);
        // Fills all @Bind fields from the new view. Every line below uses them, so binding must
        // come first.
        ButterKnife.bind(this, view);

        countriesCodes = getResources().getStringArray(R.array.countries_codes);
        countriesNames = getResources().getStringArray(R.array.countries_names);
        // Assumes countries_codes has at least one entry; an empty array would throw here.
        btnCountryCode.setText(countriesCodes[0]);

        txtPassword.setFilters(Functions.getPasswordFilters());
        txtPassword.setTransformationMethod(new PasswordTransformationMethod());

        referenceInfo = new ReferenceInfo();

        // Any edit to email, phone or national code drops that field's duplicate result back to
        // notChecked. This stops a server answer about older text from passing isValid; a new
        // focus-loss check must then record a fresh state.
        ButterKnife.apply(Arrays.asList(txtEmail, txtPhone, txtNationalCode), new ButterKnife.Action<View>() {
            @Override
            public void apply(final View view, int index) {
                final EditText txt = (EditText)view;
                txt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Compares ids rather than view references because the same watcher class
                        // is shared by all three fields.
                        if (txt.getId() == R.id.action_pause) {
                            phoneChecked = DuplicateCheckState.notChecked;
                        } else if (txt.getId() == R.id.progressRecoverStatus) {
                            emailChecked = DuplicateCheckState.notChecked;
                        } else if (txt.getId() == R.id.action_menu) {
                            nationalCodeChecked = DuplicateCheckState.notChecked;
                        }
                    }
                });
            }
        });

        // On losing focus, each of the six fields clears its error through mActivity.removeError.
        // The three checked fields with text then start a server duplicate check.
        ButterKnife.apply(Arrays.asList(
                txtFirstName, txtLastName, txtNationalCode, txtEmail, txtPassword,
                txtPhone), new ButterKnife.Action<View>() {
            @Override
            public void apply(final View view, int index) {
                final EditText txt = (EditText)view;
                txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View edit, boolean hasFocus) {
                        if (!hasFocus) {
                            mActivity.removeError((EditText)edit);
                        }

                        if (txt.getId() == R.id.progressRecoverStatus && txt.getText().length() > 0 && !hasFocus) {
                            new UserService()
                                    .checkEntry(
                                            getActivity().getApplicationInfo().toString().contains("driver") ?
                                                    "drivers" : "passengers",
                                            "email", "" + txt.getText())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .onErrorResumeNext(
                                            new Func1<Throwable, Observable>() {
                                                @Override
                                                public Observable call(Throwable throwable) {
                                                    return Observable.empty();
                                                }
                                            })
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean isDuplicate) {
                                            emailChecked = isDuplicate ? DuplicateCheckState.checkedDuplicate : DuplicateCheckState.checkedOk;
                                        }
                                    });
                        } else if (txt.getId() == R.id.action_pause && txt.getText().length() > 0 && !hasFocus) {
                            new UserService()
                                    .checkEntry(
                                            getActivity().getApplicationInfo().toString().contains("driver") ?
                                                    "drivers" : "passengers",
                                            "phone", "+98" + txt.getText())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .onErrorResumeNext(
                                            new Func1<Throwable, Observable>() {
                                                @Override
                                                public Observable call(Throwable throwable) {
                                                    return Observable.empty();
                                                }
                                            })
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean isDuplicate) {
                                            phoneChecked = isDuplicate ? DuplicateCheckState.checkedDuplicate : DuplicateCheckState.checkedOk;
                                        }
                                    });
                        } else if (txt.getId() == R.id.action_menu && txt.getText().length() > 0 && !hasFocus) {
                            new UserService()
                                    .checkEntry(
                                            getActivity().getApplicationInfo().toString().contains("driver") ?
                                                    "drivers" : "passengers",
                                            "nationalCode", "" + txt.getText())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .onErrorResumeNext(
                                            new Func1<Throwable, Observable>() {
                                                @Override
                                                public Observable call(Throwable throwable) {
                                                    return Observable.empty();
                                                }
                                            })
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean isDuplicate) {
                                            nationalCodeChecked = isDuplicate ? DuplicateCheckState.checkedDuplicate : DuplicateCheckState.checkedOk;
                                        }
                                    });
                        }
                    }
                });
            }
        });

        // Returning false leaves the editor action to the default handling.
        txtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return false;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the picture after recreation. The saved value may be null, which clears the
        // image view.
        if (savedInstanceState != null) {
            mBitmapPictureUser = savedInstanceState.getParcelable(BITMAP_PICTURE_USER_STORAGE_KEY);
            imgPictureUser.setImageBitmap(mBitmapPictureUser);
        }

        // Casts the host three ways; a host that is not a DefaultActivity implementing
        // IUserProfileActivity and IMainAction fails here with ClassCastException.
        mActivity = (DefaultActivity) getActivity();

        ((IUserProfileActivity)mActivity).setUserProfileFragment(this);

        mIMainAction = (IMainAction) mActivity;

        txtPassword.setTypeface(mActivity.getAppContext().getFont());

        // Asks for GET_ACCOUNTS through the activity. On success it maps to the device's account
        // emails and offers them as autocomplete suggestions in txtEmail. The activity owns the
        // subscription, and errors go to RxHelper.onFail.
        mActivity.addSubscription(mActivity.checkPermission(R.string.red, true, Manifest.permission.GET_ACCOUNTS)
                .map(new Func1<Void, ArrayList>() {
                    @Override
                    public ArrayList call(Void aVoid) {
                        return Functions.getEmailAccounts(mActivity);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList>() {
                        @Override
                        public void call(ArrayList emailSet) {
                            txtEmail.setAdapter(new ArrayAdapter(mActivity,
                                    android.R.layout.simple_dropdown_item_1line, emailSet));
                        }
                }, RxHelper.onFail(mActivity)));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. After this, methods that touch views must not run until
        // onCreateView binds again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause: subscriptions and a fresh photo sheet are created on every resume.
        setupSubscriptions();
    }

    @Override
    public void onPause() {
        super.onPause();
        RxHelper.unsubscribeIfNotNull(mSubscription);
        // Also stops a pending country dialog result, so it cannot write to btnCountryCode while
        // paused.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores whatever picture is current, possibly null, before super saves the rest of the
        // state.
        outState.putParcelable(BITMAP_PICTURE_USER_STORAGE_KEY, mBitmapPictureUser);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is not inflated here, so it must already contain action_confirm from the
        // carpino R class, or findItem returns null and the next line throws. Icon and title
        // depend on the driver flavor, and showMenuItem then applies isCollapsed.
        menuActionConfirm = menu.findItem(com.tornevo.carpino.R.id.action_confirm);
        menuActionConfirm.setIcon(Functions.isDriverFlavor() ?  R.drawable.ic_back2 : R.drawable.ic_dropoff_circle);
        menuActionConfirm.setTitle(Functions.isDriverFlavor() ? R.string.notify_action_start_service : R.string.notify_action_stop_service);
        showMenuItem(isCollapsed);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mActivity.hideKeyboard();

        final boolean value;
        switch (item.getItemId()) {
            case com.tornevo.carpino.R.id.action_confirm: {
                // The item is reported as handled even when a double click is ignored, so it never
                // falls through to super.
                if (!mActivity.isDoubleClick()) {
                    ((IMainAction)mActivity).onMainEvent(com.tornevo.carpino.R.id.fabSaveUserProfile);
                }
                value = true;
                break;
            }
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

    @Override
    @OnClick({com.tornevo.carpino.R.id.fabSaveUserProfile, R.id.ratingBarUser, R.id.btnSideMenuStatus, R.id.tilNewPassword})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tilNewPassword:
                changePasswordVisibility();
                break;

            default:
                if(!mActivity.isDoubleClick()) {
                    mActivity.hideKeyboard();
                    switch (view.getId()) {
                        case R.id.ratingBarUser:
                        case R.id.btnSideMenuStatus:
                            mActivity.removeError(txtPictureUser);
                            bsdFragment.show(mActivity.getSupportFragmentManager(), "BSDialog");
                            break;

                        case com.tornevo.carpino.R.id.fabSaveUserProfile:
                            mIMainAction.onMainEvent(com.tornevo.carpino.R.id.fabSaveUserProfile);
                            break;

                        case R.id.fabSaveUserProfile:
                            if(countriesCodes.length > 1)
                                showCountriesCodesDialog();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Combines five validity streams: names, national code, email, password and phone. Each maps
     * text to a (valid, view) pair and passes it through Constants.applyColor, whose Boolean
     * output feeds the combiner. combineLatest emits only after every source has emitted once. The
     * combined Boolean goes to RxHelper.emptyResult.
     */
    private void setupSubscriptions() {
        // A full-editor input connection on txtPhone lets the phone stream send a DEL key event
        // into the field.
        final BaseInputConnection textFieldInputConnection = new BaseInputConnection(txtPhone, true);

        mSubscription = Observable.combineLatest(
        Observable.merge(
        RxTextView.textChangeEvents(txtFirstName), RxTextView.textChangeEvents(txtLastName))
        .map(new Func1<TextViewTextChangeEvent, Pair>() {
            @Override
            public Pair call(final TextViewTextChangeEvent txtChEvent) {
                return Pair.create(Functions.isValidName(txtChEvent.text().toString()),
                        txtChEvent.view());
            }
        })
        .map(Constants.applyColor),

        RxTextView.textChangeEvents(txtNationalCode)
        .filter(new Func1<TextViewTextChangeEvent, Boolean>() {
            @Override
            public Boolean call(TextViewTextChangeEvent onTextChanged) {
                // Text of length 0 or 1 is not evaluated, so the last result for this field stands
                // until at least two characters are present.
                return onTextChanged.text().length() > 1;
            }
        })
        .map(new Func1<TextViewTextChangeEvent, Pair>() {
            @Override
            public Pair call(final TextViewTextChangeEvent txtChEvent) {
                return Pair.create(Functions.isValidNationalCode(txtChEvent.text().toString()),
                        txtChEvent.view());
            }
        })
        .map(Constants.applyColor)
        .doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean valid) {
            }
        })
        .distinctUntilChanged()
        .subscribeOn(AndroidSchedulers.mainThread()),

        RxTextView.textChangeEvents(txtEmail)
        .filter(new Func1<TextViewTextChangeEvent, Boolean>() {
            @Override
            public Boolean call(TextViewTextChangeEvent onTextChanged) {
                return onTextChanged.text().length() > 1;
            }
        })
        .map(new Func1<TextViewTextChangeEvent, Pair>() {
            @Override
            public Pair call(final TextViewTextChangeEvent txtChEvent) {
                return Pair.create(Functions.isValidEmailAddress(txtChEvent.text().toString()),
                        txtChEvent.view());
            }
        })
        .map(Constants.applyColor)
        .doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean valid) {
            }
        })
        .distinctUntilChanged()
        .subscribeOn(AndroidSchedulers.mainThread()),

        RxTextView.textChangeEvents(txtPassword)
        .map(new Func1<TextViewTextChangeEvent, Pair>() {
            @Override
            public Pair call(final TextViewTextChangeEvent onTextChangeEvent) {
                // Uses the trimmed field text, not the event text. For example, "abc12 " trims to
                // five characters and counts as invalid.
                return Pair.create(getPassword().length() >= 6,
                        onTextChangeEvent.view());
            }
        })
        .map(Constants.applyColor)
        .distinctUntilChanged(),

        RxTextView.textChangeEvents(txtPhone)
        .map(new Func1<TextViewTextChangeEvent, CharSequence>() {
            @Override
            public CharSequence call(final TextViewTextChangeEvent event) {
                return event.text();
            }
        })
        .map(new Func1<CharSequence, String>() {
            @Override
            public String call(final CharSequence text) {
                return text.toString();
            }
        })
        .flatMap(new Func1<String, Observable>() {
            @Override
            public Observable call(String text) {
                final Observable observable;
                // A leading zero is deleted again and the device vibrates
                if (text.length() > 0 && text.charAt(0) == '0') {
                    // If "0" is typed into an empty field, DEL removes it, the field is empty
                    // again, and that change arrives as a new event with "". Returning never()
                    // drops the rejected text from validation.
                    textFieldInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    mActivity.vibrate();
                    observable = Observable.never();
                } else {
                    observable = Observable.just(text);
                }
                return observable;
            }
        })
        .map(new Func1<String, Pair>() {
            @Override
            public Pair call(String text) {
                // Uses txtPhone directly because the event carrying the view was mapped away
                // above.
                return Pair.create(Functions.isValidPhoneNumber(text), txtPhone);
            }
        })
        .map(Constants.applyColor)
        .distinctUntilChanged(),

        new Func5<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean validNames, Boolean validTxtEmail,
                                Boolean validConfirmTxtEmail, Boolean validTxtPassword,
                                Boolean validTxtPhone) {
                // Uses only the second, fourth and fifth inputs, which in source order are the
                // national code, password and phone streams. The names and email results only need
                // to have emitted once.
                return (validTxtEmail == true &&
                        validTxtPassword == true && validTxtPhone == true);
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(RxHelper.<Boolean>emptyResult(),
                RxHelper.onFail(mActivity));

        // Dismisses a still-visible sheet from an earlier resume before replacing it, so two
        // sheets are never shown.
        if(bsdFragment != null && bsdFragment.isVisible())
            bsdFragment.dismiss();

        bsdFragment = DialogPhotoFragment.newInstance();
        // Registers this fragment as the sheet's callback, so its camera and gallery choices reach
        // showCapturePicture and pickGalleryPicture.
        bsdFragment.setiBottonSheetsPicture(this);
    }

    @Override
    public void showMenuItem(boolean show) {
        if (menuActionConfirm != null) {
            menuActionConfirm.setVisible(show);
        }
    }

    public Bitmap getBitmapPictureUser() {
        return mBitmapPictureUser;
    }

    public void setBitmapPictureUser(Bitmap picture) {
        // Stores the picture returned by Functions.readjust rather than the one passed in, and
        // marks it as new, like a camera or gallery result.
        imgPictureUser.setImageBitmap(mBitmapPictureUser = Functions.readjust(picture, null));
        hasNewPicture = true;
        hasBitmap = true;
    }

    @NonNull
    public String getFirstName() {
        return txtFirstName.getText().toString().trim();
    }

    public void setFirstName(@NonNull String txtFirstName) {
        this.txtFirstName.setText(txtFirstName);
    }

    @NonNull
    public String getLastName() {
        return txtLastName.getText().toString().trim();
    }

    public void setLastName(@NonNull String txtLastName) {
        this.txtLastName.setText(txtLastName);
    }

    @NonNull
    public String getEmail() {
        return txtEmail.getText().toString().trim();
    }

    public void setEmail(@NonNull String email) {
        // setText fires the afterTextChanged watcher, which resets emailChecked to notChecked. The
        // assignment below must come after it to take effect. userEmail lets isValid re-accept
        // this value later.
        txtEmail.setText(email);
        emailChecked = DuplicateCheckState.checkedOk;
        userEmail = email;
    }

    public String getNationalCode() {
        return txtNationalCode.getText().toString().trim();
    }

    public void setNationalCode(@NonNull String nationalCode) {
        txtNationalCode.setText(nationalCode);
        nationalCodeChecked = DuplicateCheckState.checkedOk;
        userNationalCode = nationalCode;
    }

    public void hideNationalCode() {
        // Ten zeros pass isValid's exact-length check for a field the user can no longer see. As
        // in setNationalCode, checkedOk is set after setText because the watcher resets it.
        txtNationalCode.setText("0000000000");
        nationalCodeChecked = DuplicateCheckState.checkedOk;
        tilNationalCode.setVisibility(View.GONE);
    }

    public void showReferralPlace() {
        referralPlace.setVisibility(View.VISIBLE);
    }

    public ReferenceInfo getRefCode() {
        // Blank or whitespace-only input stores a null reference code rather than an empty string.
        String refCode = txtRefCode.getText().toString().trim();
        if(!refCode.isEmpty())
            referenceInfo.setReferenceCode(refCode);
        else
            referenceInfo.setReferenceCode(null);

        return referenceInfo;
    }

    public void setFacebookSignUpInfo(FacebookInfo facebookInfo) {
        this.facebookInfo = facebookInfo;
        // A null argument clears facebookInfo but does not show the hidden password inputs again.
        if(facebookInfo != null) {
            ((View)txtPassword.getParent()).setVisibility(View.GONE);
            btnVisibility.setVisibility(View.GONE);
        }
    }

    @NonNull
    public String getCountryCode() {
        return btnCountryCode.getText().toString().trim();
    }

    public void setCountryCode(@NonNull String countryCode) {
        btnCountryCode.setText(countryCode);
    }

    @NonNull
    public String getPhone() {
        return txtPhone.getText().toString().trim();
    }

    public void setPhone(@NonNull String phone) {
        txtPhone.setText(phone);
        phoneChecked = DuplicateCheckState.checkedOk;
        userphone = phone;
    }

    @NonNull
    public String getPhoneWithCountryCode() {
        // Plain concatenation. For example, code "+1" and phone "5551234567" give "+15551234567".
        return getCountryCode() + getPhone();
    }

    @NonNull
    public String getPassword() {
        return txtPassword.getText().toString().trim();
    }

    public void setTempPassword() {
        // Six characters, exactly the minimum length isValid accepts.
        txtPassword.setText("123456");
    }

    public boolean isHasNewPicture() {
        return hasNewPicture;
    }

    public void setHasNewPicture(boolean hasNewPicture) {
        this.hasNewPicture = hasNewPicture;
    }

    public void showPasswordField(boolean show) {
        lylPassword.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setFabSaveUserProfileAsset(int asset) {
    }

    private void changePasswordVisibility() {
        Functions.changePasswordVisibility(
                mPasswordVisibility, txtPassword, btnVisibility, mActivity.getAppContext().getFont());
    }

    private String originalEmail = null;
    private String userEmail,userphone, userNationalCode;
    private DuplicateCheckState emailChecked = DuplicateCheckState.notChecked;
    private DuplicateCheckState phoneChecked = DuplicateCheckState.notChecked;
    private DuplicateCheckState nationalCodeChecked = DuplicateCheckState.notChecked;


    public boolean isValid() {
        // A field whose untrimmed text still matches, ignoring case, the value given to its setter
        // counts as checked. This covers a prefilled profile where no focus-loss check has run.
        if (userNationalCode != null && txtNationalCode.getText().toString().equalsIgnoreCase(userNationalCode)) {
            nationalCodeChecked = DuplicateCheckState.checkedOk;
        }

        if (userphone != null && txtPhone.getText().toString().equalsIgnoreCase(userphone)) {
            phoneChecked = DuplicateCheckState.checkedOk;
        }

        if (userEmail != null && txtEmail.getText().toString().equalsIgnoreCase(userEmail)) {
            emailChecked = DuplicateCheckState.checkedOk;
        }

        // Clears earlier errors first, so only the first failing rule below is shown.
        mActivity.removeError(txtPictureUser, txtFirstName, txtLastName, txtEmail,
                txtPassword, txtPhone);
        lblError.setText("");

        // Rules run in a fixed order and return at the first failure. Picture, phone format with
        // dialing code, recorded duplicates, names, email, password (unless facebookInfo is set),
        // phone length of at least 10 and national code length of exactly 10 come before the
        // pending-check rules.
        if(!hasBitmap && mBitmapPictureUser == null) {
            mActivity.setErrorMessage(txtPictureUser, lblError, R.string.alert_input_valid_email);
            return false;
        } else if (!Functions.isValidPhoneNumber(getCountryCode() + getPhone())) {
            mActivity.setErrorMessage(txtPhone, lblError, R.string.alert_lbl_password_user_invalid);
            return false;
        } else if (emailChecked == DuplicateCheckState.checkedDuplicate) {
            mActivity.setErrorMessage(txtEmail, lblError, R.string.alert_duplicate_phone);
            return false;
        } else if (phoneChecked == DuplicateCheckState.checkedDuplicate) {
            mActivity.setErrorMessage(txtPhone, lblError, R.string.alert_input_color);
            return false;
        } else if (getFirstName().length() == 0) {
            mActivity.setErrorMessage(txtFirstName, lblError, R.string.alert_input_last_name);
            return false;
        } else if (!Functions.isValidName(getFirstName())) {
            mActivity.setErrorMessage(txtFirstName, lblError, R.string.alert_input_valid_last_name);
            return false;
        }  else if (getLastName().length() == 0) {
            mActivity.setErrorMessage(txtLastName, lblError, R.string.alert_input_min_controller_length);
            return false;
        } else if (!Functions.isValidName(getLastName())) {
            mActivity.setErrorMessage(txtLastName, lblError, R.string.alert_input_valid_phone);
            return false;
        }  else if (getEmail().length() == 0) {
            mActivity.setErrorMessage(txtEmail, lblError, R.string.alert_input_email_or_phone);
            return false;
        } else if (!Functions.isValidEmailAddress(getEmail())) {
            mActivity.setErrorMessage(txtEmail, lblError, R.string.alert_input_valid_first_name);
            return false;
        } else if (facebookInfo == null && getPassword().length() == 0) {
            mActivity.setErrorMessage(txtPassword, lblError, R.string.alert_input_password_current);
            return false;
        } else if (facebookInfo == null && getPassword().length() < 6) {
            mActivity.setErrorMessage(txtPassword, lblError, R.string.alert_input_min_plate_length);
            return false;
        } else if (getPhone().length() < 10) {
            mActivity.setErrorMessage(txtPhone, lblError, R.string.alert_input_user_picture);
            return false;
        } else if (getNationalCode().length() != 10) {
            mActivity.setErrorMessage(txtNationalCode, lblError, R.string.alert_input_plate);
            return false;
        } else if (nationalCodeChecked != DuplicateCheckState.checkedOk) {
            Toast.makeText(getActivity(), getString(R.string.ga_category_login), Toast.LENGTH_SHORT).show();
            txtPhone.requestFocus();
            return false;
        } else if (emailChecked == DuplicateCheckState.notChecked) {
            Toast.makeText(getActivity(), getString(R.string.ga_category_forgot_password), Toast.LENGTH_SHORT).show();
            txtPhone.requestFocus();
            return false;
        } else if (phoneChecked == DuplicateCheckState.notChecked) {
            Toast.makeText(getActivity(), getString(R.string.ga_category_login_signup_social), Toast.LENGTH_SHORT).show();
            txtEmail.requestFocus();
            return false;
        }

        return true;
    }

    private void showCountriesCodesDialog() {
        // Drops any earlier dialog result stream before opening a new selector.
        RxHelper.unsubscribeIfNotNull(mDialogSubscription);
        mDialogSubscription = DialogHelper.showSelectorDialog(
                mActivity, R.string.hint_password, countriesNames)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer index) {
                        // The index picked from countriesNames selects the code at the same
                        // position in countriesCodes.
                        btnCountryCode.setText(countriesCodes[index]);
                    }
                }, RxHelper.onFail(mActivity));
    }

    public void setBitmapNotNull() {
        // Lets isValid's picture check pass without a bitmap in this fragment.
        this.hasBitmap = true;
    }

    public boolean hasNewPicture() {
        return hasNewPicture;
    }

    public void blockEmailField(boolean block) {
        if (block) {
            // Unblocking calls setFocusableInTouchMode(true), which in Android also makes the view
            // focusable again.
            txtEmail.setFocusable(false);
        } else {
            txtEmail.setFocusableInTouchMode(true);
        }
    }

    public FacebookInfo getFacebookInfo() {
        return facebookInfo;
    }

    public void setFocusEmail() {
        txtEmail.requestFocus();
    }

    public void setFocusPhone() {
        txtPhone.requestFocus();
    }

    public void setFocusNationalCode() {
        txtNationalCode.requestFocus();
    }

    @Override
    public void showCapturePicture() {
        // Dismisses the sheet, then starts the camera request 9074, which onActivityResult
        // handles.
        bsdFragment.dismiss();
        Functions.capturePicture(this, 9074);
    }

    @Override
    public void pickGalleryPicture() {
        bsdFragment.dismiss();
        // From API 16, the gallery opens only after READ_EXTERNAL_STORAGE is granted through
        // checkPermission; older versions open it directly. Both use request 9064, which
        // onActivityResult handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mActivity.addSubscription(checkPermission(mActivity, R.string.register, false, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Functions.pickGalleryPicture(UserProfileFragment.this, 9064);
                    }
                }, RxHelper.onFail(mActivity)));
        } else {
            Functions.pickGalleryPicture(this, 9064);
        }
    }

}
