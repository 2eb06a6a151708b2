package com.tornevo.carpino.repository.LocalModel;

/**
 * Six cancellation reasons, NONE among them; Java serializes enum constants by name.
 */
public enum CancellationReason {
    NO_SHOW, COUNTERPART_NO_SHOW, AUTO_CANCELLED, NONE, ONGOING_PROBLEM, COUNTERPART_ONGOING_PROBLEM;

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
}
