/*
 * Describes a client device by its platform, model, push token, device id and version. Jackson
 * works on the fields directly, writing token under "gcmtoken" and id under "deviceId", ignoring
 * unknown keys and leaving out null values. After construction only the token can change, through
 * updateToken. Code outside the package creates instances through the public constructor or the
 * Builder, because the no-arg constructor is package-private.
 */
package com.tornevo.carpino.models;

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

    /**
     * Jackson's default enum handling reads and writes these by constant name, for example
     * "ANDROID".
     */
    public enum Platform {IOS, ANDROID}

    private Platform platform = null;
    private String model = null;
    @JsonProperty(value = "gcmtoken")
    private String token = null;
    @JsonProperty(value = "deviceId")
    private String id;
    /**
     * version is a primitive, so NON_NULL never drops it, and it stays 0 when absent from JSON.
     */
    private int version;

    DeviceInfo() {

    }

    public DeviceInfo(String id, Platform platform, String model, String token, int version) {
        this.id = id;
        this.platform = platform;
        this.model = model;
        this.token = token;
        this.version = version;
    }

    /**
     * Swaps only the push token and leaves every other value as it was.
     */
    public void updateToken(String token) {
        this.token = token;
    }

    /**
     * Prints only the token, so platform, model, id and version do not appear in log output.
     */
    @Override
    public String toString() {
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

    public static class Builder {

        private String id;
        private Platform platform;
        private String model;
        private String token;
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

        /**
         * Unset id, platform, model and token reach the constructor as null, and an unset version
         * as 0.
         */
        public DeviceInfo build() {
            return new DeviceInfo(id, platform, model, token, version);
        }
    }
}
