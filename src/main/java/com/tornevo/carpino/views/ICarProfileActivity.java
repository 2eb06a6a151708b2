/*
 * Lets a car profile fragment be handed to its hosting activity.
 */
package com.tornevo.carpino.views;

import com.tornevo.carpino.ui.fragments.CarProfileFragment;

public interface ICarProfileActivity {
    abstract public void setCarProfileFragment(CarProfileFragment fragment);

}
