/*
 * Names the fixed set of ongoing-message kinds, with NONE first; ordinal() follows declaration
 * order.
 */
package com.tornevo.carpino.models;

public enum OngoingMessageType {
    NONE, OK_WAIT, ARRIVAL_DELAYED, ONGOING, PLEASE_WAIT, IN_LOCATION, CUSTOM_MESSAGE, CALL_ME, WHERE_ARE_YOU;


    private static final long serialVersionUID = 8774L;
}
