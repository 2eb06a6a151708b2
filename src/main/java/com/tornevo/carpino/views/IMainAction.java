/*
 * Receives a main event, described by an integer state value.
 */
package com.tornevo.carpino.views;

public interface IMainAction {
    public void onMainEvent(int state);
}
