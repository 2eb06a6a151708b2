/*
 * Base fragment that hosts a MapView, forwards lifecycle callbacks to it, and exposes the map and
 * its events as Rx streams. When the async map arrives it is stored in mMap, configured, handed to
 * the subclass's setupMap, and replayed to every onMapReady subscriber. Only then are the camera
 * and location listeners attached; they feed the publish subjects only while those subjects have
 * observers. The camera helpers wrap moves and animations as Observables, and
 * setMoveToCurrentLocation chains location changes into animations held in mSubscription, which
 * onPause drops. showScanner runs looping line animations, and CoordTileProvider renders tiles
 * labelled with their coordinates.
 */
package com.teldania.nekso.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teldania.nekso.NeksoApplication;
import com.teldania.nekso.R;
import com.teldania.nekso.activities.DefaultActivity;
import com.teldania.nekso.business.OnObserverFailure;
import com.teldania.nekso.utils.RxHelper;
import com.teldania.nekso.utils.TileHelper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

public abstract class MapFragment extends Fragment implements OnObserverFailure, View.OnClickListener {

  /**
   * These fields are set by the generated binder during ButterKnife.bind in onCreateView and
   * cannot be used before that call.
   */
  @Bind(R.id.imgMercadoPago) protected MapView mMapView;
  @Bind(R.id.tabsPaymentInfo) public ImageView ivTraffic;
  @Bind(R.id.btnPictureCar) protected View viewMapScanner;
  @Bind(R.id.textViewPictureCarTitle) protected View lineHorizontal;
  @Bind(R.id.txtPictureUser) protected View lineVertical;
  /**
   * A replay subject, so subscribers that arrive after the map is ready still receive it, followed
   * by completion.
   */
  private final ReplaySubject<GoogleMap> mMapReplaySubject = ReplaySubject.create();
  /**
   * A publish subject buffers nothing, so only observers subscribed at the moment of a change
   * receive it.
   */
  private final PublishSubject<CameraPosition> mSubjectCameraPosition = PublishSubject.create();
  private final PublishSubject<Location> mSubjectOnMyLocationChange = PublishSubject.create();

  /**
   * Divided by 2^zoom for the tile label; for example, zoom 3 gives (int)(20037580 / 8) = 2504697
   * mts.
   */
  public static final int MIDDLE_EARTH_CIRCUMFERENCE = 20037580;

  /**
   * mMap stays null until the getMapAsync callback, and several methods below dereference it
   * without a check, so call them only after onMapReady emits.
   */
  public GoogleMap mMap;
  private Subscription mSubscription;
  protected NeksoApplication mAppContext;
  /**
   * Holds the last location that triggered a follow animation; it is null until the first one.
   */
  private AtomicReference<Location> mLastLocation = new AtomicReference<>(null);

