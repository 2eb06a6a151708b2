package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The body of an error answer: the application's error code, a message and an optional text meant
 * for the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * code stays 0 when the answer has no "code" key.
     */
    private int code;
    private String message;
    /**
     * The JSON key is snake_case while the field is camelCase.
     */
    @JsonProperty("user_description")
    private String userDescription;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUserDescription() {
        return userDescription;
    }
}
