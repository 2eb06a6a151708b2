/*
 * Jackson serializer that writes any Model as only its id string. Car and Controller fields use it
 * so references go out as ids instead of nested objects.
 */
package com.tornevo.carpino.repository.remote.Model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class IdSerializer extends JsonSerializer<Model> {

    @Override
    public void serialize(Model value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {

        // Calls getId on the model being written, so the output is whatever id that model
        // currently holds.
        jgen.writeString(value.getId());
    }
}
