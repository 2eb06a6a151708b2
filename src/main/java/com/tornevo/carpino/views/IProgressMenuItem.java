/*
 * Shows or hides a progress indicator inside a menu item.
 */
package com.tornevo.carpino.views;

public interface IProgressMenuItem {
    public void showProgressMenuItem(boolean showProgressMenuItem);

}
