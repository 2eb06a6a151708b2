package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The answer of a login or a token refresh: the user's id, the access token with its type and the
 * refresh token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Session implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * Read from the plain "id" key.
     */
    private String id;
    @JsonProperty("token")
    private String token;
    @JsonProperty("token_type")
    private String tokenType;
    /**
     * The server sends the token fields in snake_case.
     */
    @JsonProperty("refresh_token")
    private String refreshToken;

    public String getId() {
        return id;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * The value the Authorization header carries, e.g. "Bearer abc".
     */
    public String getTokenAndTokenType() {
        return tokenType + " " + token;
    }

    /**
     * Returns the full header value with its type, not the bare token.
     */
    public String token() {
        return getTokenAndTokenType();
    }
}
