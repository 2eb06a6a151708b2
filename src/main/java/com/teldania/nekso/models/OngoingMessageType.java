/*
 * Six fixed kinds of ongoing message, identified by constant name.
 */
package com.teldania.nekso.models;

public enum OngoingMessageType {

    OK_WAIT,
    ARRIVAL_DELAYED,
    ONGOING,
    PLEASE_WAIT,
    IN_LOCATION,
    SEND_SMS;

    private static final long serialVersionUID = 8774L;

}
