/*
 * Callbacks fired by the dialog's buttons just before it is dismissed.
 */
package com.tornevo.carpino.views;

public interface OngoingRequestDialogListener {
    public void onAccept();

    public void onDecline();
}
