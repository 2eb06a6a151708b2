package com.tornevo.carpino.tools.RxTools;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * Handler for retryWhen: resubscribes after a fixed delay until maxRetries retries have been made,
 * then passes the last error downstream.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final long retryDelayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetries, long retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> attempts) {
        // With maxRetries 3, errors one to three each wait and resubscribe, and the fourth error
        // goes downstream: four attempts in all. With 0, the first error passes straight through.
        return attempts.flatMap(throwable -> {
            // The count lives in this instance, so each chain needs its own RetryWithDelay.
            if (++retryCount <= maxRetries) {
                // The timer's single item is what triggers the resubscription.
                return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.error(throwable);
        });
    }
}
