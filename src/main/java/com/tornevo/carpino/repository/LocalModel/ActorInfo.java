/*
 * Holds the fields all actors share and round-trips through Jackson JSON and Java serialization;
 * only id, name and phone have setters. Identity rests on the id alone, and equals and hashCode
 * agree on it, so actors work as set members or map keys by id.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * Common part of the actors of a ride (driver, passenger, controller, corporation). The JSON
 * carries the concrete class in "@class", so a field of this type is read back as its subclass.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "@class",
        use = JsonTypeInfo.Id.MINIMAL_CLASS
)
public abstract class ActorInfo implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    protected String id;
    protected String name;
    protected String phone;
    protected String picture;
    protected RatingInfo ratingInfo;

    public ActorInfo() {
    }

    public ActorInfo(String id, String name, String phone, String picture, RatingInfo ratingInfo) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.picture = picture;
        this.ratingInfo = ratingInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPicture() {
        return picture;
    }

    public RatingInfo getRatingInfo() {
        return ratingInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof means a driver and a passenger with
        // the same id are not equal.
        if (o == null || getClass() != o.getClass()) return false;
        ActorInfo that = (ActorInfo) o;
        // Two actors of the same class whose ids are both null count as equal, and hashCode gives
        // both 0 to match.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
