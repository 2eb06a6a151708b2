/*
 * Jackson serializer that writes any Model as a bare JSON string of its id instead of a nested
 * object, for example a passenger with id "a1" becomes "a1".
 */
package com.teldania.nekso.rest.models;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class IdSerializer extends JsonSerializer<Model> {
    @Override
    public void serialize(Model value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeString(value.getId());
    }
}
