/*
 * Shows a dialog that cannot be cancelled and asks the user to accept or decline a change to an
 * ongoing ride: a round trip, extra destinations, or, for any other type, added waiting time.
 * Constructors store the request data and format both prices up front. onCreate inflates and binds
 * the layout. For second-destination requests, decideHowToCreateDialouge first fills the address
 * fields and shows or hides rows, then calls setDialogData to write the texts. Other types go
 * straight to setDialogData. Each button reports to an OngoingRequestDialogListener and then
 * dismisses the dialog.
 */
package com.tornevo.carpino.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.carpino.R;
import com.tornevo.carpino.repository.LocalModel.RideType;
import com.tornevo.carpino.models.ongoing_manager.Destinations;
import com.tornevo.carpino.repository.LocalModel.ExtraDestination;
import com.tornevo.carpino.tools.Functions;

import java.util.ArrayList;
import java.util.List;

public class OngoingPassengerRequestDialog extends Dialog {
    private static final String TAG = OngoingPassengerRequestDialog.class.getName();

    @BindView(R.id.request_type_tv)
    TextView requestTypeTv;
    @BindView(R.id.first_request_details_tv)
    TextView requestDetailsTv;
    @BindView(R.id.second_request_details_tv)
    TextView secondRequestDetailsTV;
    @BindView(R.id.third_request_details_tv)
    TextView thirdRequestDetailsTV;
    @BindView(R.id.extra_price_tv)
    TextView extraPriceTv;
    @BindView(R.id.total_price_tv)
    TextView totalPriceTv;
    @BindView(R.id.decline_request_btn)
    Button declineRequestBtn;
    @BindView(R.id.accept_request_btn)
    Button acceptRequestBtn;
    @BindView(R.id.total_price_des_tv)
    TextView totalPriceDesTv;
    @BindView(R.id.extra_price_des_tv)
    TextView extraPriceDesTv;
    @BindView(R.id.first_dotted_divider_img_details)
    ImageView firstDottedDivider;
    @BindView(R.id.second_dotted_divider_img_details)
    ImageView secondDottedDivider;
    @BindView(R.id.waiting_time__request_details_tv)
    TextView waitingTimeTV;
    @BindView(R.id.third_dotted_divider_img_details)
    ImageView thirdDottedDivider;
    /**
     * Filled by addUIElementsToList, which onCreate calls once, and handed to the font setter; it
     * holds only views that carry text.
     */
    private ArrayList<View> views = new ArrayList<>();
    private String extraPrice;
    private String totalPrice;
    /**
     * The three address strings are set only in decideHowToCreateDialouge and read by
     * setDialogData; for other request types they stay null.
     */
    private String requestDetails;
    private String secondRequestDetails;
    private String thirdRequestDetails;
    private OngoingRequestDialogListener listener;
    /**
     * Length in minutes, as getWaitingTimeInStandardMode expects; every display path here checks
     * that it is above zero first.
     */
    private Integer ongoingWaitingTime;
    private String rideRequestType;
    /**
     * The destinations carried by this request; their count, from 1 to 3, decides how many address
     * rows become visible.
     */
    private ArrayList<Destinations> destinationsArrayList;
    /**
     * Only its size is read, in setDialogData, where it shifts which destination labels the new
     * addresses get.
     */
    private ArrayList<ExtraDestination> extraDestinationsArrayList;

    /**
     * Leaves the listener, type, prices and lists at their defaults; rideRequestType stays null.
     */
    public OngoingPassengerRequestDialog(Context context) {
        super(context);
    }

    /**
     * Uses an empty type, so onCreate and setDialogData both take their last branch, the
     * waiting-time case.
     */
    public OngoingPassengerRequestDialog(Context context, int waitingTime, int extraPrice,
                                         int totalPrice, OngoingRequestDialogListener listener) {
        super(context);
        this.listener = listener;
        ongoingWaitingTime = waitingTime;
        rideRequestType = "";
        // %,d adds grouping separators for the default locale before the currency suffix; for
        // example, 12500 becomes "12,500" followed by the suffix.
        this.extraPrice = String.format("%,d ریال", extraPrice);
        this.totalPrice = String.format("%,d ریال", totalPrice);
    }

    public OngoingPassengerRequestDialog(Context context, String rideRequestType,
                                         int waitingTime, int extraPrice, int totalPrice,
                                         OngoingRequestDialogListener listener) {
        super(context);
        this.listener = listener;
        this.rideRequestType = rideRequestType;
        ongoingWaitingTime = waitingTime;
        this.extraPrice = String.format("%,d ریال", extraPrice);
        this.totalPrice = String.format("%,d ریال", totalPrice);
    }

