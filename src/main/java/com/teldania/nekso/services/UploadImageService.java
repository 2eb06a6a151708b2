/*
 * Turns bitmaps into stored image files on an IO scheduler and passes the resulting list to a
 * foreground service, which uploads the images one after another through the image business
 * delegate. Each upload starts only after the previous one has emitted. Each successful upload is
 * added to a shared synchronized list, and the progress notification is refreshed. On failure,
 * only the images not yet uploaded are chained again, for at most three attempts per start
 * command. At the end the service broadcasts either the uploaded list as JSON or a refresh
 * request, and a static status string records whether it is started or stopped.
 */
package com.teldania.nekso.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.teldania.nekso.Constants;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.models.BitmapImage;
import com.teldania.nekso.models.Image;
import com.teldania.nekso.notifications.UploadImageNotification;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.JSONParser;
import com.teldania.nekso.utils.RxHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class UploadImageService extends Service implements OnObserverFailure {
    private ArrayList<Image> mImages;
    private boolean mPersist;

    /**
     * The status is static, so it is shared by every instance and by callers. It starts as the
     * stop action, becomes the start action once onStartCommand has scheduled the upload, and goes
     * back to stop in onDestroy.
     */
    private static AtomicReference<String> mServiceStatus = new AtomicReference<>("com.teldania.nekso.driver.intent.action.STOP_SERVICE");

    /**
     * Nothing runs until the returned Observable is subscribed. When every conversion has emitted,
     * the images carrying their paths are collected into a list and sent to the service as extras,
     * and true is emitted.
     */
    public static Observable<Boolean> startService(@NonNull Context context, boolean persist, @NonNull BitmapImage... images) {
        int countImages = 0;
        List<Observable<Image>> obs = new ArrayList<>();
        for (BitmapImage img : images) {
            if (img.getImage() != null) {
                countImages++;
                obs.add(Functions.fromBitmap(context, img.getImage())
                        .subscribeOn(Schedulers.io())
                        .map(img::putPath));
            }
        }
        // Entries with no bitmap are skipped, so three entries with two null bitmaps give a count
        // of 1; with zero it emits true without starting the service.
        if (countImages == 0) {
            return Observable.just(true);
        }
        // combineLatest hands back an Object array, so it is flattened, cast back to Image and
        // gathered into a list.
        return Observable.combineLatest(obs, objects -> objects)
                .flatMap(objects -> Observable.from(objects)).cast(Image.class).toList()
                .flatMap((imgs) -> {
                    Intent in = new Intent(context, UploadImageService.class)
                            .putExtra("com.teldania.nekso.intent.data.CREATE_IMAGE", persist)
                            .putParcelableArrayListExtra("com.teldania.nekso.intent.data.UPLOAD_IMAGE", (ArrayList<? extends Parcelable>) imgs);
                    context.startService(in);
                    return Observable.just(true);
                });
    }

    public static void stopService(@NonNull Context context) {
        Intent in = new Intent(context, UploadImageService.class);
        context.stopService(in);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Subscription mSubscription;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mImages = (ArrayList<Image>) intent.getSerializableExtra("com.teldania.nekso.intent.data.UPLOAD_IMAGE");
        // The keys match those written in startService; a missing persist flag counts as true.
        mPersist = intent.getBooleanExtra("com.teldania.nekso.intent.data.CREATE_IMAGE", true);
        // A new start command cancels any running chain and resets progress and the attempt
        // counter, so every intent begins at zero.
        RxHelper.unsubscribeIfNotNull(mSubscription);
        uploaded.clear();
        count.set(0);
        startForeground(3333, UploadImageNotification.build(this, 0, mImages.size()));
        executeUpload();
        mServiceStatus.set("com.teldania.nekso.driver.intent.action.START_SERVICE");
        // If the process is killed, the system redelivers this intent and the upload restarts from
        // an empty list.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        mServiceStatus.set("com.teldania.nekso.driver.intent.action.STOP_SERVICE");
        RxHelper.unsubscribeIfNotNull(mSubscription);
        super.onDestroy();
    }

    /**
     * Appended from the upload callbacks and read in the subscriber and in onFail; the
     * synchronized wrapper guards each single call.
     */
    private List<Image> uploaded = Collections.synchronizedList(new ArrayList<>());
    // number of upload attempts, used to limit retries in onFail
    private AtomicInteger count = new AtomicInteger(0);

    /**
     * Builds one sequential chain over the images not yet in uploaded, and marks an image as a
     * creation when it has no id. For example, with A, B and C where A is already uploaded, the
     * chain is B and then C; if nothing is left, the service stops.
     */
    private void executeUpload() {
        count.addAndGet(1);
        Observable<Image> observable = null;
        for (int i = 0; i < mImages.size(); i++) {
            final Image image = mImages.get(i);
            if (!uploaded.contains(image)) {
                if (observable == null) {
                    observable = create(image, image.getId() == null);
                } else {
                    observable = flatMap(observable, image, image.getId() == null);
                }
            }
        }
        if (observable != null) {
            RxHelper.unsubscribeIfNotNull(mSubscription);
            UploadImageNotification.notify(this, uploaded.size(), mImages.size());
            mSubscription = observable.subscribe((data) -> {
                // This runs on every emission from the end of the chain, but the service finishes
                // only once the uploaded count reaches the total.
                if (uploaded.size() == mImages.size()) {
                    if (mPersist) {
                        // The JSON goes in the same extra key that UploadedImageReceiver reads.
                        sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.IMAGE_UPLOADED").putExtra("com.teldania.nekso.intent.data.UPLOAD_IMAGE", JSONParser.writeValueAString(uploaded)));
                    } else {
                        Constants.BUSINESS_DELEGATE.getImageBI().clearCache(this);
                        sendBroadcast(new Intent("com.teldania.nekso.driver.intent.data.REFRESH_IMAGES"));
                    }
                    stopSelf();
                }
            }, RxHelper.onFail(this));
        } else {
            stopSelf();
        }
    }

    @Override
    public void onFail(Throwable throwable) {
        // The counter is 1 after the first attempt: a failure then retries (count 2), a second
        // failure retries again (count 3), and a third failure stops the service and broadcasts
        // the failure.
        if (uploaded.size() < mImages.size() && count.get() < 3) {
            executeUpload();
        } else {
            stopSelf();
            sendBroadcast(new Intent("com.teldania.nekso.driver.intent.action.IMAGE_FAIL_UPLOAD"));
        }
    }

    private Observable<Image> create(final Image image, boolean creation) {
        return Constants.BUSINESS_DELEGATE.getImageBI().upload(image, "drivers", creation)
                .doOnNext((img) -> {
                    // What is recorded is the image returned by the upload, not the one passed in.
                    uploaded.add(img);
                    UploadImageNotification.notify(this, uploaded.size(), mImages.size());
                });
    }

    private Observable<Image> flatMap(Observable<Image> obs, final Image image, boolean creation) {
        // The previous value is ignored; flatMap is used only so that this upload waits for the
        // earlier one.
        return obs.flatMap((im) -> create(image, creation));
    }

    public static synchronized String getStatus() {
        return mServiceStatus.get();
    }

    public static boolean isStarted() {
        // The comparison ignores case and reads the shared static status.
        return "com.teldania.nekso.driver.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped() {
        return "com.teldania.nekso.driver.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }
}
