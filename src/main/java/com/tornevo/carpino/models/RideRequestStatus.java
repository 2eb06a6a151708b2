package com.tornevo.carpino.models;

/**
 * Enumerator literals for possible status for RideRequest
 */
public enum RideRequestStatus {
	/**
	 * Requests begin in PENDING, and wasRejected and isClosed check REJECTED and CLOSED.
	 */
	PENDING,
	ACCEPTED,
	REJECTED,
	CLOSED;
	
	/**
	 * An enum is always serialized by name, so this field has no effect on its serialized form.
	 */
	private static final long serialVersionUID = 8774L;
}
