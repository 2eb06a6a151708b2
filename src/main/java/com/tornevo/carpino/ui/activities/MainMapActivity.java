/*
 * Runs the driver's main map screen: the map fragment, a side drawer, an MQTT connection label and
 * a work control that switches the driver online or offline. When RideMatchingService is started,
 * a tap asks the server to go offline and then tears down services and UI. When it is stopped, a
 * tap starts GeolocationPublisher, runs a ten-second countdown and then checks the session status
 * before ride matching starts. onResume reloads the stored profile, applies the service state to
 * the UI and, outside an ongoing ride, subscribes to broadcasts that onPause disposes. Camera
 * moves become Address values published through onAddressChanged.
 */
package com.tornevo.carpino.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tornevo.carpino.Constants;
import com.tornevo.carpino.R;
import com.tornevo.carpino.fragments.NewMainMapFragment;
import com.tornevo.carpino.managers.SessionManager;
import com.tornevo.carpino.notifications.PushNotification;
import com.tornevo.carpino.repository.LocalModel.ActorLocation;
import com.tornevo.carpino.repository.LocalModel.ActorStatus;
import com.tornevo.carpino.repository.LocalModel.Address;
import com.tornevo.carpino.repository.LocalModel.Config;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.Geolocation;
import com.tornevo.carpino.repository.LocalModel.RideInfo;
import com.tornevo.carpino.repository.LocalModel.UserProfile;
import com.tornevo.carpino.repository.LocalModel.UserStatus;
import com.tornevo.carpino.repository.remote.HttpExceptions.RideInProcessException;
import com.tornevo.carpino.repository.remote.MQTT.MqttManager;
import com.tornevo.carpino.services.GeolocationPublisher;
import com.tornevo.carpino.services.OngoingService;
import com.tornevo.carpino.services.RideMatchingService;
import com.tornevo.carpino.tools.Functions;
import com.tornevo.carpino.tools.RxTools.ContentObservable;
import com.tornevo.carpino.tools.RxTools.RxHelper;
import com.tornevo.carpino.tools.SharedPreferencesHelper;
import com.tornevo.carpino.tools.TileHelper;
import com.tornevo.carpino.ui.fragments.SideMenuFragment;

