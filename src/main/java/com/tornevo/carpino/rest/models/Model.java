/*
 * Serializable REST model identified by a string id, which IdSerializer writes out.
 */
package com.tornevo.carpino.rest.models;

import java.io.Serializable;

public interface Model extends Serializable {

    String getId();

}
