/*
 * Exception for a cancelled ride that carries a CancellationReason. The static create turns a
 * NeksoException with one of five server codes into this type with the matching reason, and hands
 * every other Throwable back unchanged.
 */
package com.teldania.nekso.exceptions;

import com.teldania.nekso.models.CancellationReason;

public class CancelRideException extends NeksoException {
    private CancellationReason cancellationReason;
    public static final String DETAIL_MESSAGE = "CANCELLED_RIDE";

    /**
     * The switch reads getCode(), so only a NeksoException whose code was set can match: code 641
     * yields NO_SHOW and code 625 yields AUTO_CANCELLED, while code 0 or 500 falls through and the
     * same object is returned.
     */
    public static Throwable create( Throwable e){
        if(e instanceof  NeksoException ){
            switch (((NeksoException) e).getCode()) {
                case NeksoException.RIDE_CANCELLED:
                    e = new CancelRideException(CancellationReason.AUTO_CANCELLED);
                    break;
                case 641:
                    e = new CancelRideException(CancellationReason.NO_SHOW);
                    break;
                case 642:
                    e = new CancelRideException(CancellationReason.COUNTERPART_NO_SHOW);
                    break;
                case 643:
                    e = new CancelRideException(CancellationReason.ONGOING_PROBLEM);
                    break;
                case 644:
                    e = new CancelRideException(CancellationReason.COUNTERPART_ONGOING_PROBLEM);
                    break;
            }
        }
        return e;
    }

    public CancelRideException(CancellationReason cancellationReason ) {
        super(DETAIL_MESSAGE);
        this.cancellationReason = cancellationReason;
    }

    public CancellationReason getCancellationReason() {
        return cancellationReason;
    }

    public void setCancellationReason(CancellationReason cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    /**
     * Leaves the reason null until setCancellationReason is called.
     */
    public CancelRideException( ) {
        super(DETAIL_MESSAGE);
    }
}
