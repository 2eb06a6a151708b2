/*
 * Adds conversions between the REST Driver and the domain DriverProfile. from fills a Driver from
 * a profile, and toDriverProfile maps a parsed response back. The subclass itself adds no fields.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.DriverProfile;
import com.teldania.nekso.models.RatingInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverInfo extends Driver {

    @JsonIgnore
    public static Driver from(DriverProfile driverProfile) {
        // Returns a plain Driver, not a DriverInfo, with password null and pendingUpdateRequest
        // false. The profile's single verified flag sets both phoneVerified and emailVerified.
        // CarInfo.from and Controller.from dereference their argument, so the profile's car info
        // and controller info must be non-null.
        return new Driver(driverProfile.getId(), driverProfile.getFirstName()
                , driverProfile.getLastName(), driverProfile.getNationalCode()
                , driverProfile.getEmail(), null, driverProfile.isVerified()
                , driverProfile.isVerified(), driverProfile.getPhone()
                , CarInfo.from(driverProfile.getCarInfo())
                , Controller.from(driverProfile.getControllerInfo())
                , false, driverProfile.getPicture());
    }

    @JsonIgnore
    public DriverProfile toDriverProfile() {
        // Calls carInfo.toCarInfo() and controller.toControllerInfo() directly, so both must be
        // present. verified is taken from phoneVerified alone. rating and ridesCount go in without
        // the zero defaults used by toDriverInfo.
        return new DriverProfile.Builder()
                .setId(id)
                .setFirstName(firstName)
                .setLastName(lastName)
                .setNationalCode(nationalCode)
                .setEmail(email)
                .setStatus(status)
                .setCarInfo(carInfo.toCarInfo())
                .setAlias(alias)
                .setPhone(phone)
                .setControllerInfo(controller.toControllerInfo())
                .setRatingInfo(new RatingInfo.Builder()
                        .setRate(rating)
                        .setRidesCompleted(ridesCount)
                        .build())
                .setPicture(profilePictureId)
                .setPendingUpdate(pendingUpdateRequest)
                .setVerified(phoneVerified)
                .setEditable(editable)
                .setHasPaymentInfo(hasMercadopagoInfo)
                .setSettings(preferences)
                .build();
    }
}
