/*
 * Exception with the fixed MQTT_EXCEPTION message; create stores its argument as the inherited
 * error, and the cast is sound because putError returns this.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

public class MQTTException extends NeksoException {

    public static final String DETAIL_MESSAGE = "MQTT_EXCEPTION";

    public MQTTException() {
        super(DETAIL_MESSAGE);
    }

    public static MQTTException create(int what) {
        return (MQTTException) new MQTTException().putError(what);
    }
}