  /**
   * Setup what you need to do in here, this is called after the map is ready.
   */
  protected abstract void setupMap();

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_map, container, false);
    ButterKnife.bind(this, v);

    // The MapView must receive onCreate before getMapAsync and the other forwarded lifecycle
    // calls.
    mMapView.onCreate(savedInstanceState);
    mMapView.getMapAsync(googleMap -> {
      mMap = googleMap;
      mMap.getUiSettings().setMyLocationButtonEnabled(false);
      mMap.getUiSettings().setMapToolbarEnabled(false);
      // The map is cleared before setupMap so the subclass draws on an empty map. The map is
      // emitted after setupMap, so subscribers see it already configured.
      mMap.clear();
      setupMap();
      mMapReplaySubject.onNext(googleMap);
      mMapReplaySubject.onCompleted();
      // The listeners are attached last; camera or location events before this point are not
      // captured.
      setupListeners();
    });
    return v;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    MapsInitializer.initialize(getActivity());  // initialize before loading map
    mAppContext = (NeksoApplication) getActivity().getApplication();
  }

  @Override public void onResume() {
    super.onResume();
    mMapView.onResume();
  }

  @Override public void onPause() {
    super.onPause();
    // Location following stops here and is not restarted in onResume, so a subclass has to call
    // setMoveToCurrentLocation(true) again.
    RxHelper.unsubscribeIfNotNull(mSubscription);
    mMapView.onPause();
  }

  /**
   * Toggles the traffic layer and swaps the icon to match; before the map is ready the click does
   * nothing.
   */
  @OnClick(R.id.tabsPaymentInfo) @Override public void onClick(View view) {
    if (mMap != null) {
      if (mMap.isTrafficEnabled()) {
        mMap.setTrafficEnabled(false);
        ivTraffic.setImageResource(R.drawable.tutorial_bullet_page_3);
      } else {
        mMap.setTrafficEnabled(true);
        ivTraffic.setImageResource(R.drawable.tutorial_bullet_page_2);
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    mMapView.onDestroy();
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    mMapView.onLowMemory();
  }

  public void setupListeners() {
    // Events are pushed only while a subject has observers, so a change with no subscriber is
    // lost.
    mMap.setOnCameraChangeListener(cp -> {
      if (mSubjectCameraPosition.hasObservers()) {
        mSubjectCameraPosition.onNext(cp);
      }
    });
    mMap.setOnMyLocationChangeListener(location -> {
      if (mSubjectOnMyLocationChange.hasObservers()) {
        mSubjectOnMyLocationChange.onNext(location);
      }
    });
  }

  /**
   * Returns false both before the map is ready and before the first location fix.
   */
  public boolean hasLocation() {
    return mMap != null && mMap.getMyLocation() != null;
  }

  public Observable<GoogleMap> onMapReady() {
    return mMapReplaySubject;
  }

  /**
   * onBackpressureLatest keeps only the newest position for a slow consumer. The filter drops any
   * position with a zero latitude or longitude, so (0, 12.5) is dropped as well as (0, 0).
   */
  public Observable<CameraPosition> onCameraChange() {
    return mSubjectCameraPosition
        .asObservable()
        .onBackpressureLatest()
        .filter(cp -> cp.target.latitude != 0 && cp.target.longitude != 0);
  }

  public Observable<Location> onMyLocationChange() {
    return mSubjectOnMyLocationChange.asObservable().filter(l -> l != null);
  }

  /**
   * The Observable is cold: each subscription performs its own move and emits true, then
   * completes, on the first camera change it sees. If the resulting target has a zero coordinate,
   * the filter in onCameraChange means it never emits.
   */
  public Observable<Boolean> moveCamera(final CameraUpdate cameraUpdate) {
    return Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override public void call(final Subscriber<? super Boolean> subscriber) {
        // completes on the first camera change after the move
        subscriber.add(onCameraChange()
            .subscribe(cameraPosition -> {
              subscriber.onNext(true);
              subscriber.onCompleted();
            }));
        // The camera listener subscribes before the move so the change caused by the move is not
        // missed. The inner subscription is added to the subscriber, so unsubscribing removes it.
        mMap.moveCamera(cameraUpdate);
      }
    });
  }

  /**
   * Each subscription starts a new animation and emits true if it finishes or false if it is
   * cancelled, then completes. Nothing is emitted if the subscriber has already unsubscribed.
   */
  public Observable<Boolean> animateCamera(final CameraUpdate cameraUpdate) {
    return Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override public void call(final Subscriber<? super Boolean> subscriber) {
        mMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
          @Override public void onFinish() {
            if (!subscriber.isUnsubscribed()) {
              subscriber.onNext(true);
              subscriber.onCompleted();
            }
          }
          @Override public void onCancel() {
            if (!subscriber.isUnsubscribed()) {
              subscriber.onNext(false);
              subscriber.onCompleted();
            }
          }
        });
      }
    });
  }


  /**
   * Failures reported to this fragment, including those from the follow-location chain, have no
   * effect here.
   */
  @Override public void onFail(Throwable e) {

  }

  /**
   * Lite mode turns off scroll and zoom gestures and makes the view non-clickable. A marker
   * listener that returns true consumes marker taps; passing null restores the default behaviour.
   * Nothing happens before the map is ready.
   */
  public void setLiteMapEnabled(boolean liteMode) {
    if (mMap != null) {
      mMap.getUiSettings().setScrollGesturesEnabled(!liteMode);
      mMap.getUiSettings().setZoomGesturesEnabled(!liteMode);
      mMap.setOnMarkerClickListener(liteMode ? marker -> true : null);
      mMapView.setClickable(!liteMode);
    }
  }

  /**
   * Each tile is a square 256 × scale pixels wide; for example, density 2.0 gives a scale of 1.2
   * and tiles 307 px wide (256 × 1.2 = 307.2, truncated).
   */
  public static class CoordTileProvider implements TileProvider {

    private static final int TILE_SIZE_DP = 256;
    private float mScaleFactor;

    private Paint mBorderPaint;
    /**
     * The template is drawn once and copied for each tile, so the text drawn on one tile never
     * lands on the shared template.
     */
    private Bitmap mBorderTile;

    public CoordTileProvider(DefaultActivity context) {
      mScaleFactor = 0.6f * context.getResources().getDisplayMetrics().density;

      //Paint to be used for drawing
      mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // The stroke style draws only the rectangle outline, which gives each tile a visible border.
      mBorderPaint.setStyle(Paint.Style.STROKE);

      //Bitmap that will be reused in all tiles to draw the borders
      mBorderTile = Bitmap.createBitmap((int) (TILE_SIZE_DP * mScaleFactor),
          (int) (TILE_SIZE_DP * mScaleFactor), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(mBorderTile);
      canvas.drawRect(0, 0, TILE_SIZE_DP * mScaleFactor, TILE_SIZE_DP * mScaleFactor, mBorderPaint);
    }

    /**
     * Returns PNG bytes whose width and height match the bitmap built by drawTileCoords.
     */
    @Override public Tile getTile(int x, int y, int zoom) {
      //Draw the X, Y and zoom values to the border bitmap
      Bitmap bitmap = drawTileCoords(x, y, zoom);

      //Compress the bitmap into PNG format to set it as the tile data
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);
      byte[] bitmapData = stream.toByteArray();

      return new Tile((int) (TILE_SIZE_DP * mScaleFactor),
          (int) (TILE_SIZE_DP * mScaleFactor), bitmapData);
    }

    /**
     * Each call allocates a new bitmap copy and a new Paint.
     */
    private Bitmap drawTileCoords(int x, int y, int zoom) {
      //Make a mutable copy of the border bitmap for this tile
      Bitmap bitmap = mBorderTile.copy(Bitmap.Config.ARGB_8888, true);

      //Get Canvas to draw on the bitmap
      Canvas canvas = new Canvas(bitmap);
      //Paint to be used for drawing
      Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mTextPaint.setTextAlign(Paint.Align.CENTER);
      // The text size scales with the tile; a scale of 1.2 gives 21.6 px.
      mTextPaint.setTextSize(18 * mScaleFactor);

      //Draw the coordinates as text

      //Draw the QuadKey.
      canvas.drawText(TileHelper.getQuadkey(x, y, zoom), TILE_SIZE_DP * mScaleFactor / 2,
          TILE_SIZE_DP * mScaleFactor / 3, mTextPaint);

      //Draw the coordinates.
      canvas.drawText("(" + x + ", " + y + ")", TILE_SIZE_DP * mScaleFactor / 2,
          TILE_SIZE_DP * mScaleFactor / 2, mTextPaint);

      //Draw the meters equivalent.
      canvas.drawText((int) (MIDDLE_EARTH_CIRCUMFERENCE / Math.pow(2, zoom)) + " mts",
          TILE_SIZE_DP * mScaleFactor / 2, TILE_SIZE_DP * mScaleFactor * 2 / 3, mTextPaint);

      //Draw ZOOM.
      canvas.drawText("zoom = " + zoom, TILE_SIZE_DP * mScaleFactor / 2,
          TILE_SIZE_DP * mScaleFactor * 4 / 5, mTextPaint);

      // Each label is centred horizontally. From top to bottom, at 1/3, 1/2, 2/3 and 4/5 of the
      // height, they show the quadkey, (x, y), the metres value and the zoom.
      return bitmap;
    }
  }

  /**
   * Keeps the current zoom, so only the camera target changes.
   */
  public void moveToCurrentLocation() {
    moveToCurrentLocation(mMap.getCameraPosition().zoom);
  }

  public void moveToCurrentLocation(float zoom) {
    Location location =
        mMap.getMyLocation();

    // Without a location fix the camera does not move.
    if (location != null) {
      mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new
          CameraPosition.Builder().target(
          new LatLng(location.getLatitude(), location.getLongitude()))
          .zoom(zoom).build()));
    }
  }

  /**
   * Enabling replaces any earlier subscription. A location passes the filter if it is the first
   * one or lies more than 25 m from the last animated location; for example, a 10 m move is
   * ignored and a 30 m move animates. The location is recorded before the animation, which keeps
   * the current zoom. Disabling only unsubscribes, and mLastLocation is kept for the next
   * comparison.
   */
  public void setMoveToCurrentLocation(boolean enabled) {
    if (enabled) {
      RxHelper.unsubscribeIfNotNull(mSubscription);
      mSubscription =
          onMyLocationChange()
              .subscribeOn(AndroidSchedulers.mainThread())
              .filter(location -> mLastLocation.get() == null
                  || mLastLocation.get().distanceTo(location) > 25)
              .map(location -> {
                mLastLocation.set(location);
                return location;
              })
              .flatMap(
                  location -> animateCamera(CameraUpdateFactory.newCameraPosition(new
                      CameraPosition.Builder().target(
                      new LatLng(location.getLatitude(), location.getLongitude()))
                      .zoom(mMap.getCameraPosition().zoom).build())))
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
    } else {
      RxHelper.unsubscribeIfNotNull(mSubscription);
    }
  }

  /**
   * The vertical line sweeps across the full map width, and the horizontal line sweeps down 95% of
   * the map height. Each pass takes 7.3 ms per pixel; for example, a width of 1080 gives 7884 ms,
   * and the pass then reverses without end. Before layout the size is 0, so the lines neither move
   * nor take any time.
   */
  public void showScanner(boolean show) {
    viewMapScanner.setVisibility(show ? View.VISIBLE : View.GONE);
    if (show) {
      TranslateAnimation animation = new TranslateAnimation(
          Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, mMapView.getWidth(),
          Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
      animation.setDuration((long) (mMapView.getWidth() * 7.3f));
      animation.setRepeatCount(-1); // repeat animation indefinitely
      animation.setRepeatMode(Animation.REVERSE);
      // fillAfter leaves the line at its final offset when the animation stops.
      animation.setFillAfter(true);
      lineVertical.startAnimation(animation);
      animation = new TranslateAnimation(
          Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
          Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, (mMapView.getHeight() * 0.95f));
      animation.setDuration((long) (mMapView.getHeight() * 7.3f));
      animation.setRepeatCount(-1); // repeat animation indefinitely
      animation.setRepeatMode(Animation.REVERSE);
      animation.setFillAfter(true);
      lineHorizontal.startAnimation(animation);
    } else {
      // Hiding clears both animations; the container's visibility was already set above.
      lineHorizontal.clearAnimation();
      lineVertical.clearAnimation();
    }
  }
}
