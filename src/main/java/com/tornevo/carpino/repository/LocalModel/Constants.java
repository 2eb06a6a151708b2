/*
 * Supplies the serialVersionUID value that several model classes reuse as their own.
 */
package com.tornevo.carpino.repository.LocalModel;

import java.io.Serializable;

public interface Constants extends Serializable {

    long SERIAL_VERSION_UID = 8774L;

}
