/*
 * Builds a fresh client object on every call for each business interface. Nothing is cached, so
 * each caller gets its own instance. Every REST client receives the base URL, read again through
 * baseUrl() on each call; most also get the fixed app version string, and only the session and
 * rides clients get the flavor path segment. The topics interface is served by the MQTT
 * TopicManager, which takes no URL at all.
 */
package com.tornevo.carpino;

import android.graphics.Bitmap;

import com.tornevo.carpino.business.BusinessDelegate;
import com.tornevo.carpino.business.ImageBI;
import com.tornevo.carpino.repository.remote.BI.CarsBI;
import com.tornevo.carpino.repository.remote.BI.ControllersBI;
import com.tornevo.carpino.repository.remote.BI.DriversBI;
import com.tornevo.carpino.repository.remote.BI.FinantialBI;
import com.tornevo.carpino.repository.remote.BI.GeoComponentBI;
import com.tornevo.carpino.repository.remote.BI.MapsBI;
import com.tornevo.carpino.repository.remote.BI.OngoingManagerBI;
import com.tornevo.carpino.repository.remote.BI.PaymentBI;
import com.tornevo.carpino.repository.remote.BI.RidesBI;
import com.tornevo.carpino.repository.remote.BI.SessionBI;
import com.tornevo.carpino.repository.remote.BI.TopicsBI;
import com.tornevo.carpino.repository.remote.MQTT.TopicManager;
import com.tornevo.carpino.repository.remote.REST.CarsAPI;
import com.tornevo.carpino.repository.remote.REST.ControllersAPI;
import com.tornevo.carpino.repository.remote.REST.DriversAPI;
import com.tornevo.carpino.repository.remote.REST.FinantialAPI;
import com.tornevo.carpino.repository.remote.REST.GeoComponentAPI;
import com.tornevo.carpino.repository.remote.REST.GoogleMapsAPI;
import com.tornevo.carpino.repository.remote.REST.ImageAPI;
import com.tornevo.carpino.repository.remote.REST.OngoingManagerAPI;
import com.tornevo.carpino.repository.remote.REST.PaymentAPI;
import com.tornevo.carpino.repository.remote.REST.RidesAPI;
import com.tornevo.carpino.repository.remote.REST.SessionAPI;

/**
 * Hands out the REST and MQTT implementations of the business interfaces. Every REST client talks
 * to the API base URL, a setting: the system property "carpino.api.url", else the app's string
 * resource api_base_url.
 */
public class NeksoDelegate implements BusinessDelegate<Bitmap> {

    /**
     * A fixed constant, independent of the package versionCode that NeksoApplication.getDeviceInfo
     * reports.
     */
    private static final String APP_VERSION = "2.10.1";
    /**
     * Passed only to the session and rides clients.
     */
    private static final String FLAVOR_PATH = "drivers";

    public static String baseUrl() {
        // The system property wins when it is set. The resource is still read on every call,
        // because getString is evaluated as the default argument, so this needs
        // NeksoApplication.onCreate to have run.
        return System.getProperty("carpino.api.url", NeksoApplication.getContext().getString(R.string.api_base_url));
    }

    @Override
    public SessionBI getSessionBI() {
        return new SessionAPI(baseUrl(), APP_VERSION, FLAVOR_PATH);
    }

    @Override
    public ImageBI getImageBI() {
        return new ImageAPI(baseUrl(), APP_VERSION, null);
    }

    @Override
    public DriversBI getDriversBI() {
        return new DriversAPI(baseUrl(), APP_VERSION, null);
    }

    @Override
    public ControllersBI getControllersBI() {
        return new ControllersAPI(baseUrl(), APP_VERSION, null);
    }

    @Override
    public CarsBI getCarsBI() {
        // The cars client gets only the base URL, with no app version.
        return new CarsAPI(baseUrl());
    }

    @Override
    public MapsBI getMapsBI() {
        // The maps client takes the base URL and no app version.
        return new GoogleMapsAPI(baseUrl(), null);
    }

    @Override
    public TopicsBI getTopicsBI() {
        // Topic work goes over MQTT, so no base URL or version is passed here.
        return new TopicManager();
    }

    @Override
    public RidesBI getRidesBI() {
        return new RidesAPI(baseUrl(), APP_VERSION, null, FLAVOR_PATH);
    }

    @Override
    public PaymentBI getPaymentBI() {
        return new PaymentAPI(baseUrl(), APP_VERSION, null);
    }

    @Override
    public GeoComponentBI getGeoComponentBI() {
        // The geo component client gets no app version; both extra arguments are null.
        return new GeoComponentAPI(baseUrl(), null, null);
    }

    @Override
    public OngoingManagerBI getOngoingManagerBI() {
        return new OngoingManagerAPI(baseUrl(), APP_VERSION, null);
    }

    @Override
    public FinantialBI getFinancialBI() {
        return new FinantialAPI(baseUrl(), APP_VERSION, null);
    }
}
