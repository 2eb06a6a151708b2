/*
 * Supplies the serialVersionUID that the model classes reuse.
 */
package com.tornevo.carpino.models;

import java.io.Serializable;

public interface Constants extends Serializable {
    long SERIAL_VERSION_UID = 8774L;
}
