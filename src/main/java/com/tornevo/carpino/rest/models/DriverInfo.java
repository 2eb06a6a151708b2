/*
 * Converts driver data between the domain DriverProfile and the JSON-bound Driver type this class
 * extends. from copies a profile into a new Driver and nests car and controller data through
 * CarInfo.from and Controller.from. toDriverProfile reads the inherited Driver fields back into a
 * profile through its builder. Unknown JSON properties are skipped when reading.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.carpino.models.DriverProfile;
import com.tornevo.carpino.models.RatingInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverInfo extends Driver {

    /**
     * Returns a plain Driver, not a DriverInfo. The profile's verified flag fills two argument
     * slots, and a null and a false fill two others. driverProfile must not be null, because its
     * first getter call would throw.
     */
    @JsonIgnore
    public static Driver from(DriverProfile driverProfile) {
        return new Driver(
                driverProfile.getId(),
                driverProfile.getFirstName(),
                driverProfile.getLastName(),
                driverProfile.getNationalCode(),
                driverProfile.getEmail(),
                null,
                driverProfile.isVerified(),
                driverProfile.isVerified(),
                driverProfile.getPhone(),
                CarInfo.from(driverProfile.getCarInfo()),
                Controller.from(driverProfile.getControllerInfo()),
                false,
                driverProfile.getPicture(),
                driverProfile.getCarType()
        );
    }

    /**
     * Rating and ride count are wrapped in a new RatingInfo, the phone-verified flag becomes the
     * profile's verified flag, and preferences become its settings.
     */
    @JsonIgnore
    public DriverProfile toDriverProfile() {
        // Leaves car and controller info empty when carInfo or controller is null.
        return new DriverProfile.Builder()
                .setId(id)
                .setFirstName(firstName)
                .setLastName(lastName)
                .setNationalCode(nationalCode)
                .setEmail(email)
                .setStatus(status)
                .setCarInfo(carInfo != null ? carInfo.toCarInfo() : null)
                .setCarType(carType)
                .setAlias(alias)
                .setPhone(phone)
                .setControllerInfo(controller != null ? controller.toControllerInfo() : null)
                .setRatingInfo(new RatingInfo.Builder().setRate(rating).setRidesCompleted(ridesCount).build())
                .setPicture(profilePictureId)
                .setPendingUpdate(pendingUpdateRequest)
                .setVerified(phoneVerified)
                .setEditable(editable)
                .setHasPaymentInfo(hasMercadopagoInfo)
                .setSettings(preferences)
                .build();
    }

}