    /**
     * Both lists are stored by reference, so later changes to them by the caller show up when
     * onCreate runs.
     */
    public OngoingPassengerRequestDialog(Context context, String rideRequestType,
                                         ArrayList<Destinations> destinations,
                                         ArrayList<ExtraDestination> extraDestinations,
                                         int waitingTime, int extraPrice, int totalPrice,
                                         OngoingRequestDialogListener listener) {
        super(context);
        this.listener = listener;
        this.rideRequestType = rideRequestType;
        this.destinationsArrayList = destinations;
        this.extraDestinationsArrayList = extraDestinations;
        ongoingWaitingTime = waitingTime;
        this.extraPrice = String.format("%,d ریال", extraPrice);
        this.totalPrice = String.format("%,d ریال", totalPrice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ongoing_requests);
        // Binding has to follow setContentView, because the views are looked up by id in the
        // inflated layout.
        ButterKnife.bind(this);
        // Back presses and outside touches do not close the dialog; only the two buttons, through
        // onClick, dismiss it.
        setCancelable(false);

        // The type is matched against the enum constant's toString, so callers must pass exactly
        // that text.
        if (rideRequestType.equals(RideType.SECOND_DESTINATION.toString())) {
            if (destinationsArrayList != null) {
                // If the list is null, neither helper runs and every text keeps its value from the
                // layout.
                decideHowToCreateDialouge(destinationsArrayList);
            }
        } else {
            Log.i(TAG, "onCreate => else statement");
            setDialogData();
        }
        // Fonts are applied last, after the texts are set; the order does not affect the result
        // because a typeface is independent of text.
        setViewElementsTypeFaceIranSans(addUIElementsToList());

    }

    private void setDialogData() {
        // The title depends only on the type; every type other than the two named ones gets the
        // third title.
        if (rideRequestType.equals(RideType.ROUND_TRIP.toString())) {
            requestTypeTv.setText("درخواست جدید");
        } else if (rideRequestType.equals(RideType.SECOND_DESTINATION.toString())) {
            requestTypeTv.setText("درخواست مقصد های بعدی");
        } else {
            requestTypeTv.setText("درخواست توقف");
        }
        if (rideRequestType.equals(RideType.ROUND_TRIP.toString())) {
            Log.i(TAG, "setDialogData => if statement");
            requestDetailsTv.setText(Html.fromHtml("درخواست سفر رفت و بر گشت "));
            extraPriceTv.setText(extraPrice);
            totalPriceTv.setText(totalPrice);
            // The waiting-time row and the divider above it stay as the layout has them unless
            // extra time was actually added.
            if (ongoingWaitingTime > 0) {
                firstDottedDivider.setVisibility(View.VISIBLE);
                waitingTimeTV.setVisibility(View.VISIBLE);
                waitingTimeTV.setText(Html.fromHtml(getColoredString("زمان اضافه شده : ")
                        + getWaitingTimeInStandardMode(ongoingWaitingTime)));
            }
        } else if (rideRequestType.equals(RideType.SECOND_DESTINATION.toString())) {
            // Reached only from decideHowToCreateDialouge, so extraDestinationsArrayList must be
            // non-null for second-destination requests.
            int extraDestinationsNumber = extraDestinationsArrayList.size();
            switch (extraDestinationsNumber) {
                // The three label prefixes shift with the existing count: with 0 existing extras
                // the new addresses get labels A, B and C; with 1 they get B and C; with 2 the
                // single address gets C. Any other count sets no text at all.
                case 0:
                    requestDetailsTv.setText(Html.fromHtml(getColoredString("مقصد دوم : ") + requestDetails));
                    Log.i(TAG, "set Dialog data => second request detail =>" + secondRequestDetails);
                    // Address rows beyond the first are written only when
                    // decideHowToCreateDialouge filled them, meaning the request had that many
                    // destinations.
                    if (secondRequestDetails != null) {
                        secondRequestDetailsTV.setText(Html.fromHtml(getColoredString("مقصد سوم : ") + secondRequestDetails));
                    }
                    if (thirdRequestDetails != null) {
                        thirdRequestDetailsTV.setText(Html.fromHtml(getColoredString("مقصد چهارم : ") + thirdRequestDetails));
                    }
                    extraPriceTv.setText(extraPrice);
                    totalPriceTv.setText(totalPrice);
                    break;
                case 1:
                    requestDetailsTv.setText(Html.fromHtml(getColoredString("مقصد سوم : ") + requestDetails));
                    Log.i(TAG, "set Dialog data => second request detail =>" + secondRequestDetails);
                    if (secondRequestDetails != null) {
                        secondRequestDetailsTV.setText(Html.fromHtml(getColoredString("مقصد چهارم : ") + secondRequestDetails));
                    }
                    extraPriceTv.setText(extraPrice);
                    totalPriceTv.setText(totalPrice);
                    break;
                case 2:
                    requestDetailsTv.setText(Html.fromHtml(getColoredString("مقصد چهارم : ") + requestDetails));

                    Log.i(TAG, "set Dialog data => second request detail =>" + secondRequestDetails);

                    extraPriceTv.setText(extraPrice);
                    totalPriceTv.setText(totalPrice);
                    break;


            }
        } else {
            // Here the waiting time goes into the main details line instead of waitingTimeTV; with
            // zero minutes, neither the details nor the prices are written.
            if (ongoingWaitingTime > 0) {
                requestDetailsTv.setText(Html.fromHtml(getColoredString("زمان اضافه شده : ") + getWaitingTimeInStandardMode(ongoingWaitingTime)));
                extraPriceTv.setText(extraPrice);
                totalPriceTv.setText(totalPrice);
            }
        }
    }

