/*
 * NeksoException subtype with message MERCADOPAGO_EXCEPTION whose constructor stores the given
 * number in the inherited error field, leaving code at 0.
 */
package com.teldania.nekso.exceptions;

public class MercadoPagoException extends NeksoException {
    public static final String DETAIL_MESSAGE = "MERCADOPAGO_EXCEPTION";

    public MercadoPagoException( int code ) {
        super(DETAIL_MESSAGE);
        setError(code);
    }

    public static MercadoPagoException create( int code ){
        return new MercadoPagoException(code);
    }
}
