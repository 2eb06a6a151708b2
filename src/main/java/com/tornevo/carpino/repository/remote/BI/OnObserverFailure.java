package com.tornevo.carpino.repository.remote.BI;

/**
 * Single callback for a failed call; the throwable carries the cause.
 */
public interface OnObserverFailure {
    // Passes the error of a failed service call on to the caller.
    void onFail(Throwable throwable);
}
