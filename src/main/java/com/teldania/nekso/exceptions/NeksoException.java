/*
 * Base checked exception for the app's failures. It keeps a string detail message plus two
 * integers: code, which CancelRideException.create compares against the response codes listed
 * here, and error, a separate number set by putError or setError. The static create maps an HTTP
 * status to one of the subclasses, each of which fixes its own detail message. Both integers start
 * at 0 and change only through the setters or putError.
 */
package com.teldania.nekso.exceptions;

public class NeksoException extends Exception {

    // central response codes
    public static final int TOKEN_INVALID = 616;
    public static final int USER_STATUS_SUSPENDED = 612;
    public static final int COUPON_NOT_VALID = 603;
    public static final int INVALID_STATUS_CHANGE = 637;
    public static final int CONTROLLER_SUSPENDED = 636;
    public static final int INVALID_CREDENTIALS = 619;
    public static final int PHONE_ALREADY_USED = 667;
    public static final int FACEBOOK_EMAIL_ALREADY_USED = 666;
    public static final int UNSUPPORTED_VERSION = 620;
    public static final int REFRESH_TOKEN_INVALID = 630;
    public static final int REFERENCE_CODE_INVALID = 672;
    public static final int DRIVER_UNAVAILABLE = 639;
    public static final int VALIDATION_CODE_INVALID = 646;
    public static final int EMAIL_NOT_VERIFIED = 606;
    public static final int USER_PENDING_RESIGNATION = 635;
    public static final int USER_IN_REVIEW = 631;
    public static final int USER_REJECTED = 632;
    public static final int USER_APPROVAL_EXPIRED = 633;
    public static final int NATIONALCODE_NEED = 669;
    public static final int NATIONALCODE_ALREADY_USED = 668;
    public static final int USER_ALREADY_EXIST = 622;
    /**
     * CancelRideException.create maps a NeksoException with this code to a CancelRideException
     * with reason AUTO_CANCELLED.
     */
    public static final int RIDE_CANCELLED = 625;
    public static final int RIDE_IN_PROCESS = 627;
    public static final int PAYMENT_ERROR_MAX_ATTEMPS = 659;
    public static final int PAYMENT_ERROR_OTHER = 660;

    /**
     * Fixed so a serialized instance still reads back after compatible changes to the class.
     */
    private static final long serialVersionUID = 8774L;

    private int code;
    private int error;

    /**
     * Copy of the constructor message; setDetailMessage changes only this field, while
     * getMessage() keeps the value passed to super.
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
     * Same as setError but returns this, so it can be chained after a constructor as
     * MQTTException.create does.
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

    // maps an HTTP status to its exception
    public static NeksoException create(int code){
        NeksoException exception;
        // Statuses without a case, such as 403 or 503, fall to UnexpectedException; the returned
        // exception's code and error stay 0, since nothing here sets them.
        switch (code){
            case 400:
                exception = BadRequestException.create();
                break;
            case 401:
                exception = UnauthorizedException.create();
                break;
            case 402:
                exception = PaymentRequiredException.create();
                break;
            case 404:
                exception = NotFoundException.create();
                break;
            case 417:
                exception = ExpectationFailException.create();
                break;
            case 412:
                exception = PreconditionFailedException.create();
                break;
            case 406:
                exception = NotAcceptableException.create();
                break;
            case 500:
                exception = ServerUnavailableException.create();
                break;
            default:
                exception = UnexpectedException.create();
        }
        return exception;
    }
}
