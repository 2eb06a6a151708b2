/*
 * Adds conversions between the remote Driver fields and the local DriverProfile. from builds a
 * plain Driver rather than a DriverInfo from a profile. toDriverProfile reads the inherited
 * protected fields into a DriverProfile builder.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.carpino.repository.LocalModel.DriverProfile;
import com.tornevo.carpino.repository.LocalModel.RatingInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverInfo  extends Driver{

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
     * Like toDriverInfo, a null carInfo or controller is passed on as null. Setting null rating or
     * ridesCount unboxes them, which throws if the builder takes primitives.
     */
    @JsonIgnore
    public DriverProfile toDriverProfile(){
        return new DriverProfile.Builder()
                .setId(this.id)
                .setFirstName(this.firstName)
                .setLastName(this.lastName)
                .setNationalCode(this.nationalCode)
                .setEmail(this.email)
                .setStatus(this.status)
                .setCarInfo(this.carInfo != null ? this.carInfo.toCarInfo() : null)
                .setCarType(this.carType)
                .setAlias(this.alias)
                .setPhone(this.phone)
                .setControllerInfo(this.controller != null ? this.controller.toControllerInfo() : null)
                .setRatingInfo(new RatingInfo.Builder().setRate(this.rating).setRidesCompleted(this.ridesCount).build())
                .setPicture(this.profilePictureId)
                .setPendingUpdate(this.pendingUpdateRequest)
                .setVerified(this.phoneVerified)
                .setEditable(this.editable)
                .setHasPaymentInfo(this.hasMercadopagoInfo)
                .setSettings(this.preferences)
                .build();
    }
}
