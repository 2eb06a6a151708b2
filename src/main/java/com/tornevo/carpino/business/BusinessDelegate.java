/*
 * Gives callers one object through which they reach sessions, images, rides, payments and the
 * app's other business interfaces, rather than holding each interface separately; implementations
 * decide how each instance is created or shared.
 */
package com.tornevo.carpino.business;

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

/**
 * Single access point to every business interface the app uses.
 */
public interface BusinessDelegate<ImageType> {
    SessionBI getSessionBI();

    /**
     * Unlike the other accessors, this returns the business-package ImageBI, which extends the
     * remote UploadImageBI with download and cache-clearing operations.
     */
    ImageBI getImageBI();

    DriversBI getDriversBI();

    ControllersBI getControllersBI();

    CarsBI getCarsBI();

    MapsBI getMapsBI();

    TopicsBI getTopicsBI();

    RidesBI getRidesBI();

    PaymentBI getPaymentBI();

    GeoComponentBI getGeoComponentBI();

    OngoingManagerBI getOngoingManagerBI();

    FinantialBI getFinancialBI();

}
