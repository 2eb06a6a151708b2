/*
 * Carries a user picture through server JSON, Java serialization and Android Parcels. putPath and
 * uploaded change the object in place and return it, so they chain after the constructor or the
 * Builder. The parcel form writes the fields in a fixed order that CREATOR reads back in the same
 * order.
 */
package com.tornevo.carpino.repository.LocalModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * A picture of a user: its server id, whether it shows the person or the car, the owner and the
 * local file it is uploaded from. Two images are equal when they have the same type, owner and
 * file, so a local image matches the one the server returned for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Image implements Serializable, Parcelable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    public enum Type {
        PROFILE,
        CAR
    }

    private String id;
    private Type type;
    private String userId;
    private String path;
    /**
     * No constructor or Builder sets this, so it starts false until uploaded(true) is called. It
     * is outside equals and hashCode, so changing it never moves an image within a hash set.
     */
    private boolean uploaded;

    public Image() {
    }

    public Image(String id, Type type, String ownerId, String path) {
        this.id = id;
        this.type = type;
        this.userId = ownerId;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getPath() {
        return path;
    }

    /**
     * path is part of equals and hashCode, so changing it on an image already held in a HashSet,
     * or used as a HashMap key, leaves the image under its old hash.
     */
    @JsonIgnore
    public Image putPath(String path) {
        this.path = path;
        return this;
    }

    @JsonIgnore
    public Image uploaded(boolean uploaded) {
        this.uploaded = uploaded;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof, unlike ActorInfo's exact class test, lets an instance of a subclass compare
        // equal to a plain Image.
        if (!(o instanceof Image)) return false;
        Image that = (Image) o;
        return type == that.type
                && (userId != null ? userId.equals(that.userId) : that.userId == null)
                && (path != null ? path.equals(that.path) : that.path == null);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, with null counted as 0, so equal
        // images always share a hash.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Image {" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", userId='" + userId + '\'' +
                ", path='" + path + '\'' +
                ", uploaded=" + uploaded +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, with type as its constant name and uploaded as 1 or
        // 0; CREATOR must read them in exactly this order.
        dest.writeString(id);
        dest.writeString(type != null ? type.name() : null);
        dest.writeString(userId);
        dest.writeString(path);
        dest.writeInt(uploaded ? 1 : 0);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            String id = in.readString();
            String type = in.readString();
            // Java evaluates arguments left to right, so the first inner readString gives the user
            // id and the second gives the path, matching the write order.
            Image image = new Image(id, type != null ? Type.valueOf(type) : null, in.readString(), in.readString());
            return image.uploaded(in.readInt() != 0);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public static final class Builder {
        private String id;
        private Type type;
        private String userId;
        private String path;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Image build() {
            return new Image(id, type, userId, path);
        }
    }
}
