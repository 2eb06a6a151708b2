/*
 * Lets a user profile fragment be handed to its hosting activity.
 */
package com.tornevo.carpino.views;

import com.tornevo.carpino.fragments.UserProfileFragment;

public interface IUserProfileActivity {
    abstract public void setUserProfileFragment(UserProfileFragment fragment);

}
