/*
 * Shows or hides a menu item that can be collapsed.
 */
package com.tornevo.carpino.views;

public interface ICollapsableMenuItem {
    public void showMenuItem(boolean showMenuItem);
}