    /**
     * Builds markup for Html.fromHtml; for example, getColoredString("X") gives <font
     * color=#9d0e55>X</font>, and the caller then appends plain text after it.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    private String getColoredString(String text) {
        return getColoredSpanned(text, "#9d0e55");

    }

    /**
     * Both buttons are wired to this one handler and told apart by view id; the listener is
     * optional, but the dialog is dismissed in either case.
     */
    @OnClick({R.id.accept_request_btn, R.id.decline_request_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept_request_btn:
                if (listener != null)
                    listener.onAccept();
                dismiss();
                break;
            case R.id.decline_request_btn:
                if (listener != null) {
                    listener.onDecline();
                }
                dismiss();
                break;
        }
    }

    /**
     * Matches visible rows and dividers to the number of destinations, placing the waiting-time
     * row after the last address row, with one divider before each extra row. It then always hands
     * off to setDialogData.
     */
    private void decideHowToCreateDialouge(ArrayList<Destinations> destinations) {
        Log.i(TAG, "decideHowToCreateDialogue");
        ArrayList<Destinations> destinationsArrayList = this.destinationsArrayList;
        // Reads the field, which is the same list onCreate passes in; any size other than 1, 2 or
        // 3 fills no addresses before setDialogData runs.
        int extraDestinations = destinationsArrayList.size();


        switch (extraDestinations) {
            case 1:
                Log.i(TAG, "decideHowToCreateDialogue => one extra second destinations");
                requestDetails = destinationsArrayList.get(0).getDestinationAddress();
                // With one address, the waiting-time row sits directly below it, separated by the
                // first divider.
                if (ongoingWaitingTime > 0) {

                    firstDottedDivider.setVisibility(View.VISIBLE);
                    waitingTimeTV.setVisibility(View.VISIBLE);
                    waitingTimeTV.setText(Html.fromHtml(getColoredString("زمان اضافه شده : ")
                            + getWaitingTimeInStandardMode(ongoingWaitingTime)));
                }

                break;
            case 2:
                Log.i(TAG, "decideHowToCreateDialogue => two extra second destinations");
                requestDetails = destinationsArrayList.get(0).getDestinationAddress();
                Log.i(TAG, "decideHowToCreateDialogue => two extra second destinations => request details => " + requestDetails);
                secondRequestDetails = destinationsArrayList.get(1).getDestinationAddress();
                // A second row and its divider appear only for a non-empty address. When the
                // second address is empty, the waiting-time row is not shown either.
                if (secondRequestDetails != null && !secondRequestDetails.isEmpty()) {
                    Log.i(TAG, "decideHowToCreateDialogue => if second request details " +
                            "is not null => set visibility View");
                    secondRequestDetailsTV.setVisibility(View.VISIBLE);
                    firstDottedDivider.setVisibility(View.VISIBLE);
                    if (ongoingWaitingTime > 0) {

                        secondDottedDivider.setVisibility(View.VISIBLE);
                        waitingTimeTV.setVisibility(View.VISIBLE);
                        waitingTimeTV.setText(Html.fromHtml(getColoredString("زمان اضافه شده : ")
                                + getWaitingTimeInStandardMode(ongoingWaitingTime)));
                    }
                } else {
                    secondRequestDetailsTV.setVisibility(View.GONE);
                    firstDottedDivider.setVisibility(View.GONE);
                }
                break;
            case 3:
                Log.i(TAG, "decideHowToCreateDialogue => three extra second destinations");
                requestDetails = destinationsArrayList.get(0).getDestinationAddress();
                secondRequestDetails = destinationsArrayList.get(1).getDestinationAddress();
                thirdRequestDetails = destinationsArrayList.get(2).getDestinationAddress();
                if (secondRequestDetails != null && !secondRequestDetails.isEmpty()) {
                    Log.i(TAG, "decideHowToCreateDialogue => if second request details " +
                            "is not null => set visibility View");
                    secondRequestDetailsTV.setVisibility(View.VISIBLE);
                    // In both branches the first divider stays visible, because the third row may
                    // still follow.
                    firstDottedDivider.setVisibility(View.VISIBLE);
                } else {
                    secondRequestDetailsTV.setVisibility(View.GONE);
                    firstDottedDivider.setVisibility(View.VISIBLE);

                }
                // The waiting-time row with its third divider appears only when the third address
                // is non-empty and time was added.
                if (thirdRequestDetails != null && !thirdRequestDetails.isEmpty()) {
                    Log.i(TAG, "decideHowToCreateDialogue => if second request details " +
                            "is not null => set visibility View");
                    thirdRequestDetailsTV.setVisibility(View.VISIBLE);
                    secondDottedDivider.setVisibility(View.VISIBLE);
                    if (ongoingWaitingTime > 0) {
                        thirdDottedDivider.setVisibility(View.VISIBLE);
                        waitingTimeTV.setVisibility(View.VISIBLE);
                        waitingTimeTV.setText(Html.fromHtml(getColoredString("زمان اضافه شده : ")
                                + getWaitingTimeInStandardMode(ongoingWaitingTime)));

                    }
                } else {
                    thirdRequestDetailsTV.setVisibility(View.GONE);
                    secondDottedDivider.setVisibility(View.GONE);

                }
                break;


        }
        // Runs after the address fields are filled, because setDialogData reads them to build the
        // row texts.
        setDialogData();
    }

