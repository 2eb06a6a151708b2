/*
 * Marker interface with no methods of its own.
 */
package com.tornevo.carpino.repository.remote.BI;

public interface MockBI {
}
