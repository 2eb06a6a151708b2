/*
 * Converts a favorite ride, a named pickup and dropoff pair, between the domain FavoriteRide and a
 * flat JSON form. Each end is kept as four fields: a point, an address string, a reference address
 * and a LocationInfo that carries the rest of the address data. from splits each domain Address
 * into those fields, and to joins them back into one Address per end.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.repository.LocalModel.Address;
import com.tornevo.carpino.repository.LocalModel.Point;
import com.tornevo.carpino.repository.remote.Model.LocationInfo;
import com.tornevo.carpino.models.FavoriteRide;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavoriteStretch {
    private String id;
    private String name;

    /**
     * to() needs both origin and originLocation, and the same holds for the destination pair.
     */
    private Point origin;
    private String originAddress;
    private String originReferenceAddress;
    private LocationInfo originLocation;

    private Point destination;
    private String destinationAddress;
    private String destinationReferenceAddress;
    private LocationInfo destinationLocation;

    /**
     * Each end's Address builder starts from its LocationInfo's own conversion, and then the
     * point, reference address and address string replace those values. Nothing is null-checked,
     * so a missing origin, destination or either LocationInfo throws a NullPointerException.
     */
    public FavoriteRide to() {
        return new FavoriteRide.Builder()
                .setId(id)
                .setDescription(name)
                .setPickup(new Address.Builder(originLocation.to())
                                .setGeolocation(origin.toGeolocation())
                                .setReferencePoint(originReferenceAddress)
                                .setAddressName(originAddress)
                                .build()
                )
                .setDropoff(new Address.Builder(destinationLocation.to())
                                .setGeolocation(destination.toGeolocation())
                                .setReferencePoint(destinationReferenceAddress)
                                .setAddressName(destinationAddress)
                                .build()
                )
                .build();
    }

    /**
     * The address name sent out is the pickup or dropoff full address, which to() later stores as
     * the address name. The point also goes in its own field.
     */
    public static FavoriteStretch from(FavoriteRide favoriteRide) {
        FavoriteStretch favoriteStretch = new FavoriteStretch();

        favoriteStretch.id = favoriteRide.getId();
        favoriteStretch.name = favoriteRide.getDescription();
        // Pickup and dropoff must both be set, since each is read several times without a check.
        favoriteStretch.origin = Point.from(favoriteRide.getPickup().getGeolocation());
        favoriteStretch.originAddress = favoriteRide.getPickup().getFullAddress();
        favoriteStretch.originReferenceAddress = favoriteRide.getPickup().getReferencePoint();
        // The whole pickup Address goes to LocationInfo.from, and to() later seeds its builder
        // from that value.
        favoriteStretch.originLocation = LocationInfo.from(favoriteRide.getPickup());
        favoriteStretch.destination = Point.from(favoriteRide.getDropoff().getGeolocation());
        favoriteStretch.destinationAddress = favoriteRide.getDropoff().getFullAddress();
        favoriteStretch.destinationReferenceAddress = favoriteRide.getDropoff().getReferencePoint();
        favoriteStretch.destinationLocation = LocationInfo.from(favoriteRide.getDropoff());

        return favoriteStretch;
    }
}
