/*
 * Forwards each item picked from a SendMessageToPassengerAdapter to
 * DialogHelper.lambdaOnItemSelected, together with the selections array, item list, checked array
 * and text field captured at creation.
 */
package com.tornevo.carpino.utils;

import android.widget.EditText;

import com.tornevo.carpino.adapters.SendMessageToPassengerAdapter;

import java.util.ArrayList;

final class ItemSelectedListener implements SendMessageToPassengerAdapter.OnItemSelectedListener {
  private final int[] selections;
  private final ArrayList items;
  private final Boolean[] checked;
  private final EditText input;

  private ItemSelectedListener(int[] selections, ArrayList items, Boolean[] checked,
      EditText input) {
    this.selections = selections;
    this.items = items;
    this.checked = checked;
    this.input = input;
  }

  public static SendMessageToPassengerAdapter.OnItemSelectedListener create(int[] selections,
      ArrayList items, Boolean[] checked, EditText input) {
    return new ItemSelectedListener(selections, items, checked, input);
  }

  @Override
  public void onSelectedItemClick(String clickedItem) {
    // The arrays and list are the caller's own references, so any change made to them here is seen
    // by every other holder of the same instances.
    DialogHelper.lambdaOnItemSelected(selections, items, checked, input, clickedItem);
  }
}
