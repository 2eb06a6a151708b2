/*
 * Stores the constructor's int through setError; the explicit import makes its superclass the
 * HttpExceptions NeksoException from the remote package, not this package's class.
 */
package com.tornevo.carpino.exceptions;

import com.tornevo.carpino.repository.remote.HttpExceptions.NeksoException;

public class MercadoPagoException extends NeksoException
{
    public static final String DETAIL_MESSAGE = "MERCADOPAGO_EXCEPTION";

    public MercadoPagoException(int error)
    {
        super(DETAIL_MESSAGE);

        setError(error);
    }

    public static MercadoPagoException create(int error)
    {
        return new MercadoPagoException(error);
    }

}
