/*
 * Carries one code set through setReferenceCode and sent as JSON. When the code is null, NON_NULL
 * drops the key and an empty object is written.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The reference (referral) code a user gave when signing up.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class ReferenceInfo implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * There is no getter, so this annotation is what lets Jackson read and write the private field
     * under the key "referenceCode".
     */
    @JsonProperty
    private String referenceCode;

    public ReferenceInfo() {
    }

    public void setReferenceCode(String referenceCode) {
        this.referenceCode = referenceCode;
    }

    @Override
    public String toString() {
        return "ReferenceInfo {" +
                "referenceCode='" + referenceCode + '\'' +
                '}';
    }
}
