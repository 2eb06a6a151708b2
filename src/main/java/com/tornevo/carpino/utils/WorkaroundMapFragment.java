/*
 * Declares an empty class with no fields or methods.
 */
package com.tornevo.carpino.utils;

public class WorkaroundMapFragment
{
}