    /**
     * Turns minutes into readable text. For example, 45 gives "45" with the minute word, 120 gives
     * "2" with the hour word, and 90 gives "1" hour and "30" minutes, joined by the connector.
     * Zero gives the no-stop text, though callers here never pass zero.
     */
    private String getWaitingTimeInStandardMode(int waitingTimeInMinute) {
        StringBuilder stringBuilder = new StringBuilder();

        if (waitingTimeInMinute == 0) {

            return stringBuilder.append("بدون توقف").toString();

        } else if (waitingTimeInMinute < 60) {


            return stringBuilder.append(waitingTimeInMinute).append(" دقیقه ").toString();


        } else {


            // Integer division and remainder split the total; for example, 135 gives hours 2 and
            // minutes 15.
            int hours = waitingTimeInMinute / 60;
            int minutes = waitingTimeInMinute % 60;
            if (minutes == 0) {
                return stringBuilder.append(hours).append(" ساعت ").toString();

            } else {

                return stringBuilder.append(hours).append(" ساعت و ").append(minutes).append(" دقیقه ").toString();


            }

        }
    }

    /**
     * Appends to the shared views field and returns it, so a second call would add every view
     * twice. The dividers are left out because they carry no text.
     */
    private ArrayList addUIElementsToList() {
        views.add(requestTypeTv);
        views.add(requestDetailsTv);
        views.add(secondRequestDetailsTV);
        views.add(thirdRequestDetailsTV);
        views.add(extraPriceDesTv);
        views.add(extraPriceTv);
        views.add(totalPriceDesTv);
        views.add(totalPriceTv);
        views.add(waitingTimeTV);
        views.add(acceptRequestBtn);
        views.add(declineRequestBtn);
        return views;
    }

    /**
     * Loads the typeface once for the asset path and assigns it to each view in the list; views of
     * any other type are skipped.
     */
    private void setViewElementsTypeFaceIranSans(List<View> viewList) {
        final String path = "fonts/iran_sans_mobile.ttf";
        final Typeface typeFace = Functions.getTypeFace(path);

        for (View view : viewList) {

            if (view instanceof Button) {
                ((Button) view).setTypeface(typeFace);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeFace);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeFace);
            }
        }
    }
}
