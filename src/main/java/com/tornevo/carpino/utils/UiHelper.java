/*
 * Declares UiHelper, a public class that has no fields or methods.
 */
package com.tornevo.carpino.utils;

public class UiHelper {
}
