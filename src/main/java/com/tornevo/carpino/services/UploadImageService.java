/*
 * Runs as a started foreground service that uploads a batch of images one after another and
 * reports the outcome by broadcast. The static startService saves each bitmap to a path and passes
 * the list in the start intent. onStartCommand resets the per-run state, reads the list back and
 * calls executeUpload, which chains an upload for each image not yet in uploaded. On error, onFail
 * either stops with a failure broadcast or calls executeUpload again, which rebuilds the chain
 * from the images still missing. A static status string, read by getStatus, isStarted and
 * isStopped, marks whether a run is active.
 */
package com.tornevo.carpino.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tornevo.carpino.Constants;
import com.tornevo.carpino.notifications.UploadImageNotification;
import com.tornevo.carpino.repository.LocalModel.BitmapImage;
import com.tornevo.carpino.repository.LocalModel.Image;
import com.tornevo.carpino.repository.remote.BI.OnObserverFailure;
import com.tornevo.carpino.repository.remote.HttpExceptions.ServerUnavailableException;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.JSONParser;
import com.tornevo.carpino.tools.RxTools.DisposableManager;
import com.tornevo.carpino.tools.RxTools.RxHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class UploadImageService extends Service implements OnObserverFailure {
    private static final String TAG = UploadImageService.class.getSimpleName();

    /**
     * Read from the start intent: true sends the uploaded list in a broadcast when done, while
     * false clears the image cache and asks for a refresh instead.
     */
    private boolean mPersist;
    private ArrayList<Image> mImages;
    /**
     * Holds the images returned by successful uploads in the current run and is kept across
     * retries so that a retry skips them; only onStartCommand clears it.
     */
    private List<Image> uploaded;
    private Disposable mSubscription;
    /**
     * Counts the executeUpload calls in the current run; onFail retries only while it is below 3,
     * so a run makes at most three attempts.
     */
    private AtomicInteger count;
    /**
     * Static, so every instance and the static status methods share it; it holds the start action
     * string while a run is active and the stop string otherwise.
     */
    private static AtomicReference<String> mServiceStatus = new AtomicReference<>("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");

    public UploadImageService() {
        uploaded = Collections.synchronizedList(new ArrayList<Image>());
        count = new AtomicInteger(0);
    }

    public static Observable<Boolean> startService(Context context, boolean persist, BitmapImage... images) {
        // Only a batch of exactly two images is accepted; any other count emits false without
        // starting the service.
        if (images.length != 2)
            return Observable.just(false);
        ArrayList<Image> arrayList = new ArrayList<>();
        for (BitmapImage image : images) {
            // Blocks the calling thread until the bitmap has been turned into a path, so each path
            // is set before the list goes into the intent.
            image.putPath(Functions.fromBitmap(context, image.getImage()).blockingFirst());
            arrayList.add(image);
        }
        context.startService(new Intent(context, UploadImageService.class)
                .putExtra("com.tornevo.carpino.intent.data.CREATE_IMAGE", persist)
                .putParcelableArrayListExtra("com.tornevo.carpino.intent.data.UPLOAD_IMAGE", arrayList));
        // Emits true as soon as the start request is sent; it does not wait for the upload.
        return Observable.just(true);

    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, UploadImageService.class));
    }

    @Override
    public void onDestroy() {
        mServiceStatus.set("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
        DisposableManager.dispose(mSubscription);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start command abandons any upload still running and restarts the attempt count and
        // the uploaded list.
        DisposableManager.dispose(mSubscription);
        uploaded.clear();
        count.set(0);
        mImages = (ArrayList<Image>) intent.getSerializableExtra("com.tornevo.carpino.intent.data.UPLOAD_IMAGE");
        // A missing flag defaults to true, which selects the branch that broadcasts the result.
        mPersist = intent.getBooleanExtra("com.tornevo.carpino.intent.data.CREATE_IMAGE", true);
        // The service goes foreground with a notification showing 0 of the batch size before any
        // upload starts.
        startForeground(3333, UploadImageNotification.notifyOreo(UploadImageService.this, 0, mImages.size()));
        executeUpload();
        mServiceStatus.set("com.tornevo.carpino.carpino.intent.action.START_SERVICE");
        // If the process is killed, START_REDELIVER_INTENT makes the system restart the service
        // with the same intent, and the batch is uploaded again from the start.
        return START_REDELIVER_INTENT;
    }

    private void executeUpload() {
        // Counts this attempt first, so the first call sets it to 1 and the retry limit in onFail
        // sees the new value.
        count.addAndGet(1);
        Observable<Image> objectObservable = null;
        for (int i = 0; i < mImages.size(); i++) {
            Image image = mImages.get(i);
            // Images uploaded in an earlier attempt are skipped. The first remaining image starts
            // the chain and each later one is appended after it, in list order. An image with a
            // null id is uploaded with the persist flag set to true.
            if (!uploaded.contains(image))
                if (objectObservable == null)
                    objectObservable = create(image, image.getId() == null);
                else
                    objectObservable = flatMap(objectObservable, image, image.getId() == null);
        }
        // A null chain means every image is already in uploaded, so the service just stops.
        if (objectObservable != null) {
            DisposableManager.dispose(mSubscription);
            UploadImageNotification.notify(UploadImageService.this, uploaded.size(), mImages.size());
            // Only items from the last upload in the chain reach this callback. The batch counts
            // as done only when uploaded holds as many images as the batch, for example 2 of 2.
            mSubscription = objectObservable.subscribe(image -> {
                if (uploaded.size() == mImages.size()) {
                    if (mPersist)
                        sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.IMAGE_UPLOADED").putExtra("com.tornevo.carpino.intent.data.UPLOAD_IMAGE", JSONParser.writeValueAString(uploaded)));
                    else {
                        Constants.BUSINESS_DELEGATE.getImageBI().clearCache(this);
                        sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.data.REFRESH_IMAGES"));
                    }
                    stopSelf();
                }
            }, RxHelper.onFail(this));

        } else {
            stopSelf();
        }
    }

    @Override
    public void onFail(Throwable e) {
        // A server-unavailable error stops the service and sends the failure broadcast without
        // retrying.
        if (e instanceof ServerUnavailableException) {
            stopSelf();
            sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.IMAGE_FAIL_UPLOAD"));
        } else {
            // Trace: attempt 1 fails with count 1, so executeUpload runs again and sets 2. Another
            // failure retries with 3. A third failure finds 3, which is not below 3, so the
            // service gives up and sends the failure broadcast.
            if (uploaded.size() < mImages.size() && count.get() < 3)
                executeUpload();
            else {
                stopSelf();
                sendBroadcast(new Intent("com.tornevo.carpino.carpino.intent.action.IMAGE_FAIL_UPLOAD"));
            }
        }
    }

    private Observable<Image> create(Image image, boolean isPersist) {
        // Uploads to the "drivers" target. doOnNext records the result and advances the
        // notification before the next upload in the chain is started.
        return Constants.BUSINESS_DELEGATE.getImageBI().upload(image, "drivers", isPersist).doOnNext(image1 -> {
            uploaded.add(image1);
            UploadImageNotification.notify(UploadImageService.this, uploaded.size(), mImages.size());
        });
    }

    private Observable<Image> flatMap(Observable<Image> container, Image image, boolean isPersist) {
        // Each item that the earlier chain emits starts the upload of this image, so the uploads
        // run in sequence rather than in parallel.
        return container.flatMap(image1 -> create(image, isPersist));
    }


    public synchronized static String getStatus() {
        return mServiceStatus.get();
    }

    public static boolean isStarted(){
        // The comparison ignores case; isStopped makes the same check against the stop string.
        return "com.tornevo.carpino.carpino.intent.action.START_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }

    public static boolean isStopped(){
        return "com.tornevo.carpino.carpino.intent.action.STOP_SERVICE".equalsIgnoreCase(mServiceStatus.get());
    }
}
