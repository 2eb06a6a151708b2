/*
 * REST subclass of the domain CreditRemain, adding the Model interface. Status and remains come
 * from the parent, either through Jackson or through the copy constructor.
 */
package com.teldania.nekso.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreditRemain extends com.teldania.nekso.models.CreditRemain implements Model {

    public CreditRemain() {
    }

    public CreditRemain(com.teldania.nekso.models.CreditRemain creditRemain) {
        super(creditRemain.getStatus(), creditRemain.getRemains());
    }

    @Override
    public String getId() {
        // The credit balance has no identity, so the Model id is always null.
        return null;
    }

    @JsonIgnore
    public CreditRemain toCreditRemain() {
        // Returns this same instance. By inheritance it already is the domain type, so nothing is
        // copied.
        return this;
    }
}
