/*
 * Converts a saved favourite trip between the app's FavoriteRide model and the flat JSON shape
 * used over REST. Jackson reads and writes the private fields directly because field visibility is
 * ANY, skips null fields on output and ignores unknown incoming keys. to() rebuilds a pickup and a
 * dropoff Address from each end's LocationInfo plus its point, reference address and address text.
 * from() flattens a FavoriteRide back into these fields.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.FavoriteRide;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavoriteStretch {
    private String id;
    private String name;
    private Point origin;
    private String originAddress;
    private String originReferenceAddress;
    private LocationInfo originLocation;
    private Point destination;
    private String destinationAddress;
    private String destinationReferenceAddress;
    private LocationInfo destinationLocation;


    /**
     * Each end starts from the Address that LocationInfo.to builds, then sets the geolocation from
     * the origin or destination point, the reference point and the address name. originLocation,
     * origin, destinationLocation and destination are dereferenced, so all four must be non-null.
     */
    public FavoriteRide to() {
        return new FavoriteRide.Builder()
                .setId(id)
                .setDescription(name)
                .setPickup(new Address.Builder(originLocation.to())
                        .setGeolocation(origin.toGeolocation())
                        .setReferencePoint(originReferenceAddress)
                        .setAddressName(originAddress)
                        .build())
                .setDropoff(new Address.Builder(destinationLocation.to())
                        .setGeolocation(destination.toGeolocation())
                        .setReferencePoint(destinationReferenceAddress)
                        .setAddressName(destinationAddress)
                        .build())
                .build();
    }

    /**
     * The address text comes from getFullAddress, while LocationInfo.from copies getAddressName,
     * so the two fields can hold different strings. The pickup, the dropoff and their geolocations
     * must be non-null.
     */
    public static FavoriteStretch from(FavoriteRide favoriteRide) {
        FavoriteStretch favoriteStretch = new FavoriteStretch();

        favoriteStretch.id = favoriteRide.getId();
        favoriteStretch.name = favoriteRide.getDescription();

        favoriteStretch.origin = Point.from(favoriteRide.getPickup().getGeolocation());
        favoriteStretch.originAddress = favoriteRide.getPickup().getFullAddress();
        favoriteStretch.originReferenceAddress = favoriteRide.getPickup().getReferencePoint();
        favoriteStretch.originLocation = LocationInfo.from(favoriteRide.getPickup());

        favoriteStretch.destination = Point.from(favoriteRide.getDropoff().getGeolocation());
        favoriteStretch.destinationAddress = favoriteRide.getDropoff().getFullAddress();
        favoriteStretch.destinationReferenceAddress = favoriteRide.getDropoff().getReferencePoint();
        favoriteStretch.destinationLocation = LocationInfo.from(favoriteRide.getDropoff());


        return favoriteStretch;
    }


}
