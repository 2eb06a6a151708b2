/*
 * Marks a serializable remote model that exposes a string identifier.
 */
package com.tornevo.carpino.repository.remote.Model;

import java.io.Serializable;

public interface Model extends Serializable {
    String getId();
}
