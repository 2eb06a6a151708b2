/*
 * Stores a saved trip: an id, a description, pickup and dropoff addresses, and a creation time.
 * Identity rests on the id alone, compared without regard to case, and hashCode folds case the
 * same way so equal rides land in the same hash bucket. A hasChanged flag is raised by the
 * description, pickup and dropoff setters. The flag is lowered only through setHasChanged, and
 * both constructors and the Builder leave it false.
 */
package com.teldania.nekso.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class FavoriteRide implements Serializable {

    private static final long serialVersionUID = 8774L;

    /**
     * Setting the id or the creation time does not raise this flag.
     */
    private boolean hasChanged = false;

    protected String id;
    protected String description;
    private Address pickup;
    private Address dropoff;
    private long createdTime;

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
        hasChanged = true;
        this.description = description;
    }

    public Address getPickup() {
        return pickup;
    }

    public void setPickup(Address pickup) {
        hasChanged = true;
        this.pickup = pickup;
    }

    public Address getDropoff() {
        return dropoff;
    }

    public void setDropoff(Address dropoff) {
        hasChanged = true;
        this.dropoff = dropoff;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public boolean isHasChanged() {
        return hasChanged;
    }

    /**
     * Requires a pickup that has a reference point, plus a dropoff. The dropoff's reference point
     * is not checked, so a ride can pass isValidPath yet fail this check when only the pickup
     * lacks one.
     */
    @JsonIgnore
    public boolean isValid() {
        return pickup != null && pickup.getReferencePoint() != null && dropoff != null;
    }

    @JsonIgnore
    public boolean isValidPath() {
        return pickup != null && dropoff != null;
    }

    /**
     * Hashes the id case-insensitively, matching equals, so equal rides share a hash.
     */
    @Override
    public int hashCode() {
        // Uses String.hashCode's 31-multiplier scheme on case-folded characters. For example, "A"
        // folds to 'a' and hashes to 97, the same as "a". A null id hashes to 0, the same as an
        // empty id.
        int result = 0;
        if (id != null) {
            for (int i = 0; i < id.length(); i++) {
                result = 31 * result + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavoriteRide that = (FavoriteRide) o;

        // Two null ids count as equal, and a null id never equals a non-null one. Description,
        // addresses and time are ignored, so rides with the same id but different routes are
        // equal.
        return !(id != null ? !id.equalsIgnoreCase(that.id) : that.id != null);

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

    /**
     * Copying through Builder(FavoriteRide) carries over the five data fields but not hasChanged.
     * A rebuilt ride therefore always starts unchanged.
     */
    public static final class Builder {

        private String id;
        private String description;
        private Address pickup;
        private Address dropoff;
        private long createdTime;

        public Builder() {
        }

        public Builder(FavoriteRide favorite) {
            this.id = favorite.id;
            this.description = favorite.description;
            this.pickup = favorite.pickup;
            this.dropoff = favorite.dropoff;
            this.createdTime = favorite.createdTime;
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
