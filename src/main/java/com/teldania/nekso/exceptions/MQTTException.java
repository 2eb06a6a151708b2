/*
 * NeksoException subtype with message MQTT_EXCEPTION; create records the given number in the
 * inherited error field via putError.
 */
package com.teldania.nekso.exceptions;

public class MQTTException extends NeksoException {
    public static final String DETAIL_MESSAGE = "MQTT_EXCEPTION";

    public MQTTException( ) {
        super(DETAIL_MESSAGE);
    }

    public static MQTTException create( int error ){
        // putError returns the same instance, so the cast to MQTTException always succeeds.
        return (MQTTException) new MQTTException().putError(error);
    }
}
