package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The answer of a wallet top-up start; data holds what the bank page is opened with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TopUpResponse {

    /**
     * Null when the answer has no "data" key.
     */
    private TopUpInfo data;

    public TopUpInfo getData() {
        return data;
    }
}
