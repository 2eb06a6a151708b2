/*
 * Wraps a single isValid answer from JSON and keeps any other keys in a map so they are written
 * back on output.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "isValid"
})
public class Data {

    // A boxed Boolean, so absent, true and false are three distinct states; when it is null,
    // NON_NULL leaves the key out of the output.
    @JsonProperty("isValid")
    private Boolean isValid;
    // Filled by the any-setter with keys other than isValid and written back flat by the
    // any-getter, which returns this live map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The isValid
     */
    @JsonProperty("isValid")
    public Boolean getIsValid() {
        return isValid;
    }

    /**
     * @param isValid The isValid
     */
    @JsonProperty("isValid")
    public void setIsValid(Boolean isValid) {
        this.isValid = isValid;
    }

    public Data withIsValid(Boolean isValid) {
        this.isValid = isValid;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public Data withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
