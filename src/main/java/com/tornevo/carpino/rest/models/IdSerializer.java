/*
 * Jackson serializer that writes any Model as its id string alone, so a field using it holds the
 * id instead of a nested object.
 */
package com.tornevo.carpino.rest.models;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class IdSerializer extends JsonSerializer<Model> {

    public IdSerializer() {
    }

    @Override
    public void serialize(Model value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeString(value.getId());
    }

}
