package com.teldania.nekso.business;

/**
 * Single access point to every business interface the app uses.
 */
public interface BusinessDelegate<ImageType> {
    SessionBI getSessionBI();

    RideRadnikBI getRideRadnikBI();

    ImageBI getImageBI();

    DriversBI getDriversBI();

    ControllersBI getControllersBI();

    CarsBI getCarsBI();

    MapsBI getMapsBI();

    TopicsBI getTopicsBI();

    RidesBI getRidesBI();

    PaymentBI getPaymentBI();

}
