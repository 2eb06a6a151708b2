/*
 * create stores the given int in the error field through putError and leaves code at zero, all
 * under the MQTT_EXCEPTION message.
 */
package com.tornevo.carpino.exceptions;

public class MQTTException extends NeksoException {


    public static final String DETAIL_MESSAGE = "MQTT_EXCEPTION";

    public MQTTException() {

        super(DETAIL_MESSAGE);
    }

    public static MQTTException create(int error) {
        MQTTException e = new MQTTException();
        e.putError(error);
        return e;
    }
}
