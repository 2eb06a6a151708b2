/*
 * Builds every modal prompt, wait indicator and snackbar in the app as a cold RxJava Observable
 * that creates its widget only when subscribed. Each factory follows one pattern. It builds an
 * AlertDialog, ProgressDialog or Snackbar, registers a dismiss action as the emitter's disposable,
 * and shows the widget on the UI thread only if the DefaultActivity is neither finishing nor
 * hidden. User actions become onNext/onComplete calls, and because RxJava disposes the registered
 * disposable when the stream terminates or the subscriber disposes, finishing a stream also closes
 * its dialog. Most overloads resolve string resources through the activity and then delegate to a
 * String-based variant. Two static fields are shared across calls: a composite of caller
 * subscriptions, and the last custom message typed in the message selector.
 */
package com.tornevo.carpino.tools;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.ActorInfo;
import com.tornevo.carpino.repository.LocalModel.DriverInfo;
import com.tornevo.carpino.repository.LocalModel.Image;
import com.tornevo.carpino.repository.LocalModel.PassengerInfo;
import com.tornevo.carpino.repository.remote.MQTT.MqttManager;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.ui.activities.DefaultActivity;
import com.tornevo.carpino.ui.activities.OngoingActivity;
import com.tornevo.carpino.ui.activities.RatingActivity;
import com.tornevo.carpino.ui.adapters.SendMessageToPassengerAdapter;
import com.tornevo.carpino.views.CarColor;
import com.tornevo.carpino.views.TaxiPlateView;

import es.dmoral.toasty.Toasty;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * All members are static and keep no dialog reference between calls; every dialog is owned by the
 * Observable subscription that created it and lives until that subscription terminates or is
 * disposed.
 */
public class DialogHelper {
    /**
     * Text typed by the user in showSelectorDialogWithCustomText, or an empty string when a preset
     * message was chosen; it is null until that dialog has been sent once, and each send
     * overwrites it.
     */
    private static String CUSTOM_MSG;
    /**
     * Sentinel passed instead of a string resource id: for titles it means no title text, and in
     * showSnackBar it means no action button.
     */
    public static final int NO_TITLE = -1;
    /**
     * Static composite filled only through addSubscription; because it is static it outlives any
     * single activity.
     */
    private static CompositeDisposable mLifeCycledSubscriptions;

    /**
     * Reassigns the shared composite from RxHelper before every add, so a caller can register a
     * disposable without first checking the field's current state.
     */
    public static void addSubscription(final Disposable disposable) {
        mLifeCycledSubscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(mLifeCycledSubscriptions);
        mLifeCycledSubscriptions.add(disposable);
    }

    /**
     * Resolves the message resource with the activity's getString and falls through the overload
     * chain to a dialog with no title and the standard okay button.
     */
    public static Observable<Boolean> showOkDialog(final DefaultActivity context, final int message) {
        return showOkDialog(context, context.getString(message));
    }

    public static Observable<Boolean> showOkDialog(final DefaultActivity context, final String message) {
        return showOkDialog(context, NO_TITLE, message);
    }

    public static Observable<Boolean> showOkDialog(final DefaultActivity context, final int title, final int message) {
        return showOkDialog(context, title, context.getString(message));
    }

    public static Observable<Boolean> showOkDialog(final DefaultActivity context,
                                                   final int title,
                                                   final String message) {
        return showOkDialog(context, title, message, R.string.okay);
    }

    public static Observable<Boolean> showOkDialog(final DefaultActivity context,
                                                   final String title,
                                                   final String message) {
        return showOkDialog(context, title, message, R.string.okay);
    }

    public static Observable<Boolean> showOkDialog(final DefaultActivity context,
                                                   final int title,
                                                   final int message,
                                                   final int positiveButtonText) {
        return showOkDialog(context, title, context.getString(message), positiveButtonText);
    }

