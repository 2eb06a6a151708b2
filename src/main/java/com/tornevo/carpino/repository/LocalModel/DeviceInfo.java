/*
 * Records the device a user runs on: platform, model, push token, device id and a version number.
 * Values are fixed at construction, by the builder or by Jackson through the fields, and the push
 * token is the only one that can change afterwards, through updateToken.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;
    private Platform platform = null;
    private String model = null;
    /**
     * Written and read under gcmtoken and deviceId rather than the field names.
     */
    @JsonProperty("gcmtoken")
    private String token = null;
    @JsonProperty("deviceId")
    private String id;
    /**
     * Primitive, so it is 0 when not supplied and is always written despite NON_NULL.
     */
    private int version;

    /**
     * Package-private, yet Jackson can still use it to create instances before filling the fields.
     */
    DeviceInfo() {
    }

    public DeviceInfo(String id, Platform platform, String model, String gcmToken, int version) {
        this.id = id;
        this.platform = platform;
        this.model = model;
        this.token = gcmToken;
        this.version = version;
    }

    public void updateToken(String gcmToken) {
        this.token = gcmToken;
    }

    @Override
    public String toString() {
        // Shows only the token, leaving out the other fields.
        return "token=" + token;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getModel() {
        return model;
    }

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Serialized by Jackson under the constant names, IOS or ANDROID.
     */
    public enum Platform {
        IOS, ANDROID
    }

    /**
     * Unset fields reach the constructor as null, or 0 for version.
     */
    public static class Builder {
        private String id;
        private Platform platform = null;
        private String model = null;
        private String token = null;
        private int version;


        public Builder setPlatform(Platform platform) {
            this.platform = platform;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(id, platform, model, token, version);
        }
    }
}
