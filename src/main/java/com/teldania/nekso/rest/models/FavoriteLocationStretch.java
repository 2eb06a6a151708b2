/*
 * REST form of a saved favourite place: id, name, address and a Point. Converts to and from the
 * domain FavoriteLocation. Jackson reads and writes the fields directly and leaves out nulls.
 */
package com.teldania.nekso.rest.models;

import com.teldania.nekso.models.FavoriteLocation;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavoriteLocationStretch {

    private String id;
    private String name;
    private String address;
    private Point location;

    public FavoriteLocation to() {
        return new FavoriteLocation.Builder()
                .setId(id)
                .setName(name)
                .setLocation(location != null ? location.toGeolocation() : null)
                .setAddress(address)
                .build();
    }

    /**
     * Copies the four fields one for one and creates no new id. The domain location is handed to
     * Point.from as it is, even when null.
     */
    public static FavoriteLocationStretch from(FavoriteLocation location) {
        FavoriteLocationStretch favoriteStretch = new FavoriteLocationStretch();
        favoriteStretch.id = location.getId();
        favoriteStretch.name = location.getName();
        favoriteStretch.address = location.getAddress();
        favoriteStretch.location = Point.from(location.getLocation());
        return favoriteStretch;
    }
}
