/*
 * Maps a saved favorite place between the domain FavoriteLocation and a JSON shape whose private
 * fields Jackson binds directly, leaving out nulls. to builds the domain object with its builder,
 * and from copies getter values into a new instance.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.models.FavoriteLocation;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavoriteLocationStretch {
    private String id;
    private String name;
    private String address;
    private Point location;

    /**
     * A missing location gives a null geolocation instead of an exception.
     */
    public FavoriteLocation to() {
        return new FavoriteLocation.Builder()
                .setId(id)
                .setName(name)
                .setLocation(location != null ? location.toGeolocation() : null)
                .setAddress(address)
                .build();
    }

    public static FavoriteLocationStretch from(FavoriteLocation favoriteLocation) {
        FavoriteLocationStretch favoriteStretch = new FavoriteLocationStretch();

        favoriteStretch.id = favoriteLocation.getId();
        favoriteStretch.name = favoriteLocation.getName();
        favoriteStretch.address = favoriteLocation.getAddress();
        // There is no null check here, so a missing location is left to Point.from.
        favoriteStretch.location = Point.from(favoriteLocation.getLocation());

        return favoriteStretch;
    }
}
