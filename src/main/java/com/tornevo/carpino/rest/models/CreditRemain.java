/*
 * Subclasses the domain CreditRemain instead of converting it field by field, so the domain type
 * can be read by Jackson and used as a Model.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.carpino.repository.remote.Model.Model;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreditRemain extends com.tornevo.carpino.models.CreditRemain implements Model {

    public CreditRemain() {
    }

    /**
     * Copy constructor that passes only status and remains to the superclass.
     */
    public CreditRemain(com.tornevo.carpino.models.CreditRemain creditRemain) {
        super(creditRemain.getStatus(), creditRemain.getRemains());
    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * Returns the same object, which already is a domain CreditRemain.
     */
    @JsonIgnore
    public CreditRemain toCreditRemain() {
        return this;
    }
}
