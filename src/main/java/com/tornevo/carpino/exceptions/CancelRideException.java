/*
 * Carries the reason a ride was cancelled, and turns server errors whose code marks a cancellation
 * into that form. create reads the code of a NeksoException and swaps in a CancelRideException
 * with the matching CancellationReason; any other throwable, or a code without a case, passes
 * through unchanged.
 */
package com.tornevo.carpino.exceptions;

import com.tornevo.carpino.models.CancellationReason;

public class CancelRideException extends NeksoException
{
    public static final String       DETAIL_MESSAGE     = "CANCELLED_RIDE";
    /**
     * Defaults to NONE, so the no-argument constructor yields a cancellation with no stated
     * reason.
     */
    private             CancellationReason cancellationReason = CancellationReason.NONE;

    public CancelRideException()
    {
        super(DETAIL_MESSAGE);
    }

    public CancelRideException(CancellationReason cancellationReason)
    {
        super(DETAIL_MESSAGE);
        this.cancellationReason = cancellationReason;
    }

    /**
     * Matches on getCode, not getError, so only exceptions whose code was set can convert, and the
     * replacement does not keep the original as its cause. For example code 642 yields
     * COUNTERPART_NO_SHOW, while code 0 returns e itself.
     */
    public static Throwable create(Throwable e)
    {
        if (e instanceof NeksoException)
        {
            switch (((NeksoException) e).getCode())
            {
                case NeksoException.RIDE_ILLEGAL_STATUS_CHANGE:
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

    public CancellationReason getCancellationReason()
    {
        return cancellationReason;
    }

    public void setCancellationReason(CancellationReason cancellationReason)
    {
        this.cancellationReason = cancellationReason;
    }
}
