/*
 * Turns a NeksoException whose numeric code names a ride cancellation into a CancelRideException
 * that carries a CancellationReason, so callers can branch on the reason instead of raw codes. The
 * no-argument constructor leaves the reason at NONE. create builds one with a specific reason, and
 * the setter can change it later.
 */
package com.tornevo.carpino.repository.remote.HttpExceptions;

import com.tornevo.carpino.repository.LocalModel.CancellationReason;

public class CancelRideException extends NeksoException {
    public static final String DETAIL_MESSAGE = "CANCELLED_RIDE";
    /**
     * Defaults to NONE, so an exception built without a reason never returns null from the getter.
     */
    private CancellationReason cancellationReason = CancellationReason.NONE;

    public CancelRideException() {
        super(DETAIL_MESSAGE);
    }

    public CancelRideException(CancellationReason cancellationReason) {
        super(DETAIL_MESSAGE);
        this.cancellationReason = cancellationReason;
    }

    // Maps server cancellation codes to a CancelRideException; anything else is returned unchanged.
    public static Throwable create(Throwable e_) {
        Throwable e = e_;
        if (e instanceof NeksoException) {
            NeksoException neksoException = (NeksoException) e;
            // getCode is 0 unless setCode was called on the source exception, and 0 matches no
            // case, so such exceptions come back unchanged.
            switch (neksoException.getCode()) {
                // 625 is also the value of RIDE_ILLEGAL_STATUS_CHANGE, so that server code maps to
                // AUTO_CANCELLED as well.
                case NeksoException.RIDE_CANCELLED: {
                    e = new CancelRideException(CancellationReason.AUTO_CANCELLED);
                    break;
                }
                case 641: {
                    e = new CancelRideException(CancellationReason.NO_SHOW);
                    break;
                }
                case 642: {
                    e = new CancelRideException(CancellationReason.COUNTERPART_NO_SHOW);
                    break;
                }
                case 643: {
                    e = new CancelRideException(CancellationReason.ONGOING_PROBLEM);
                    break;
                }
                case 644: {
                    e = new CancelRideException(CancellationReason.COUNTERPART_ONGOING_PROBLEM);
                    break;
                }
            }

        }
        return e;
    }

    public CancellationReason getCancellationReason() {
        return cancellationReason;
    }

    public void setCancellationReason(CancellationReason cancellationReason) {
        this.cancellationReason = cancellationReason;
    }
}