    /**
     * Master one-button dialog for an int title: it emits true and completes when the button is
     * pressed, and it never emits if the activity is finishing or hidden at subscribe time.
     */
    public static Observable<Boolean> showOkDialog(final DefaultActivity context,
                                                   final int title,
                                                   final String message,
                                                   final int positiveButtonText) {
        return Observable.create(emitter -> {
            // With NO_TITLE the title is set to an empty string instead of a resource lookup,
            // because getString(-1) would throw for an unknown resource id.
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title == NO_TITLE ? "" : context.getString(title))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonText, (dialog, which) -> {
                        // onComplete makes RxJava dispose the emitter's disposable, which runs the
                        // dismiss action registered below; the single press therefore both reports
                        // the result and closes the dialog.
                        emitter.onNext(true);
                        emitter.onComplete();
                    })
                    .create();
            // Registering the dismiss action lets an early dispose by the subscriber close a
            // dialog that is still on screen, so it does not outlive the screen that requested it.
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            // The dialog is built on the subscribing thread but only shown through runOnUiThread,
            // and only for a live, visible activity; otherwise the Observable stays silent until
            // disposed.
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
            }
        });
    }

    /**
     * Same flow as the int-title variant, but the title string is passed straight to the builder,
     * and fonts are applied to the dialog content after the show request is posted.
     */
    public static Observable<Boolean> showOkDialog(final DefaultActivity context,
                                                   final String title,
                                                   final String message,
                                                   final int positiveButtonText) {
        return Observable.create(emitter -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonText, (dialog, which) -> {
                        emitter.onNext(true);
                        emitter.onComplete();
                    })
                    .create();
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
                Functions.overrideFonts(alertDialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Two-button prompt that emits true for the register button and false for the cancel button,
     * completing (and thereby dismissing) in either case.
     */
    public static Observable<Boolean> showDriverRegisterConfirmDialog(final DefaultActivity context,
                                                                      final int message,
                                                                      final int description,
                                                                      final int btnRegister,
                                                                      final int btnCancel) {
        return Observable.create(emitter -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(message)
                    .setMessage(description)
                    .setCancelable(false)
                    .setPositiveButton(btnRegister, (dialog, which) -> {
                        emitter.onNext(true);
                        emitter.onComplete();
                    })
                    .setNegativeButton(btnCancel, (dialog, which) -> {
                        emitter.onNext(false);
                        emitter.onComplete();
                    })
                    .create();
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
                Functions.overrideFonts(alertDialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Dialog whose body is the layout resource given as message, inflated by the builder; it emits
     * true for OK and false for cancel, and completes on both.
     */
    public static Observable<Boolean> showOkCustomDialog(final DefaultActivity context,
                                                         final int message,
                                                         final int btnOk,
                                                         final int btnCancel) {
        return Observable.create(emitter -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setView(message)
                    .setCancelable(false)
                    .setPositiveButton(btnOk, (dialog, which) -> {
                        emitter.onNext(true);
                        emitter.onComplete();
                    })
                    .setNegativeButton(btnCancel, (dialog, which) -> {
                        emitter.onNext(false);
                        emitter.onComplete();
                    })
                    .create();
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            // Clearing these two window flags lets views in the custom layout take focus and bring
            // up the soft keyboard, and the next line stretches the dialog to the full screen
            // width.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
                Functions.overrideFonts(alertDialog.findViewById(message), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Resolves the message resource and delegates to the String variant, keeping the caller's
     * button labels and title.
     */
    public static Observable<Boolean> showConfirmDialog(final DefaultActivity context,
                                                        final int message,
                                                        final int positiveButtonText,
                                                        final int negativeButtonText,
                                                        final int title) {
        return showConfirmDialog(context, context.getString(message), positiveButtonText, negativeButtonText, title);
    }

    public static Observable<Boolean> showConfirmDialog(final DefaultActivity context,
                                                        final String message,
                                                        final int positiveButtonText,
                                                        final int negativeButtonText,
                                                        final int title) {
        return Observable.create(emitter -> {
            // Unlike showOkDialog, NO_TITLE maps to a null title here, so the title area is left
            // empty instead of being filled with an empty string.
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title == NO_TITLE ? null : context.getString(title))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonText, (dialog, which) -> {
                        // Positive emits true and negative emits false; each completes, which
                        // disposes the dismiss action and closes the dialog.
                        emitter.onNext(true);
                        emitter.onComplete();
                    })
                    .setNegativeButton(negativeButtonText, (dialog, which) -> {
                        emitter.onNext(false);
                        emitter.onComplete();
                    })
                    .create();
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
                Functions.overrideFonts(alertDialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Uses the standard cancel label as the negative button; the next overload also drops the
     * title by passing NO_TITLE.
     */
    public static Observable<Boolean> showConfirmDialog(final DefaultActivity context,
                                                        final int message,
                                                        final int positiveButtonText,
                                                        final int title) {
        return showConfirmDialog(context, message, positiveButtonText, R.string.cancel, title);
    }

    public static Observable<Boolean> showConfirmDialog(final DefaultActivity context,
                                                        final int message,
                                                        final int positiveButtonText) {
        return showConfirmDialog(context, message, positiveButtonText, R.string.cancel, NO_TITLE);
    }

    /**
     * Emits a Disposable that the caller disposes to close the indicator. A negative duration
     * gives an indeterminate spinner that stays until disposed; any other duration gives a
     * countdown dialog that completes by itself when the time runs out.
     */
    public static Observable<Disposable> showWaitDialog(final DefaultActivity context, final String message,
                                                        final long duration) {
        return Observable.create(emitter -> {
            // Overloads without a duration pass -1L, so they always land in this spinner branch.
            if (duration < 0) {
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                // The same disposable is registered on the emitter and handed to the caller, so
                // either the caller or stream termination can dismiss the spinner.
                final Disposable disposable = Disposables.fromAction(progressDialog::dismiss);
                emitter.setDisposable(disposable);
                // When the activity cannot show a dialog the disposable is disposed at once and
                // nothing is emitted, so a flatMap waiting on this stream never proceeds.
                if (!context.isFinishing() && context.isVisible()) {
                    context.runOnUiThread(progressDialog::show);
                    Functions.overrideFonts(progressDialog.findViewById(android.R.id.content), context.getAppContext().getFont());
                    emitter.onNext(disposable);
                } else {
                    disposable.dispose();
                }

            } else {
                // Countdown branch: it inflates the progress layout, and the key listener returns
                // false, so key events get their default handling.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                        .setCancelable(false);

                final View view = LayoutInflater.from(context).inflate(R.layout.view_progress, null);
                final AlertDialog dialog = alertDialog.setView(view)
                        .setOnKeyListener((dialog1, keyCode, event) -> false)
                        .create();

                final ProgressBar progressBar = view.findViewById(R.id.progressCounter);
                // The duration is converted to whole seconds, truncating: 10000 ms gives 10 and
                // 2500 ms gives 2, and anything under 1000 ms gives 0.
                int durationPerSecond =  (int) TimeUnit.MILLISECONDS.toSeconds(duration);
                // The bar starts full at its maximum and drains by one step per tick; with 10000
                // ms the max and start value are 10 and the bar reaches about 0 as the timer ends.
                progressBar.setProgress(durationPerSecond);
                progressBar.setMax(durationPerSecond);

                final TextView lblTimeLeft = view.findViewById(R.id.txtProgress);
                final TextView lblWait = view.findViewById(R.id.txtWait);
                lblWait.setText(message);

                // The timer ticks every 1000 ms for the full duration and starts before the
                // visibility check below, which is why the disposable also cancels it.
                final CountDownTimer countDownTimer = new CountDownTimer(duration, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Shows the remaining whole seconds; for example, 9990 ms left displays 9
                        // because toSeconds truncates.
                        lblTimeLeft.setText("" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                        progressBar.incrementProgressBy(-1);
                    }

                    // Completing the stream disposes the registered action, which dismisses the
                    // dialog and cancels the timer.
                    public void onFinish() {
                        emitter.onComplete();
                    }
                };
                countDownTimer.start();

                // Disposing both dismisses the dialog and cancels the countdown, so no further
                // ticks touch the dismissed views and no late onFinish runs.
                final Disposable disposable = Disposables.fromAction(() -> {
                    dialog.dismiss();
                    countDownTimer.cancel();
                });
                emitter.setDisposable(disposable);
                // Lets the dialog window take focus and sizes it to full width with the height of
                // its content.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                if (!context.isFinishing() && context.isVisible()) {
                    context.runOnUiThread(show(dialog));
                    Functions.overrideFonts(view, context.getAppContext().getFont());
                    // The caller gets the disposable as soon as the dialog is posted; for the
                    // countdown the stream then completes on its own at onFinish.
                    emitter.onNext(disposable);
                } else {
                    // An activity that is finishing or hidden gets no dialog; disposing here also
                    // stops the timer that was already started.
                    disposable.dispose();
                }

            }
        });
    }

    /**
     * Resolves the resource text and keeps the given duration, so a non-negative value selects the
     * countdown variant.
     */
    public static Observable<Disposable> showWaitDialog(final DefaultActivity context, final int message,
                                                        final long duration) {
        return showWaitDialog(context, context.getString(message), duration);
    }

    /**
     * A duration of -1L selects the indeterminate spinner, which only closes when the emitted
     * disposable is disposed.
     */
    public static Observable<Disposable> showWaitDialog(final DefaultActivity context, final String message) {
        return showWaitDialog(context, message, -1L);
    }

    public static Observable<Disposable> showWaitDialog(final DefaultActivity context, final int message) {
        return showWaitDialog(context, context.getString(message), -1L);
    }

    /**
     * Failure notice with the fixed okay button and no title; pressing it emits true and
     * completes, which closes the dialog.
     */
    public static Observable<Boolean> showFailureDialog(final DefaultActivity context, final int message) {
        return Observable.create(emitter -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.okay, (dialog, which) -> {
                        emitter.onNext(true);
                        emitter.onComplete();
                    })
                    .create();
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
                Functions.overrideFonts(alertDialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Inflates the layout with no parent, so root layout params are not applied, and passes the
     * view to the view-based variant.
     */
    public static Observable<AlertDialog> showCustomDialog(final DefaultActivity context, final int layoutRes,
                                                           final boolean cancelable,
                                                           final Observable<?> cancelTrigger) {
        return showCustomDialog(context, LayoutInflater.from(context).inflate(layoutRes, null), cancelable, cancelTrigger);
    }

    /**
     * Emits the created AlertDialog itself so the caller can wire views and later dismiss it. The
     * stream never completes on its own; the dialog closes when the subscription is disposed.
     */
    public static Observable<AlertDialog> showCustomDialog(final DefaultActivity context, final View view,
                                                           final boolean cancelable,
                                                           final Observable<?> cancelTrigger) {
        return Observable.create(emitter -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(cancelable)
                    .setView(view)
                    .setOnKeyListener((dialog, keyCode, event) -> {
                        // On a back key with a cancel trigger present, a new disposable replaces
                        // the current one; RxJava disposes the replaced one, which dismisses the
                        // dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (cancelTrigger != null) {
                                emitter.setDisposable(Disposables.fromAction(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        dialog.dismiss();
                                    }
                                }));
                            }
                        }
                        // Returning false leaves the key to default dialog handling, so a
                        // cancelable dialog is still cancelled by back.
                        return false;
                    })
                    .create();
            // Registered after the builder, so it is the disposable in place until a back key
            // press replaces it.
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
                Functions.overrideFonts(alertDialog.findViewById(android.R.id.content), context.getAppContext().getFont());
                // Emits the dialog only after the show is posted; in the hidden-activity case
                // nothing is emitted and the dialog is never shown.
                emitter.onNext(alertDialog);
            }
        });
    }

    /**
     * Convenience overloads with no cancel trigger, so back presses only get default dialog
     * handling.
     */
    public static Observable<AlertDialog> showCustomDialog(final DefaultActivity context, final View view,
                                                           final boolean cancelable) {
        return showCustomDialog(context, view, cancelable, null);
    }

    public static Observable<AlertDialog> showCustomDialog(final DefaultActivity context, final int layoutRes,
                                                           final boolean cancelable) {
        return showCustomDialog(context, layoutRes, cancelable, null);
    }

    /**
     * Two-button message prompt built from a custom layout. The answer button emits true and
     * completes, while the cancel button and the back key emit false without completing, so one
     * subscription may see more than one value.
     */
    public static Observable<Boolean> showTalkMessageDialog(final DefaultActivity context,
                                                            final String message) {
        return Observable.create(emitter -> {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false);

            final View view = LayoutInflater.from(context).inflate(R.layout.dialog_talk_message, null);
            final AlertDialog dialog = alertDialog.setView(view)
                    .setOnKeyListener((dialog1, keyCode, event) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Reports refusal on back without completing; the stream stays open,
                            // so the subscriber must dispose it.
                            emitter.onNext(false);
                        }
                        return false;
                    }).create();

            final TextView lblMessage = view.findViewById(R.id.lblMessage);
            lblMessage.setText(message);

            final View acceptButton = view.findViewById(R.id.btnAnswer);
            final View cancelButton = view.findViewById(R.id.btnCancel);

            // Completing here runs the registered dismiss, so the dialog closes through disposal
            // instead of an explicit dismiss call.
            acceptButton.setOnClickListener(v -> {
                emitter.onNext(true);
                emitter.onComplete();
            });

            // Cancel dismisses the dialog directly because the stream is not completed here, and
            // so the registered action never runs.
            cancelButton.setOnClickListener(v -> {
                emitter.onNext(false);
                dialog.dismiss();
            });

            // Disposing the subscription closes the dialog in every path that leaves the stream
            // open.
            emitter.setDisposable(Disposables.fromAction(dismiss(dialog)));

            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(dialog));
                // Sets the full-width layout after the show request is posted, as in the other
                // custom dialogs.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                Functions.overrideFonts(dialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Shows a detail card: the PROFILE type renders a person's name, rating and photo, and any
     * other type renders a driver's car. It emits false and completes on back; the dialog is
     * cancelable, so touching outside closes it without any emission.
     */
    public static Observable<Boolean> showActorInfoDetails(final DefaultActivity context, final ActorInfo actor, final Image.Type type) {
        return Observable.create(emitter -> {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(true);
            // The type picks both the layout and, further down, the ImageView id, so the two must
            // stay matched for findViewById to succeed.
            final View view = LayoutInflater.from(context).inflate(type.equals(Image.Type.PROFILE) ? R.layout.dialog_user_details : R.layout.dialog_car_details, null);
            final AlertDialog dialog = alertDialog.setView(view)
                    .setOnKeyListener((dialog1, keyCode, event) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            emitter.onNext(false);
                            emitter.onComplete();

                        }
                        return false;
                    }).create();

            // This ImageView is the download target for the picture URL chosen below.
            final ImageView profileImage = view.findViewById(type.equals(Image.Type.PROFILE) ? R.id.imgPictureUser : R.id.imgPictureCar);

            String urlToListen;
            // Any non-PROFILE type casts the actor to DriverInfo, so callers must pass a driver
            // for car details or the cast throws.
            if (!type.equals(Image.Type.PROFILE)) {
                final TaxiPlateView taxiPlateView = view.findViewById(R.id.plateView);
                taxiPlateView.setEditable(false);
                taxiPlateView.setTypeFace(Functions.getTypeFace("fonts/BYekan.ttf"));
                taxiPlateView.setPlate(String.valueOf(((DriverInfo)actor).getCarInfo().getPlate()));
            }

            if (Image.Type.PROFILE == type) {
                // Corporate passengers show the company name in the main label and the passenger's
                // first word in a formatted secondary label, and their rating bar is hidden.
                if(actor instanceof PassengerInfo && ((PassengerInfo) actor).isCorporate()){
                    ((TextView) view.findViewById(R.id.lblFirstName)).setText(((PassengerInfo) actor).getCorporateInfo().getName());
                    TextView corpLabel = view.findViewById(R.id.lblPassengerName);
                    // Only the text before the first space is used; a name with no space is used
                    // whole.
                    corpLabel.setText(String.format(context.getString(R.string.format_corporate_passenger), actor.getName().split(" ")[0]));
                    corpLabel.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.ratingBar).setVisibility(View.GONE);

                    // Both profile branches use the actor's own picture, while the car branch uses
                    // the car picture.
                    urlToListen = ((PassengerInfo) actor).getPicture();
                } else {
                    ((TextView) view.findViewById(R.id.lblFirstName)).setText(actor.getName().split(" ")[0]);
                    RatingBar ratingBar = view.findViewById(R.id.ratingBar);
                    ratingBar.setRating(actor.getRatingInfo().getRate());
                    context.setRatingBarColor(ratingBar);

                    urlToListen = actor.getPicture();
                }

            } else {
                // The car branch fills controller, make, model, colour name, year and plate from
                // the driver's car info.
                final DriverInfo driver = (DriverInfo) actor;
                ((TextView) view.findViewById(R.id.lblController)).setText(driver.getControllerInfo().getName());
                ((TextView) view.findViewById(R.id.lblCarMake)).setText(driver.getCarInfo().getCar().getMake());
                ((TextView) view.findViewById(R.id.lblCarModel)).setText(driver.getCarInfo().getCar().getModel());
                ((TextView) view.findViewById(R.id.lblColor)).setText(CarColor.getColorName(driver.getCarInfo().getColor()));
                ((TextView) view.findViewById(R.id.lblYear)).setText(String.valueOf(driver.getCarInfo().getYear()));
                ((TextView) view.findViewById(R.id.lblPlate)).setText(String.valueOf(driver.getCarInfo().getPlate()));

                urlToListen = ((DriverInfo) actor).getCarInfo().getPicture();
            }

            // The composite holds the dismiss action together with the image download, so one
            // dispose closes the dialog and abandons the download.
            final CompositeDisposable disposables = new CompositeDisposable(Disposables.fromAction(dismiss(dialog)));

            // The download result and any download error are ignored; the download call is given
            // the target view directly.
            disposables.add(Constants.BUSINESS_DELEGATE.getImageBI()
                    .download(context, urlToListen, profileImage)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(),
                            RxHelper.emptyError()));
            emitter.setDisposable(disposables);

            // The dialog is shown only for a live, visible activity, and the download is already
            // running by this point.
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(dialog));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                Functions.overrideFonts(dialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Snackbar on the activity's content view: an indefinite one stays until dismissed or
     * disposed, otherwise it uses the long duration. It emits true and completes only when its
     * action is pressed.
     */
    public static Observable<Boolean> showSnackBar(final DefaultActivity context, final int message, final int actionString, final boolean isIndefinite) {
        return Observable.create(emitter -> {

            Snackbar snackbar = Snackbar.make(context.findViewById(android.R.id.content), message,
                    isIndefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);

            // When the action id is NO_TITLE no action button is added, so the stream can only end
            // by disposal.
            if (actionString != NO_TITLE) {
                snackbar.setAction(actionString, v -> {
                    emitter.onNext(true);
                    emitter.onComplete();
                });
            }

            // The callback only forwards to the base implementation, so a dismissal by timeout or
            // swipe emits nothing.
            snackbar.setCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                }
            });

            // Disposal, including the dispose that follows completion, dismisses the snackbar.
            emitter.setDisposable(Disposables.fromAction(snackbar::dismiss));

            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(snackbar::show);
                Functions.overrideFonts(snackbar.getView(), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Snackbar with a settings action. Pressing it opens this app's system details page, where the
     * user can grant permissions, and the resulting Completable then completes.
     */
    public static Completable showPermissionSnackBar(final DefaultActivity context, final int message, final boolean isIndefinite) {
        return showSnackBar(context, message, R.string.settings, isIndefinite)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(aBoolean -> {
                    // The intent targets this package's details page through a package scheme URI
                    // built from the activity's package name.
                    final Intent i = new Intent();
                    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.setData(Uri.fromParts("package", context.getPackageName(), null));
                    context.startActivityForResult(i, 0);
                    return Completable.complete();
                });
    }

    /**
     * Network failure prompt. Settings opens the system settings and completes. Close shows a wait
     * spinner, disconnects MQTT, stops the ride matching service and finishes the activity, except
     * for OngoingActivity and RatingActivity.
     */
    public static Observable<Boolean> showInternetSettingsDialog(final DefaultActivity context) {
        return Observable.create(emitter -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.problem_in_communication)
                    .setMessage(R.string.error_server_internet_failure)
                    .setCancelable(false)
                    .setPositiveButton(R.string.settings, (dialog, which) -> {
                        // Completing after launching settings disposes the dismiss action, so the
                        // prompt does not remain behind the settings screen.
                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        emitter.onComplete();
                    })
                    .setNegativeButton(R.string.close, (dialog, which) -> emitter.setDisposable(showWaitDialog(context, R.string.please_wait)
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(waitDialog -> MqttManager.disconnect()
                                    .map(RxHelper.applyToSubscription(waitDialog))
                                    .onErrorReturn(throwable -> waitDialog))
                            .subscribe(waitDialog -> {
                                // Stop the service
                                RideMatchingService.stopService(context);
                                // The service is stopped before the spinner is released, so the
                                // spinner stays up for the whole shutdown.
                                RxHelper.unsubscribeIfNotNull(waitDialog);

                                // OngoingActivity and RatingActivity stay open after
                                // disconnecting; every other activity is finished.
                                if (!(context instanceof OngoingActivity
                                        || context instanceof RatingActivity)) {
                                    context.finish();
                                }
                            })))
                    .create();
            // This is the disposable that the close button's setDisposable replaces; replacing it
            // disposes it and so dismisses this prompt.
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
                Functions.overrideFonts(alertDialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Prompt about mock locations. Settings opens developer options when the device has an
     * activity for them and general settings otherwise; close shuts down MQTT and the service and
     * finishes the activity.
     */
    public static Observable<Boolean> showMockLocationSettingsDialog(final DefaultActivity context) {
        return Observable.create(emitter -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.dlg_msg_not_mock_location)
                    .setCancelable(false)
                    .setPositiveButton(R.string.settings, (dialog, which) -> {
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        // resolveActivity returns null when no activity handles the developer
                        // settings intent, and then the general settings intent is used instead.
                        context.startActivity(intent.resolveActivity(context.getPackageManager()) != null ? intent : new Intent(Settings.ACTION_SETTINGS));
                        emitter.onComplete();
                    })
                    .setNegativeButton(R.string.close, (dialog, which) -> emitter.setDisposable(showWaitDialog(context, R.string.please_wait)
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(waitDialog -> MqttManager.disconnect()
                                    .map(RxHelper.applyToSubscription(waitDialog))
                                    .onErrorReturn(throwable -> waitDialog))
                            .subscribe(waitDialog -> {
                                // Stop the service
                                RideMatchingService.stopService(context);
                                // Like the internet prompt, but the activity is always finished,
                                // and errors from the wait chain are forwarded to this stream's
                                // subscriber.
                                RxHelper.unsubscribeIfNotNull(waitDialog);
                                context.finish();
                            }, emitter::onError)))
                    .create();
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
            }
        });
    }

    /**
     * One-button prompt with no title or message set here; the button opens developer settings and
     * completes, which closes the prompt.
     */
    public static Observable<Boolean> showAlwaysFinishActivitiesOptionDialog(final DefaultActivity context) {
        return Observable.create(emitter -> {
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setPositiveButton(R.string.settings, (dialog, which) -> {
                        // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen off the back stack
                        // once the user leaves it.
                        context.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), 0);
                        emitter.onComplete();
                    })
                    .create();
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
                Functions.overrideFonts(alertDialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * List picker backed by the caller's adapter that emits the tapped row index and completes; it
     * is cancelable, and a cancel emits nothing.
     */
    public static Observable<Integer> showSelectorDialog(final DefaultActivity context,
                                                         final int title,
                                                         final ArrayAdapter<?> elements) {
        return Observable.create(emitter -> {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(true).setAdapter(elements, (dialog, which) -> {
                        // The adapter click closes the dialog, and completing also disposes the
                        // dismiss action.
                        emitter.onNext(which);
                        emitter.onComplete();
                    });
            // The title is applied only for a positive resource id, so NO_TITLE or 0 yields a
            // dialog without a title.
            final AlertDialog dialog = (title > 0 ? alertDialog.setTitle(title) : alertDialog).create();
            emitter.setDisposable(Disposables.fromAction(dismiss(dialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(dialog));
                Functions.overrideFonts(dialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Typed variant that emits the adapter item at the tapped position instead of its index; the
     * caller chooses whether the dialog is cancelable.
     */
    public static <T> Observable<T> showSelectorDialog(final DefaultActivity context,
                                                       final int title,
                                                       final boolean cancelable,
                                                       final ArrayAdapter<T> elements) {
        return Observable.create(emitter -> {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(cancelable).setAdapter(elements, (dialog, which) -> {
                        emitter.onNext(elements.getItem(which));
                        emitter.onComplete();
                    });
            final AlertDialog dialog = (title > 0 ? alertDialog.setTitle(title) : alertDialog).create();
            emitter.setDisposable(Disposables.fromAction(dismiss(dialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(dialog));
                Functions.overrideFonts(dialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Defaults to a cancelable dialog for the string-array picker.
     */
    public static Observable<Integer> showSelectorDialog(final DefaultActivity context,
                                                         final int title,
                                                         final String[] elements) {
        return showSelectorDialog(context, title, true, elements);
    }

    /**
     * String-array picker using a simple text row layout; it emits the tapped index, and here the
     * title is always set from the given resource.
     */
    public static Observable<Integer> showSelectorDialog(final DefaultActivity context,
                                                         final int title,
                                                         final boolean cancelable,
                                                         final String[] elements) {
        return Observable.create(emitter -> {
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setCancelable(cancelable)
                    .setAdapter(new ArrayAdapter<String>(context, R.layout.row_simple_text, elements) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Each row view from the base adapter, new or recycled, gets the app
                            // font before it is returned.
                            View v = super.getView(position, convertView, parent);
                            Functions.overrideFonts(v, context.getAppContext().getFont());
                            return v;
                        }
                    }, (dialog1, which) -> {
                        emitter.onNext(which);
                        emitter.onComplete();
                    }).create();

            emitter.setDisposable(Disposables.fromAction(dismiss(dialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(dialog));
                Functions.overrideFonts(dialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Single-choice picker with the first item preselected. The positive button emits the checked
     * position and completes; the negative button only closes the dialog and emits nothing.
     */
    public static Observable<Integer> showSelectorDialog(final DefaultActivity context,
                                                         final int title,
                                                         final String[] elements,
                                                         final int positiveText,
                                                         final int negetiveText) {
        return Observable.create(emitter -> {
            // The choice listener is null, so tapping a row only moves the checkmark; the value is
            // read when the positive button is pressed.
            final AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setCancelable(false)
                    .setSingleChoiceItems(elements, 0, null)
                    .setPositiveButton(positiveText, (dialog, which) -> {
                        // With the first row preselected the value is at least 0 unless the
                        // checked state is cleared; choosing the third row emits 2.
                        emitter.onNext(((AlertDialog) dialog).getListView().getCheckedItemPosition());
                        emitter.onComplete();
                    })
                    .setNegativeButton(negetiveText, (dialog, which) -> {
                    })
                    .create();
            emitter.setDisposable(Disposables.fromAction(dismiss(alertDialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(alertDialog));
                Functions.overrideFonts(alertDialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }

    /**
     * Message picker for passengers that emits the index of the chosen message and stores its text
     * in CUSTOM_MSG for getCustomMsg. The last list entry reveals a text field for a custom
     * message.
     */
    public static Observable<Integer> showSelectorDialogWithCustomText(final DefaultActivity context, final ArrayList<String> messages) {
        // One-element arrays let the lambdas below change these values; they are created once per
        // method call, so they are shared by every subscription to the returned Observable.
        final Boolean[] inputOk = {false};
        final int[] pid = {0};
        // Wraps the caller's list at index 0; the adapter and the index checks both read that same
        // list.
        final ArrayList<ArrayList<String>> person = new ArrayList<>();
        person.add(0, messages);
        // Held in an array so the adapter built inside the emitter lambda can be stored in a
        // variable declared outside it.
        final SendMessageToPassengerAdapter[] adapter = new SendMessageToPassengerAdapter[1];

        return Observable.create(emitter -> {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setOnKeyListener((dialogInterface, i, keyEvent) -> false);
            final View layoutView = context.getLayoutInflater().inflate(R.layout.message_to_passenger_list_dialog, null);
            alertDialogBuilder.setView(layoutView);
            final AlertDialog dialog = alertDialogBuilder.create();

            final Button sendBtn = layoutView.findViewById(R.id.send_message_btn);
            final ImageView cancel = layoutView.findViewById(R.id.btnCancel);
            final ListView listView = layoutView.findViewById(R.id.custom_list);
            final EditText customMessage = layoutView.findViewById(R.id.et_custom_msg);

            // the last entry of the list lets the user type a custom message
            adapter[0] = new SendMessageToPassengerAdapter(context, person.get(0), passengerPid -> {
                // The index comes from indexOf on the clicked item, so with duplicate messages the
                // first matching position is used.
                pid[0] = person.get(0).indexOf(passengerPid);
                inputOk[0] = true;
                // With four messages, choosing index 3 (size - 1) shows the custom text field, and
                // choosing any other index hides it.
                if (pid[0] == person.get(0).size() - 1) {
                    customMessage.setVisibility(View.VISIBLE);
                } else {
                    customMessage.setVisibility(View.GONE);
                }
            });
            listView.setAdapter(adapter[0]);

            sendBtn.setOnClickListener(view -> {

                // Sending is refused with a warning toast until a row has been chosen.
                if (inputOk[0]) {
                    if (pid[0] == person.get(0).size() - 1) {
                        // A custom message needs at least two characters; shorter input shows a
                        // warning toast and keeps the dialog open.
                        if (customMessage.getText().toString().length() < 2) {
                            Toasty.warning(context, "پیام خود را به درستی وارد کنید.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The static field is written before onNext, so a subscriber can read
                            // getCustomMsg as soon as it gets the index.
                            CUSTOM_MSG = customMessage.getText().toString();
                            emitter.onNext(pid[0]);
                            emitter.onComplete();
                        }
                    } else {
                        // Preset messages clear the stored custom text, so an earlier custom
                        // message is not reused with a preset index.
                        CUSTOM_MSG = "";
                        emitter.onNext(pid[0]);
                        emitter.onComplete();
                    }
                } else {
                    Toasty.warning(context, "پیامی را برای ارسال انتخواب کنید", Toast.LENGTH_SHORT).show();
                }
            });

            // The cancel button closes the dialog without emitting or completing, so the
            // subscriber must still dispose the stream.
            cancel.setOnClickListener(view -> {
                dialog.dismiss();
                dialog.hide();
            });
            // Disposing the subscription closes the dialog if send was never pressed.
            emitter.setDisposable(Disposables.fromAction(dismiss(dialog)));
            if (!context.isFinishing() && context.isVisible()) {
                context.runOnUiThread(show(dialog));
                Functions.overrideFonts(dialog.findViewById(android.R.id.content), context.getAppContext().getFont());
            }
        });
    }


    /**
     * Returns a Runnable bound to this dialog so that runOnUiThread can perform the show.
     */
    protected static Runnable show(final AlertDialog alertDialog) {
        return alertDialog::show;
    }

    /**
     * Returns an RxJava Action bound to this dialog for Disposables.fromAction, so disposal closes
     * it.
     */
    protected static Action dismiss(final AlertDialog dialog) {
        return dialog::dismiss;
    }

    /**
     * Returns the text saved by the last send in showSelectorDialogWithCustomText: an empty string
     * for a preset message, or null if nothing has been sent yet.
     */
    public static String getCustomMsg() {
        return CUSTOM_MSG;
    }
}
