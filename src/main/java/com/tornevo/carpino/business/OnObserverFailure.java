/*
 * Callback that receives the Throwable when an observed operation fails.
 */
package com.tornevo.carpino.business;

public interface OnObserverFailure {

    void onFail(Throwable ex);

}
