/*
 * Models a saved ride as an id, a description, pickup and dropoff Address values, and a creation
 * time. setDescription, setPickup and setDropoff raise hasChanged, but setId, setCreatedTime, the
 * constructors and the Builder do not, and setHasChanged is the only way to lower the flag. Two
 * rides are equal when their ids match without regard to case, and hashCode folds case the same
 * way so hash-based collections stay consistent. serialVersionUID comes from the repository's
 * Constants, not from the models package.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.carpino.repository.LocalModel.Address;
import com.tornevo.carpino.repository.LocalModel.Constants;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class FavoriteRide implements Serializable {
    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    protected String id;
    protected String description;
    private Address pickup;
    private Address dropoff;
    private long createdTime;

    /**
     * Exposed to Jackson through isHasChanged and setHasChanged as a "hasChanged" property.
     * Deserialising through setDescription, setPickup or setDropoff can also raise it.
     */
    private boolean hasChanged = false;

    public FavoriteRide() {
    }

    public FavoriteRide(String id, String description, Address pickup, Address dropoff, long createdTime) {
        this.id = id;
        this.description = description;
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.createdTime = createdTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Marks the ride changed even when the new description equals the old one.
        this.hasChanged = true;
        this.description = description;
    }

    public Address getPickup() {
        return pickup;
    }

    public void setPickup(Address pickup) {
        this.hasChanged = true;
        this.pickup = pickup;
    }

    public Address getDropoff() {
        return dropoff;
    }

    public void setDropoff(Address dropoff) {
        this.hasChanged = true;
        this.dropoff = dropoff;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * The only member that can set the flag back to false.
     */
    public void setHasChanged(boolean hasChanged){
        this.hasChanged = hasChanged;
    };

    public boolean isHasChanged(){
        return hasChanged;
    }

    @JsonIgnore
    public boolean isValid() {
        return pickup != null
                && pickup.getReferencePoint() != null
                && dropoff != null;
    }

    /**
     * A weaker check than isValid: a pickup without a reference point passes here but fails
     * isValid.
     */
    @JsonIgnore
    public boolean isValidPath(){
        return pickup != null && dropoff != null;
    }

    @Override
    public int hashCode() {
        // Hashes the id with case folded per code point, matching the case-insensitive equals.
        int h = 0;
        if (id != null) {
            for (int i = 0; i < id.length(); ) {
                int cp = id.codePointAt(i);
                // Upper-casing then lower-casing maps different cases to one value, so "aB" and
                // "ab" both hash to 31*97+98 = 3105. A null id hashes to 0.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
                // Advances by the code point's width, so a surrogate pair is folded as one
                // character instead of two halves.
                i += Character.charCount(cp);
            }
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        FavoriteRide that = (FavoriteRide) obj;

        // Two rides with null ids are equal, and a null id never equals a non-null one.
        return id != null ? id.equalsIgnoreCase(that.id) : that.id == null;
    }

    @Override
    public String toString() {
        return "FavoriteRide{" +
                "id='" + id + '\'' +
                ", description='" + description + '\'' +
                ", pickup=" + pickup +
                ", dropoff=" + dropoff +
                ", createdTime=" + createdTime +
                '}';
    }

    public static final class Builder {
        private String id;
        private String description;
        private Address pickup;
        private Address dropoff;
        private long createdTime;

        public Builder() {
        }

        /**
         * Copies all five data fields but not hasChanged, so the built ride starts unflagged. A
         * null request throws NullPointerException.
         */
        public Builder(FavoriteRide request) {
            this.id = request.id;
            this.description = request.description;
            this.pickup = request.pickup;
            this.dropoff = request.dropoff;
            this.createdTime = request.createdTime;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPickup(Address pickup) {
            this.pickup = pickup;
            return this;
        }

        public Builder setDropoff(Address dropoff) {
            this.dropoff = dropoff;
            return this;
        }

        public Builder setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        public FavoriteRide build() {
            return new FavoriteRide(id, description, pickup, dropoff, createdTime);
        }
    }
}
