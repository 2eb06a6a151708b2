/*
 * Lists nine message kinds as enum constants, with no attached data or behaviour.
 */
package com.tornevo.carpino.repository.LocalModel;

public enum OngoingMessageType {
	NONE,
	OK_WAIT,
	ARRIVAL_DELAYED,
	ONGOING,
	PLEASE_WAIT,
	IN_LOCATION,
	CUSTOM_MESSAGE,
	CALL_ME,
	WHERE_ARE_YOU;
	private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
}