import ir.smartlab.persindatepicker.util.Helper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public final class MainMapActivity extends DefaultActivity implements View.OnClickListener, GoogleMap.OnCameraChangeListener
									,OnMapReadyCallback,GoogleMap.OnCameraIdleListener{

	private static String TAG = MainMapActivity.class.getName();
	/**
	 * It is static, so other classes can read it without an instance. It is true from onResume
	 * until onPause.
	 */
	public static boolean isActivityVisible = false;
	/**
	 * Set true in onStop and false in onResume, so the services can bring this screen back to the
	 * front when it is in the background.
	 */
	public static boolean isActivityInOnStop = false;


	//******************************   Views

	private ActionBar actionBar;
	@BindView(R.id.drawerLayout)
	protected DrawerLayout drawerLayout;
	@BindView(R.id.viewUnavailable)
	protected View viewUnavailable;
	@BindView(R.id.btnCurrentLocation)
	protected ImageView btnCurrentLocation;
	@BindView(R.id.btnShowTraffic)
	protected ImageView btnShowTraffic;
	@BindView(R.id.iv_carMarker)
	protected ImageView iv_carMarker;
	@BindView(R.id.connect_to_mqtt_server_tv_main_map_activity)
	protected TextView connectToMQTTServerTv;
	@BindView(R.id.start_work_tv_main_map_activity)
	protected TextView startWorkTv;
	@BindView(R.id.tv_toolbarTitle)
	protected TextView toolBarTitleTv;


	//******************************   Variables

	private DriverProfile driverProfile;
	/**
	 * It is static and shared by every instance. onCameraChange disposes the previous geocoding
	 * request before it starts a new one, so at most one request is in flight.
	 */
	private static Disposable mCurrentAddressSubscription;
	/**
	 * Listeners subscribe through onAddressChanged. A PublishSubject replays nothing, so a late
	 * subscriber only sees addresses from later camera moves.
	 */
	private final PublishSubject<Address> mSubjectAddress = PublishSubject.create();
	/**
	 * Only onCameraChange sets this cache. Once it is set, each later camera move reuses it and
	 * changes only the geolocation and the quadkey, without geocoding again.
	 */
	private AtomicReference<Address> mCurrentAddress = new AtomicReference<>();
	/**
	 * This starting value is overwritten on every camera change, either by the configured tile
	 * zoom or by 15.
	 */
	private int mZoom = 20;
	/**
	 * It is static. isReadyForGettingRide recreates it on START_SERVICE and disposes it on
	 * STOP_SERVICE. onPause and onDestroy also dispose it.
	 */
	private static CompositeDisposable mServiceSubscription;
	/**
	 * It is static and holds the user status dialog, so a new dialog replaces the subscription of
	 * the previous one.
	 */
	private static Disposable mDialogSubscription;
	/**
	 * It is non-null only while the start countdown runs. The null check blocks a second
	 * countdown, and onFinish resets the field.
	 */
	private CountDownTimer countDownTimer = null;
	/**
	 * When no ride is ongoing, onResume disposes it and replaces it with a new composite.
	 */
	private CompositeDisposable mLifeCycledSubscriptions;
	/**
	 * Holds what addSubscription adds; disposed in onPause and onDestroy, and recreated by the
	 * next addSubscription.
	 */
	private CompositeDisposable mAddedSubscriptions;
	/**
	 * The side menu sets it through setSideMenuInteractionInterface. It must be set before the
	 * drawer opens, because the drawer listener and showSideMenu both call it directly.
	 */
	private SideMenuInteractionInterface sideMenuInteractionInterface;

	/**
	 * setupReferences finds it. The map, the traffic toggle, the marker icon and every camera move
	 * go through this fragment.
	 */
	private NewMainMapFragment mainMapFragment;


	//******************************   Permissions

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
												   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.i(TAG, "FUNCTION : onRequestPermissionsResult ");

		Log.i(TAG, "FUNCTION : onRequestPermissionsResult => requestCode => " + requestCode);
		// Only request code 127 is handled, and only the first grant result is checked. Any other
		// request code is ignored.
		switch (requestCode) {
			case 127: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.i(TAG,"FUNCTION : onRequestPermissionsResult => permission granted");

					// Restart the activity so the map is set up with the granted permission
					finish();
					startActivity(getIntent());

				}
				else {
					Log.e(TAG,"FUNCTION : onRequestPermissionsResult => permission denied");
				}
				return;
			}
		}
	}


	//******************************  Activity Starters
	public static void showAndFinish(DefaultActivity activity) {
		Log.i(TAG, "FUNCTION : showAndFinish");
		MainMapActivity.show(activity);
		activity.finish();
	}

	public static void showAndFinish(DefaultActivity activity, Uri geolocation) {
		Log.i(TAG, "FUNCTION : showAndFinish");
		MainMapActivity.show(activity);
		activity.finish();
	}

	/**
	 * NEW_TASK with CLEAR_TASK clears the task that MainMapActivity starts in before launching it,
	 * so this screen becomes the root of that task.
	 */
	public static void showAndFinishAndCloseAllActivities(DefaultActivity activity){
		Intent intent = new Intent(activity, MainMapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity( intent );
	}

	public static void show(DefaultActivity activity) {

		Log.i(TAG, "FUNCTION : show");
		// With CLEAR_TOP, if this screen is already in the task, every activity above it is
		// finished before it is shown again.
		activity.startActivity(new Intent(activity, MainMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

	}


	//******************************   Activity Callbacks

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i(TAG, "FUNCTION : onCreate");
		super.onCreate(savedInstanceState);
		// The layout must be set first, because setupReferences looks up the map fragment inside
		// it.
		setContentView(R.layout.activity_main_map);
		setupReferences();
		setupDrawerStateListener();
		updateFcmToken();

		// The fragment is looked up in setupReferences; if the layout holds no map fragment, the
		// field is still null and the idle listener is not attached.
		if (mainMapFragment != null) {
			Log.i(TAG, "FUNCTION : onCreate => onMapReady is NOT null");
			// The map reaches this screen only through the fragment's onMapReady stream. The map
			// is stored on the fragment, and this activity becomes its camera-idle listener.
			// Errors from the stream are dropped.
			mainMapFragment.onMapReady().subscribe(new DisposableObserver<GoogleMap>() {
				@Override
				public void onComplete() {

				}

				@Override
				public void onError(Throwable throwable) {

				}

				@Override
				public void onNext(GoogleMap googleMap) {
					mainMapFragment.gMap = googleMap;
					mainMapFragment.gMap.setOnCameraIdleListener(MainMapActivity.this);
				}
			});
		}
		else {
			Log.i(TAG, "FUNCTION : onCreate => onMapReady is null");
		}


	}

	@Override
	protected void onResume() {
		Log.i(TAG, "FUNCTION : onResume");
		// onPause and onStop set these two flags back.
		isActivityVisible = true;
		isActivityInOnStop = false;
		checkPermission(R.string.permission_location, false, Manifest.permission.ACCESS_COARSE_LOCATION);
		checkPermission(R.string.permission_location, false, Manifest.permission.ACCESS_FINE_LOCATION);
		// Reads the locally stored profile. checkCategoryType and the service start both need
		// driverProfile to be non-null.
		driverProfile = SharedPreferencesHelper.get(MainMapActivity.this, SharedPreferencesHelper.Property.DRIVER_PROFILE, DriverProfile.class);
		// This applies the current service state to the screen before super.onResume runs. It also
		// closes the side menu, because isReadyForGettingRide first calls hideSideMenu.
		isReadyForGettingRide(RideMatchingService.getStatus());
		setUIElementsOfMainMapActivity();
		super.onResume();

		// During an ongoing ride, no broadcast handlers are registered and the user status is not
		// rechecked. Otherwise the handlers are registered again on each resume, because onPause
		// disposed everything added through addSubscription.
		if (!OngoingActivity.is(this)) {
			Log.i(TAG,"FUNCTION : onResume => we are not ongoing");

			handleIsConnectedToMQTTServerIntents();
			handleRideMatchingServiceStoppedIntents();
			handleOngoingRideStateIntent();
			handleActorLocationBroadCastIntent();
			RxHelper.unsubscribeIfNotNull(mLifeCycledSubscriptions);
			mLifeCycledSubscriptions = new CompositeDisposable();
			// For a suspended user this shows the dialog and logs the user out. Every other status
			// does nothing here.
			userStatusChanged(SessionManager.getStatus(this));
		} else {
			Log.i(TAG,"FUNCTION : onResume => we are in ongoing");
		}
		// This runs on every resume, ongoing ride or not, and replaces the stored profile used
		// above once the server answers.
		getDriverCarCategoryAndSaveLocally();

	}

	private void setupDrawerStateListener() {
		Log.i(TAG, "FUNCTION : setupDrawerStateListener");

		// Only the opened event does work. The side menu callback runs each time the drawer
		// finishes opening, whether by a gesture or through showSideMenu.
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(@NonNull View drawerView) {
				Log.i(TAG, "FUNCTION : setupDrawerStateListener => drawer opened");
				sideMenuInteractionInterface.sideMenuFragmentOpened();
			}

			@Override
			public void onDrawerClosed(@NonNull View drawerView) {
				Log.i(TAG, "FUNCTION : setupDrawerStateListener => drawer closed");
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});
	}

	private void setUIElementsOfMainMapActivity() {

		Log.i(TAG, "FUNCTION : setUIElementsOfMainMapActivity");
		// Any status other than START_SERVICE, including STOP_SERVICE or an unknown value, shows
		// the second title.
		if (RideMatchingService.getStatus().equals("com.tornevo.carpino.carpino.intent.action.START_SERVICE"))
		{
			Log.i(TAG, "FUNCTION : setUIElementsOfMainMapActivity => RideMatching status => START_SERVICE");
			toolBarTitleTv.setText("منتظر مسافر");
		} else {
			Log.i(TAG, "FUNCTION : setUIElementsOfMainMapActivity => RideMatching status => STOP_SERVICE");
			toolBarTitleTv.setText("پایان کار");
		}

	}

	/**
	 * This method will handle the actor-location broadcast, parse it to an ActorLocation object and take
	 * the geolocation from it. After that it will call 'moveCameraToCurrentPositionAndShowCarMarker' method
	 * to show the CarMarker at the current position.
	 */
	private void handleActorLocationBroadCastIntent() {
		Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent");

		// The handler is added through addSubscription, so onPause stops it. The geolocation in
		// the broadcast is only logged. moveCameraToCurrentPositionAndShowCarMarker then asks the
		// geocoding helper for its own updated location.
		addSubscription(
				ContentObservable.fromBroadcast(this,
						new IntentFilter("com.tornevo.carpino.carpino.intent.action.ACTOR_LOCATION"))
						.subscribeOn(Schedulers.io())
						.unsubscribeOn(Schedulers.io())
						.map(RxHelper.applyIntentToActorLocation())
				.map(actorLocation -> ((ActorLocation) actorLocation).getGeolocation())
				.subscribeWith(new DisposableObserver<Geolocation>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onError(Throwable throwable) {
						Log.e(TAG, "FUNCTION : handleActorLocationBroadCastIntent => ERROR => " + throwable.toString());
						throwable.printStackTrace();
					}

					@Override
					public void onNext(Geolocation geolocation) {
						Log.i(TAG, "FUNCTION : handleActorLocationBroadCastIntent => geolocation received => " + geolocation.toString());
						moveCameraToCurrentPositionAndShowCarMarker();
					}
				})
		);

	}

	/**
	 * The fetched profile replaces the in-memory one and is then persisted. Errors are only
	 * logged, and the previously loaded profile stays in use.
	 */
	private void getDriverCarCategoryAndSaveLocally() {
		Log.i(TAG, "FUNCTION : getDriverCarCategoryAndSaveLocally");
		// The profile is looked up by the session's user id on the io scheduler. It is delivered
		// on the main thread, so driverProfile is written there.
		Constants.BUSINESS_DELEGATE.getDriversBI().get(SessionManager.getUserId(MainMapActivity.this))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableSingleObserver<DriverProfile>() {
					@Override
					public void onError(Throwable throwable) {
						Log.e(TAG, "FUNCTION : getDriverCarCategoryAndSaveLocally => ERROR => " + throwable.toString());
						throwable.printStackTrace();
					}

					@Override
					public void onSuccess(DriverProfile profile) {
						Log.i(TAG, "FUNCTION : getDriverCarCategoryAndSaveLocally => profile is taken");
						driverProfile = profile;
						SharedPreferencesHelper.put(MainMapActivity.this, SharedPreferencesHelper.Property.DRIVER_PROFILE, driverProfile);
						Log.i(TAG, "FUNCTION : getDriverCarCategoryAndSaveLocally => profile saved ");
					}
				});
	}

	public void checkCategoryType() {
		Log.i(TAG,"FUNCTION : checkCategoryType");
		// Precondition: driverProfile and its car info must be non-null. Only these four category
		// strings set an icon, and any other category leaves the marker icon unchanged.
		switch (driverProfile.getCarInfo().getCategory()) {
			case "NORMAL":
				mainMapFragment.setCurrentPositionMarkerIcon(R.drawable.marker_driver_normal);
				break;
			case "WOMEN":
				mainMapFragment.setCurrentPositionMarkerIcon(R.drawable.marker_driver_women);
				break;
			case "VIP":
				mainMapFragment.setCurrentPositionMarkerIcon(R.drawable.marker_driver_vip);
				break;
			case "VAN":
				mainMapFragment.setCurrentPositionMarkerIcon(R.drawable.marker_driver_van);
				break;
		}
	}

	@Override
	protected void onPause() {
		isActivityVisible = false;
		// Service subscriptions, the dialog and everything added through addSubscription end when
		// the screen leaves the foreground. onResume and isReadyForGettingRide rebuild what is
		// needed.
		RxHelper.unsubscribeIfNotNull(mServiceSubscription);
		RxHelper.unsubscribeIfNotNull(mDialogSubscription);
		RxHelper.unsubscribeIfNotNull(mAddedSubscriptions);
		super.onPause();
	}

	@Override
	protected void onStop() {
		isActivityInOnStop = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		RxHelper.unsubscribeIfNotNull(mServiceSubscription);
		RxHelper.unsubscribeIfNotNull(mDialogSubscription);
		RxHelper.unsubscribeIfNotNull(mAddedSubscriptions);
		super.onDestroy();
	}

	public void addSubscription(Disposable subscription) {
		// A disposed CompositeDisposable disposes anything added to it at once. After onPause, the
		// holder is therefore renewed first so that the new subscription stays alive.
		mAddedSubscriptions = RxHelper.getNewCompositeSubIfUnsubscribed(mAddedSubscriptions);
		mAddedSubscriptions.add(subscription);
	}

	@Override
	public void onBackPressed() {
		// When neither ride matching nor the ongoing-ride service is running, back disconnects
		// MQTT and closes the whole app. While either one runs, back behaves as usual.
		if (RideMatchingService.isStopped() && OngoingService.isStopped())
			closeApplication();
		else super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main_map, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.action_menu:
				// The keyboard is hidden before the drawer opens.
				hideKeyboard();
				showSideMenu();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		// The menu item returns true. Any other item returns what the parent reports.
		return handled;
	}


    //******************************  Setup Methods

	protected void setupReferences() {
		setSessionNeeded();
		setDisplayHomeAsUpEnabled(true);

		actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(false);

		//---------------- Initialize map
		mainMapFragment =
				(NewMainMapFragment) super.getSupportFragmentManager().findFragmentById(R.id.mapFragment);

		// Modify margin parameters
		ViewGroup.MarginLayoutParams lp =
				(ViewGroup.MarginLayoutParams) mainMapFragment.ivTraffic.getLayoutParams();

		// Only the top margin of the traffic icon changes, to 64dp converted to pixels for this
		// screen's density. The other three margins keep their values.
		lp.setMargins(lp.leftMargin, Helper.dpToPx(this, 64), lp.rightMargin, lp.bottomMargin);
	}

    //******************************  Click Helpers
	@OnClick({R.id.btnShowTraffic, R.id.start_work_tv_main_map_activity
			, R.id.btnCurrentLocation, R.id.btnSideMenuStatus, R.id.start_work_ll_btn_main_map_activity})
	@Override
	public void onClick(View view) {
		// Three ids lead to the same online/offline toggle. Clicks from viewUnavailable, which the
		// ViewBinder also routes here, match no case and do nothing.
		switch (view.getId()) {
			case R.id.btnShowTraffic:
				enableOrHideTrafficOnMap();
				break;
			case R.id.btnCurrentLocation:
				moveCameraMapToCurrentLocation();
				break;
			case R.id.btnSideMenuStatus:
			case R.id.start_work_tv_main_map_activity:
			case R.id.start_work_ll_btn_main_map_activity:
				doOnlineOrOfflineRideMatchingServiceAndUIWorksClickActions();
				break;
		}
	}

	private void moveCameraMapToCurrentLocation() {
		mainMapFragment.moveToCurrentLocation();
	}

	private void enableOrHideTrafficOnMap() {
		Log.i(TAG, "FUNCTION : enableOrHideTrafficOnMap");
		// gMap stays null until the fragment's onMapReady stream emits in onCreate, so a tap
		// before then does nothing. After that, each tap flips the traffic layer.
		if (mainMapFragment.gMap != null) {
			if (mainMapFragment.gMap.isTrafficEnabled())
				mainMapFragment.gMap.setTrafficEnabled(false);
			else
				mainMapFragment.gMap.setTrafficEnabled(true);
		}
	}

	/**
	 * This method make the rideMatching service online or offline, in other words NOW get rides or not!
	 */
	private void doOnlineOrOfflineRideMatchingServiceAndUIWorksClickActions() {

		Log.i(TAG, "FUNCTION : doOnlineOrOfflineRideMatchingServiceAndUIWorksClickActions");

		// The START_SERVICE case returns, so the log line below runs only for STOP_SERVICE or an
		// unknown status. An unknown status does nothing else.
		switch (RideMatchingService.getStatus()) {
			case "com.tornevo.carpino.carpino.intent.action.START_SERVICE": {

				Log.i(TAG, "FUNCTION : doOnlineOrOfflineRideMatchingServiceAndUIWorksClickActions" +
						" => rideMatchingService is started and will be stopped");
				offlineMatchingServiceAndDoItsWorks();
			}
			return;
			case "com.tornevo.carpino.carpino.intent.action.STOP_SERVICE":

				Log.i(TAG, "FUNCTION : doOnlineOrOfflineRideMatchingServiceAndUIWorksClickActions" +
						" => rideMatchingService is stoped and will be started");

				// A second tap during the countdown only logs, so one attempt gives one countdown
				// and one publisher start.
				if (countDownTimer == null) {
					Log.i(TAG, "FUNCTION : doOnlineOrOfflineRideMatchingServiceAndUIWorksClickActions" +
							" => countDownTimer is null");
					// Location publishing starts before the countdown, with AVAILABLE for both
					// statuses. Every later branch in doOnlineMatchingServiceAndDoItsWorks stops
					// it again, except the one where the status is OK and location is on.
					if (GeolocationPublisher.isStopped())
						GeolocationPublisher.startService(this, driverProfile.toDriverInfo(), ActorStatus.AVAILABLE, ActorStatus.AVAILABLE);

					// The countdown runs for 10000 ms and ticks every SECOND_IN_MILLIS. Each tick
					// writes the remaining time divided by that unit, using integer division. With
					// a 1000 ms unit, 7400 ms left shows 7.
					countDownTimer = new CountDownTimer(10000, Constants.SECOND_IN_MILLIS) {
						@Override
						public void onTick(long l) {

							Log.i(TAG, "FUNCTION : doOnlineOrOfflineRideMatchingServiceAndUIWorksClickActions"
									+ " => countDownTimer => " + l / Constants.SECOND_IN_MILLIS);
							startWorkTv.setText("" + l / Constants.SECOND_IN_MILLIS);
						}

						@Override
						public void onFinish() {

							Log.i(TAG, "FUNCTION : doOnlineOrOfflineRideMatchingServiceAndUIWorksClickActions"
									+ " => countDownTimer =>  onFinish");
							doOnlineMatchingServiceAndDoItsWorks();
							// The field is cleared only after the online step, so the next tap can
							// start a new countdown.
							countDownTimer = null;
						}
					}.start();
				} else {
					Log.i(TAG, "FUNCTION : doOnlineOrOfflineRideMatchingServiceAndUIWorksClickActions" +
							" => countDownTimer is NOT NULL and RUNNING");
				}
				break;
		}
		Log.i(TAG, "FUNCTION : doOnlineOrOfflineRideMatchingServiceAndUIWorksClickActions" +
				" => rideMatchingService is in STATE ==>> " + RideMatchingService.getStatus() + " <<== and will be stopped");

	}

	private void showUserStatusOfProfileActivity() {

		// The previous dialog subscription is disposed before a new dialog is shown. Failures go
		// to RxHelper.onFail.
		RxHelper.unsubscribeIfNotNull(mDialogSubscription);
		mDialogSubscription = ProfileActivity.showUserStatusDialog(this, SessionManager.getStatus(this))
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
	}

	private void doOnlineMatchingServiceAndDoItsWorks() {

		Log.i(TAG, "FUNCTION : doOnlineMatchingServiceAndDoItsWorks");

		// The status comes from the locally stored session, not from the server.
		UserStatus userStatus = SessionManager.getStatus(this);

		// A fixed label replaces the last countdown digit in startWorkTv before the status is
		// checked.
		startWorkTv.setText("شروع به کار");
		Log.i(TAG, "FUNCTION : doOnlineMatchingServiceAndDoItsWorks => User Status => " + userStatus.name());
		if (UserStatus.OK.equals(userStatus)) {
			Log.i(TAG, "FUNCTION : doOnlineMatchingServiceAndDoItsWorks => User Status OK");
			// Ride matching starts only when a location provider is enabled. If none is, the
			// publisher started before the countdown is stopped and the user is asked to turn
			// location on.
			if (getAppContext().isLocationProviderEnable()) {
				setMqttNeeded(true);
				toolBarTitleTv.setText("در انتظار مسافر");
				// This may do nothing when there is no network or the service is already running.
				// The title and the camera move happen either way.
				startMatchingServiceAndEnableWorking();
				moveCameraToCurrentPositionAndShowCarMarker();
			} else {
				GeolocationPublisher.stopService(this);
				showEnableLocationServiceDialog();
			}
		} else if (UserStatus.SUSPENDED.equals(userStatus)) {
			Log.i(TAG, "FUNCTION : doOnlineMatchingServiceAndDoItsWorks => User Status SUSPENDED");
			GeolocationPublisher.stopService(this);
			// userStatusChanged shows the suspension dialog, stops ride matching and leads to the
			// login screen.
			userStatusChanged(userStatus);
		} else if (UserStatus.PENDING_RESIGNATION.equals(userStatus)) {
			Log.i(TAG, "FUNCTION : doOnlineMatchingServiceAndDoItsWorks => User Status PENDING_REGISTRATION");
			GeolocationPublisher.stopService(this);
			Toast.makeText(this, "پروفایل شما ناقص است ، آن را ویرایش کنید", Toast.LENGTH_LONG).show();

			// Both callbacks are empty, so the outcome of verifiedAndShow has no further effect
			// here.
			verifiedAndShow(this, driverProfile).subscribe(new DisposableSingleObserver<Boolean>() {
				@Override
				public void onError(Throwable throwable) {

				}

				@Override
				public void onSuccess(Boolean aBoolean) {

				}
			});
		} else {
			Log.i(TAG, "FUNCTION : doOnlineMatchingServiceAndDoItsWorks => User Status " + userStatus.name());
			GeolocationPublisher.stopService(this);
			// Any status not matched above gets the general status dialog, and nothing is started.
			showUserStatusOfProfileActivity();
		}
	}

	private void offlineMatchingServiceAndDoItsWorks() {

		Log.i(TAG, "FUNCTION : offlineMatchingServiceAndDoItsWorks");

		// The title changes before the server answers, and it stays changed even if the offline
		// request fails.
		toolBarTitleTv.setText("پایان کار");

		// This asks the server to mark the driver offline. Local teardown runs only after the call
		// completes, or after certain failures below.
		Constants.BUSINESS_DELEGATE.getDriversBI().offline(SessionManager.getUserId(this))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableCompletableObserver() {
					@Override
					public void onError(Throwable throwable) {

						Log.e(TAG, "FUNCTION : offlineMatchingServiceAndDoItsWorks => ERROR => " + throwable.toString());
						throwable.printStackTrace();
						// The server refuses while a ride is in progress. The current ride is then
						// fetched, a toast is shown and the ride is stored under RIDE, while every
						// service keeps running.
						if (throwable instanceof RideInProcessException) {
							Constants.BUSINESS_DELEGATE.getRidesBI()
									.isOngoing(SessionManager.getUserId(MainMapActivity.this))
									.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
									.subscribe(new DisposableSingleObserver<RideInfo>() {
										@Override
										public void onError(Throwable throwable) {
											Log.e(TAG, "FUNCTION : offlineMatchingServiceAndDoItsWorks => isOngoing => ERROR => " + throwable.toString());
											throwable.printStackTrace();
										}

										@Override
										public void onSuccess(RideInfo rideInfo) {


											Toast.makeText(MainMapActivity.this, "شما در سفر هستید و نمیتوانید پابان کار بزنید", Toast.LENGTH_SHORT).show();

											Log.e(TAG, "FUNCTION : offlineMatchingServiceAndDoItsWorks => isOngoing => onNext => " + rideInfo.toString());
											SharedPreferencesHelper.put(MainMapActivity.this, SharedPreferencesHelper.Property.RIDE, rideInfo);
										}
									});
						} else {
							// Any other failure tears things down locally only when ride matching
							// has already stopped. Otherwise nothing changes apart from the title.
							if (RideMatchingService.isStopped()) {
								Log.e(TAG, "FUNCTION : offlineMatchingServiceAndDoItsWorks => ERROR => RideMatching is stopped if ");
								RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);
								RideMatchingService.stopService(MainMapActivity.this);
								GeolocationPublisher.stopService(MainMapActivity.this);
								isReadyForGettingRide("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
								Functions.deleteCache(MainMapActivity.this);
								Functions.clearExternalCacheData(MainMapActivity.this);
								if (!OngoingActivity.is(MainMapActivity.this))
									userStatusChanged(SessionManager.getStatus(MainMapActivity.this));
							}

						}
					}

					@Override
					public void onComplete() {

						// Teardown order: GPS broadcasts, then both services, then the UI switches
						// to the stopped state, then caches are cleared. Last, the user status is
						// rechecked unless a ride is ongoing.
						RxHelper.unsubscribeIfNotNull(mGpsBroadcastSubscription);
						RideMatchingService.stopService(MainMapActivity.this);
						GeolocationPublisher.stopService(MainMapActivity.this);
						isReadyForGettingRide("com.tornevo.carpino.carpino.intent.action.STOP_SERVICE");
						Functions.deleteCache(MainMapActivity.this);
						Functions.clearExternalCacheData(MainMapActivity.this);
						if (!OngoingActivity.is(MainMapActivity.this))
							userStatusChanged(SessionManager.getStatus(MainMapActivity.this));
					}
				});
	}

	private void updateFcmToken() {

		Log.i(TAG, "FUNCTION : updateFcmToken.");

		// Nothing is sent without an FCM token. With a token, the device info is uploaded only
		// when the session flag asks for it. The flag is cleared on success and set again on
		// failure, so the next onCreate retries.
		if (FirebaseInstanceId.getInstance().getToken() != null) {
			Log.i(TAG, "FUNCTION : updateFcmToken Firebase Token = " + FirebaseInstanceId.getInstance().getToken());
			Log.i(TAG, "FUNCTION : updateFcmToken Local Token = " + getAppContext().getDeviceInfo().getToken());
			if (SessionManager.getNeedToUpdateFcmToken(this))
				addSubscription(Constants.BUSINESS_DELEGATE.getSessionBI().updateDeviceInfo(SessionManager.getUserId(this)
						, getAppContext().getDeviceInfo()).subscribeWith(new DisposableCompletableObserver() {
					@Override
					public void onError(Throwable throwable) {
						Log.e(TAG, "FUNCTION : updateFcmToken => ERROR => " + throwable.toString());
						throwable.printStackTrace();
						SessionManager.setNeedToUpdateFcmToken(MainMapActivity.this, true);
					}

					@Override
					public void onComplete() {
						Log.e(TAG, "FUNCTION : updateFcmToken => Succeed ");
						SessionManager.setNeedToUpdateFcmToken(MainMapActivity.this, false);
					}
				}));
		}
		else {
			Log.e(TAG,"FUNCTION : updateFcmToken => FCM token is Null!");
		}
	}


	//******************************   Address Changes Handler

	public Observable<Address> onAddressChanged() {
		// hide() returns the subject as a plain Observable, so callers can subscribe but cannot
		// push addresses into it.
		return mSubjectAddress.hide();
	}


	//******************************   Callbacks

	@Override
	public void onCameraChange(final CameraPosition cameraPosition) {
		// The zoom is read again on each camera change: the stored config's tile zoom if there is
		// one, otherwise 15. It sets both the geocoding request and the quadkey level.
		if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG))
			mZoom = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class).getTileZoom();
		else
			mZoom = 15;

		// An address without content is filtered out and the cache stays empty, so the next camera
		// move tries again. A found address is cached even when nobody listens, but it is only
		// emitted when the subject has observers.
		if (mCurrentAddress.get() == null) {
			// Update Current Address
			RxHelper.unsubscribeIfNotNull(mCurrentAddressSubscription);
			mCurrentAddressSubscription = getAppContext().getGeoCodingHelper()
					.getAddress(cameraPosition.target, mZoom)
					.filter(address -> address.hasAddress())
					.doOnNext(address -> mCurrentAddress.set(address))
					.filter(address -> mSubjectAddress.hasObservers())
					.subscribe(mSubjectAddress::onNext, RxHelper.onFail(this));
		} else {
			// With no observers, nothing is built or emitted.
			if (mSubjectAddress.hasObservers()) {
				// The cached address is copied through its Builder with only the geolocation and
				// the quadkey replaced, so all other fields keep their first geocoded values.
				Address newAddress =

						//---------------------------- Update Geolocation
						new Address.Builder(mCurrentAddress.get())
								.setGeolocation(new Geolocation(cameraPosition.target.latitude, cameraPosition.target.longitude))
								//---------------------------- Update Quadkey
								.setQuadkey(TileHelper.getQuadkey(cameraPosition.target.latitude,
										cameraPosition.target.longitude,
										mZoom))
								.build();

				mSubjectAddress.onNext(newAddress);
			}
		}
	}

	public void drawCircleOfRideAcceptance(GoogleMap map, Geolocation location)
	{
		Log.i(TAG,"FUNCTION : drawCircleOfRideAcceptance");
		// Each call adds a new circle and leaves any earlier circles on the map.
		CircleOptions firstCircleOptions = new CircleOptions();

		//set center
		firstCircleOptions.center(Functions.toLatLng(location));
		//set radius
		firstCircleOptions.radius(20);
		//set stroke color
		firstCircleOptions.strokeColor(Color.BLACK);
		//set fill color
		firstCircleOptions.fillColor(0x30ff0000);
		//set stroke width
		firstCircleOptions.strokeWidth(2);
		// Adding the circle to the GoogleMap
		map.addCircle(firstCircleOptions);

	}


	//******************************   Up-Down Streams

	private void handleIsConnectedToMQTTServerIntents() {

		Log.i(TAG, "FUNCTION : handleIsConnectedToMQTTServerIntents");

		Log.i(TAG, "FUNCTION : handleIsConnectedToMQTTServerIntents" +
				" => MQTT_MANAGER_STATUS => " + MqttManager.getStatus());

		// The label is first set from the manager's current status. Any status other than
		// CONNECTED or DISCONNECTED leaves the old text until a broadcast arrives.
		if (MqttManager.getStatus().get() == MqttManager.MQTT_MANAGER_STATUS.CONNECTED)
		{
			Log.i(TAG, "FUNCTION : handleIsConnectedToMQTTServerIntents" +
					" => MQTT_MANAGER_STATUS " +
					" => MQTT_IS_CONNECTED");
			connectToMQTTServerTv.setText("وصل است");
			connectToMQTTServerTv.setTextColor(getColorResource(R.color.medium_sea_green));
		}

		else if (MqttManager.getStatus().get() == MqttManager.MQTT_MANAGER_STATUS.DISCONNECTED)
		{
			Log.i(TAG, "FUNCTION : handleIsConnectedToMQTTServerIntents" +
					" => MQTT_MANAGER_STATUS " +
					" => MQTT_IS_DISCONNECTED");
			connectToMQTTServerTv.setText("قطع است");
			connectToMQTTServerTv.setTextColor(getColorResource(R.color.Red));
		}

		// Later changes arrive as broadcasts, observed on the main thread because they update the
		// TextView. Actions other than the three handled ones are ignored.
		addSubscription(ContentObservable
				.fromBroadcast(this, Constants.MQTT_CONNECTED_TO_SERVER_INTENT_FILTERS)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<Intent>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onError(Throwable throwable) {
						Log.e(TAG, "FUNCTION : handleIsConnectedToMQTTServerIntents => ERROR => " + throwable.toString());
						throwable.printStackTrace();
					}

					@Override
					public void onNext(Intent intent) {
						Log.i(TAG, "FUNCTION : handleIsConnectedToMQTTServerIntents => intent received");
						Log.i(TAG, "FUNCTION : handleIsConnectedToMQTTServerIntents => intent action => " + intent.getAction());
						if (intent.getAction().equals("com.tornevo.carpino.carpino.intent.action.MQTT_IS_CONNECTED")) {
							Log.i(TAG, "FUNCTION : handleIsConnectedToMQTTServerIntents => intent => MQTT_IS_CONNECTED");

							connectToMQTTServerTv.setText("وصل است");
							connectToMQTTServerTv.setTextColor(getColorResource(R.color.medium_sea_green));
						} else if (intent.getAction().equals("com.tornevo.carpino.carpino.intent.action.MQTT_IS_CONNECTING")) {
							Log.i(TAG, "FUNCTION : handleIsConnectedToMQTTServerIntents => intent => MQTT_IS_CONNECTING");
							connectToMQTTServerTv.setText("در حال اتصال");
							connectToMQTTServerTv.setTextColor(getColorResource(R.color.Dark_Goldenrod));
						} else if (intent.getAction().equals("com.tornevo.carpino.carpino.intent.action.MQTT_IS_DISCONNECTED")) {
							Log.e(TAG, "FUNCTION : handleIsConnectedToMQTTServerIntents => intent => MQTT_IS_DISCONNECTED");
							connectToMQTTServerTv.setText("قطع است");
							connectToMQTTServerTv.setTextColor(getColorResource(R.color.Red));
						}
					}
				}));
	}

	private void handleRideMatchingServiceStoppedIntents() {
		Log.i(TAG, "FUNCTION : handleRideMatchingServiceStoppedIntents");
		// When ride matching reports that it stopped, the same offline path as a user tap runs:
		// the server offline call, then local teardown.
		addSubscription(
				ContentObservable.fromBroadcast(
						this,
						Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.action.RIDEMATCHING_SERVICE_STOPPED"))
						.subscribeOn(Schedulers.io())
						.unsubscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeWith(new DisposableObserver<Intent>() {
							@Override
							public void onComplete() {

							}

							@Override
							public void onError(Throwable throwable) {
								Log.e(TAG, "FUNCTION : handleRideMatchingServiceStoppedIntents => ERROR => " + throwable.toString());
								throwable.printStackTrace();
							}

							@Override
							public void onNext(Intent intent) {
								Log.i(TAG, "FUNCTION : handleRideMatchingServiceStoppedIntents => intent received");
								offlineMatchingServiceAndDoItsWorks();
							}
						})
		);
	}

	private void handleOngoingRideStateIntent() {
		Log.i(TAG, "handleOngoingRideStateIntent");
		addSubscription(
				ContentObservable.fromBroadcast(
						this,
						Functions.getIntentFilter("com.tornevo.carpino.carpino.intent.data.ONGOING"))
						.subscribeOn(Schedulers.io())
						.unsubscribeOn(Schedulers.io())
						.subscribeWith(new DisposableObserver<Intent>() {
							@Override
							public void onComplete() {

							}

							@Override
							public void onError(Throwable throwable) {
								Log.i(TAG, "handleOngoingRideStateIntent => ERROR => " + throwable.toString());
								throwable.printStackTrace();
							}

							@Override
							public void onNext(Intent intent) {
								Log.i(TAG, "handleOngoingRideStateIntent => intent received");
								// Each ONGOING broadcast calls OngoingActivity.is for this screen.
								// The returned value is not used here.
								OngoingActivity.is(MainMapActivity.this);
							}
						})
		);
	}

	protected void userStatusChanged(final UserStatus status) {
		// Only SUSPENDED acts here. The dialog result flows into session invalidation, and any
		// error on the way becomes true. So notifications are still cancelled and the login screen
		// still replaces this one. Ride matching stops at once, without waiting for the dialog.
		if (UserStatus.SUSPENDED.equals(status)) {
			addSubscription(

					ProfileActivity.showUserStatusDialog(this, status)
							.subscribeOn(AndroidSchedulers.mainThread())
							.flatMap(RxHelper.invalidateSession(this))
							.onErrorReturn(RxHelper.applyToBoolean(true))
							.subscribe(response -> {
								PushNotification.cancel(this);
								LoginSignUpActivity.showAndFinish(this);
							}, RxHelper.onFail(this))
			);
			//----------- Stop getting rides when the user is suspended
			RideMatchingService.stopService(this);
		}
	}


	//******************************   Getters

	public UserProfile getUserProfile() {
		// This returns the driver profile as its UserProfile supertype. It is null before the
		// first onResume has loaded it.
		return driverProfile;
	}

	/**
	 * The side menu registers here what it does when the drawer opens.
	 */
	public interface SideMenuInteractionInterface {
		void sideMenuFragmentOpened();
	}

	public void setSideMenuInteractionInterface(SideMenuInteractionInterface sideMenuInteractionInterface) {
		this.sideMenuInteractionInterface = sideMenuInteractionInterface;
	}

	//******************************   Other Methods

	/**
	 * This method starts the ride matching service if connected and not already running, and alters UI elements of the map fragment
	 */
	private synchronized void startMatchingServiceAndEnableWorking() {

		// The method is synchronized on this activity. The service starts only with a network and
		// while it is stopped, so repeated calls cannot start it twice. When the start is skipped,
		// the overlay and the fragment subscriptions stay as they were.
		if (isWifiOrDataNetworkAvailable() && RideMatchingService.isStopped()) {
			RideMatchingService.startService(MainMapActivity.this, driverProfile.toDriverInfo());
			viewUnavailable.setVisibility(View.GONE);
			mainMapFragment.setupSubscriptions();
		}
	}

	public void showSideMenu() {
		Log.i(TAG,"FUNCTION : showSideMenu");
		if (drawerLayout != null) {
			try {
				// DrawerLayout.openDrawer throws when no drawer sits at the given gravity, so END
				// is tried first and START is the fallback. The side menu callback runs here and
				// again from the listener once the drawer has opened.
				drawerLayout.openDrawer(GravityCompat.END);
				sideMenuInteractionInterface.sideMenuFragmentOpened();
			}
			catch (Exception e) {
				Log.e(TAG,"FUNCTION : showSideMenu => CATCH => ERROR => " + e.toString());
				e.printStackTrace();
				drawerLayout.openDrawer(GravityCompat.START);
				sideMenuInteractionInterface.sideMenuFragmentOpened();
			}
			((SideMenuFragment) super.getSupportFragmentManager().findFragmentById(R.id.menuFragment)).setUpUserProfileSectionUi();
		}
	}

	public void hideSideMenu() {
		Log.i(TAG,"FUNCTION : hideSideMenu");
		if (drawerLayout != null) {
			try {
				// This uses the same END-then-START fallback as showSideMenu, for the case where
				// no drawer sits at END.
				drawerLayout.closeDrawer(GravityCompat.END);
			}
			catch (Exception e) {
				Log.e(TAG,"FUNCTION : hideSideMenu => CATCH => ERROR => " + e.toString());
				e.printStackTrace();
				drawerLayout.closeDrawer(GravityCompat.START);
			}
		}
	}

	/**
	 * Use this method to delegate required works to enable or disable the getting ride state.
	 * This method does its job immediately, so make sure it is called with a valid action.
	 * Also this method is going to alter UI.
	 * @param
	 * action
	 */
	private void isReadyForGettingRide(String action) {
		Log.i(TAG,"FUCNTION : isReadyForGettingRide");
		Log.i(TAG,"FUCNTION : isReadyForGettingRide => action => " + action);
		hideSideMenu();
		// Only the two service action strings are handled. Any other action only closes the side
		// menu.
		switch (action) {

			case "com.tornevo.carpino.carpino.intent.action.START_SERVICE":
				viewUnavailable.setVisibility(View.GONE);
				setupGpsStatusChecker();
				setGpsNeeded(true);
				// A new service composite replaces the old one each time START is applied, for
				// example on every resume while the service runs.
				RxHelper.unsubscribeIfNotNull(mServiceSubscription);
				mServiceSubscription = new CompositeDisposable();
				// The fragment subscriptions and the camera move wait until the map is ready. This
				// subscription is not stored in any composite.
				mainMapFragment.onMapReady().subscribe(new DisposableObserver<GoogleMap>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onError(Throwable throwable) {
						Log.e(TAG,"FUCNTION : isReadyForGettingRide => onMapReady => ERROR => " + throwable.toString());
						throwable.printStackTrace();
					}

					@Override
					public void onNext(GoogleMap googleMap) {
						Log.i(TAG,"FUCNTION : isReadyForGettingRide => onMapReady => onNext");
						mainMapFragment.setupSubscriptions();
						moveCameraToCurrentPositionAndShowCarMarker();
					}
				});
				break;

			case "com.tornevo.carpino.carpino.intent.action.STOP_SERVICE":
				viewUnavailable.setVisibility(View.VISIBLE);
				// STOP shows the unavailable overlay, ends the fragment's subscriptions, turns GPS
				// off and disposes the service composite without creating a new one.
				mainMapFragment.unsubscribe();
				setGpsNeeded(false);
				RxHelper.unsubscribeIfNotNull(mServiceSubscription);
				break;
		}
	}

	private void closeApplication(){
		Log.i(TAG,"FUNCTION : closeApplication");
		try {
			disconnectMQTTFromServer();
			Log.i(TAG,"FUNCTION : closeApplication => will be disconnected from mqtt");
			// This picks the strongest close the API level offers. From API 21,
			// finishAndRemoveTask also removes the task from recents. From API 16, finishAffinity
			// ends the task's activities of this affinity. Below that, only this activity
			// finishes. Any exception, including one from the MQTT disconnect, falls back to
			// finish.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				finishAndRemoveTask();
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				finishAffinity();
			else
				finish();
		}
		catch (Exception ex) {
			Log.e(TAG,"FUNCTION : closeApplication => CATCH => ERROR => " + ex.toString());
			ex.printStackTrace();
			finish();
		}
	}

	/**
	 * This method takes the updated location, sets the car marker icon based on the car category
	 * and moves the camera to the current location.
	 * */
	private void moveCameraToCurrentPositionAndShowCarMarker() {

		Log.i(TAG,"FUNCTION : moveCameraToCurrentPositionAndShowCarMarker");
		// Each call makes a new subscription. Every location it emits refreshes the marker icon by
		// car category, moves the camera to the current location at zoom 15 and sets the
		// fragment's follow flag.
		getAppContext().getGeoCodingHelper().getUpdatedLocation()
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DisposableObserver<Geolocation>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onError(Throwable throwable) {
						Log.e(TAG,"FUCNTION : moveCameraToCurrentPositionAndShowCarMarker => getUpdatedLocation => ERROR => " + throwable.toString());
						throwable.printStackTrace();
					}

					@Override
					public void onNext(Geolocation geolocation) {
						Log.i(TAG,"FUCNTION : moveCameraToCurrentPositionAndShowCarMarker => getUpdatedLocation => onNext ");
						Log.i(TAG,"FUCNTION : moveCameraToCurrentPositionAndShowCarMarker => getUpdatedLocation => geolocation => " + geolocation.toString());
						// Callbacks arrive on the main thread, so these map and marker calls
						// run where the map requires.
						checkCategoryType();
						mainMapFragment.moveToCurrentLocation(15);
						mainMapFragment.setMoveToCurrentLocation(true);
					}
				});
	}




	@Override
	public void onMapReady(GoogleMap googleMap) {
		// This only logs. The map this screen uses comes through the fragment's onMapReady stream
		// in onCreate.
		Log.i(TAG,"FUNCTION : onMapReady => called");
	}

	public void disconnectMQTTFromServer() {
		Log.i(TAG, "FUNCTION : disconnectMQTTFromServer");
		Boolean disconnected = false;
		// The client disconnects without first checking that it is connected. The result is only
		// logged.
		disconnected = MqttManager.disconnectWithOutCheckingIsConnected(this);
		Log.i(TAG, "FUNCTION : disconnectMQTTFromServer => " + disconnected);
	}

	@Override
	public void onCameraIdle() {
		// onCreate registers this on the map. Each camera-idle event is passed on to the fragment.
		mainMapFragment.onCameraIdle();
	}


}
