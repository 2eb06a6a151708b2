/*
 * Base exception for the remote layer. Every subclass here passes a fixed detail message to its
 * constructor, and each instance carries two separate integers: a server code read with getCode,
 * and an error value set through putError or setError. The static create turns an HTTP status into
 * the matching subclass and falls back to UnexpectedException. The integer constants name server
 * codes that callers compare against getCode, as CancelRideException.create does with
 * RIDE_CANCELLED.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

import com.tornevo.carpino.Constants;
import java.net.HttpURLConnection;

public class NeksoException extends Exception {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
    /**
     * Application codes sent by the server, distinct from HTTP statuses; most lie in 603-689 and
     * the corporation codes in 911-925. RIDE_CANCELLED and RIDE_ILLEGAL_STATUS_CHANGE share 625,
     * so a switch may list only one of them as a case label.
     */
    public static final int TOKEN_INVALID = 616;
    public static final int RIDE_CANCELLED = 625;
    public static final int REFRESH_TOKEN_INVALID = 630;
    public static final int USER_IN_REVIEW = 631;
    public static final int USER_REJECTED = 632;
    public static final int ENTITY_NOT_VALID = 603;
    public static final int RIDE_ILLEGAL_STATUS_CHANGE = 625;
    public static final int USER_APPROVAL_EXPIRED = 633;
    public static final int USER_STATUS_SUSPENDED = 612;
    public static final int CONTROLLER_SUSPENDED = 636;
    public static final int USER_ALREADY_EXIST = 622;
    public static final int INVALID_CREDENTIALS = 619;
    public static final int UNSUPPORTED_VERSION = 620;
    public static final int EMAIL_NOT_VERIFIED = 606;
    public static final int USER_PENDING_RESIGNATION = 635;
    public static final int DRIVER_UNAVAILABLE = 639;
    public static final int DEVICEID_COUNT_IS_EXCEED = 689;
    public static final int REFERENCE_CODE_INVALID = 672;
    public static final int PAYMENT_ERROR_MAX_ATTEMPS = 659;
    public static final int PAYMENT_ERROR_OTHER = 660;
    public static final int NATIONALCODE_NEED = 669;
    public static final int NATIONALCODE_ALREADY_USED = 668;
    public static final int PHONE_ALREADY_USED = 667;
    public static final int FACEBOOK_EMAIL_ALREADY_USED = 666;
    public static final int INVALID_STATUS_CHANGE = 637;
    public static final int INVALIED_RIDE_STATUS_CHANGE = 629;
    public static final int VALIDATION_CODE_INVALID = 646;
    public static final int PICKUP_iS_OUT_OF_OUR_CITIES = 682;
    public static final int DISTANCE_CALCULATION_ERROR = 685;
    public static final int DRIVER_CANNOT_ACCEPT_THIS_RIDE = 681;
    public static final int RIDE_IN_PROCESS = 627;
    public static final int PASSENGER_IS_ALREADY_IN_CORPORATION = 911;
    public static final int PASSENGER_EMPLOYEE_NOT_FOUND = 912;
    public static final int CORPORATIONN_NOT_FOUND = 915;
    public static final int CORPORATION_UNIT_CREDIT_IS_NOT_ENOUGH = 925;
    public static final int PASSENGER_MAIN_BALANCE_IS_EXCEED = 913;
    public static final int PASSENGER_CRITERIA_DOSNT_MATCH = 914;
    public static final int RIDE_SHOULDNT_HAVE_COUPON = 916;
    public static final int PASSENGER_DOESNT_HAVE_CORPORATION = 918;
    public static final int PAYMENT_TYPE_IS_CORPORATION = 917;


    /**
     * Stays 0 until setCode is called; create(int) does not store the status it was given here.
     */
    private int code;
    /**
     * Kept separate from code; MQTTException.create fills it through putError.
     */
    private int error;
    /**
     * Copy of the message passed to Exception, kept so setDetailMessage can change what
     * getDetailMessage returns while getMessage keeps the original.
     */
    private String detailMessage;

    public NeksoException(String detailMessage) {
        super(detailMessage);
        this.detailMessage = detailMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns this so the call can be chained onto a constructor, as in MQTTException.create.
     */
    public NeksoException putError(int error) {
        this.error = error;
        return this;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public static NeksoException create(int code) {
        // Example: 404 returns a NotFoundException, while 503 falls to default and returns an
        // UnexpectedException. The NotAcceptable and PreconditionFailed labels are their CODE
        // constants, 406 and 412.
        switch (code) {
            case NotAcceptableException.CODE:
                return NotAcceptableException.create();
            case PreconditionFailedException.CODE:
                return PreconditionFailedException.create();
            case 417:
                return ExpectationFailException.create();
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return UnauthorizedException.create();
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return BadRequestException.create();
            case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                return PaymentRequiredException.create();
            case HttpURLConnection.HTTP_NOT_FOUND:
                return NotFoundException.create();
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return ServerUnavailableException.create();

            default:
                return UnexpectedException.create();
        }
    }
}
