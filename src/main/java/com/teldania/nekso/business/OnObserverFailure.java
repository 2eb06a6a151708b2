/*
 * Callback interface whose one method receives the Throwable from a failed observer.
 */
package com.teldania.nekso.business;

public interface OnObserverFailure {
    void onFail(Throwable ex);
}
