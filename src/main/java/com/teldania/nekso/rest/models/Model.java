/*
 * Serializable contract for REST models identified by a string id, which IdSerializer writes out.
 */
package com.teldania.nekso.rest.models;

import java.io.Serializable;

public interface Model extends Serializable {

    String getId();

}
