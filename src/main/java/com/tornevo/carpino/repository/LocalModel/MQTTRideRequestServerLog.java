/*
 * Pairs a ride request with a client decision record as a Message subtype parameterized by its own
 * type. Jackson binds both fields directly and writes them under the keys server_request and
 * client_decision, ignoring unknown keys when reading.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MQTTRideRequestServerLog extends Message<MQTTRideRequestServerLog> {

	/**
	 * The JSON key differs from the field name, so renaming the field does not change the wire
	 * format.
	 */
	@JsonProperty("server_request")
	private              MQTTRideRequest mqttRideRequest;
	@JsonProperty("client_decision")
	private ClientDecisionLog clientDecisionLog;

	private static final long   serialVersionUID = Constants.SERIAL_VERSION_UID;
	private static       String TAG              = MQTTRideRequestServerLog.class.getName();

	public MQTTRideRequest getMqttRideRequest () {
		return mqttRideRequest;
	}

	public void setMqttRideRequest ( MQTTRideRequest mqttRideRequest ) {
		this.mqttRideRequest = mqttRideRequest;
	}

	public ClientDecisionLog getClientDecisionLog () {
		return clientDecisionLog;
	}

	public void setClientDecisionLog ( ClientDecisionLog clientDecisionLog ) {
		this.clientDecisionLog = clientDecisionLog;
	}
}
