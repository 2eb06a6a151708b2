/*
 * Provides the network interceptor hook, overridden here to return null.
 */
package com.tornevo.carpino.rest;

import okhttp3.Interceptor;

public final class HTTPHelper extends DefaultHTTPHelper {
    @Override
    public Interceptor getNetworkInterceptor() {
        return null;
    }
}
