/*
 * Declares an empty final activity that adds nothing to DefaultActivity.
 */
package com.tornevo.carpino.ui.activities;

public final class CompleteProfileActivity extends DefaultActivity {

}
