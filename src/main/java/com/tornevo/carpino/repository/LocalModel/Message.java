/*
 * Abstract base for JSON-serializable messages identified by an id and a timestamp. Jackson
 * records the concrete subclass under "@class" as a minimal class name, leaves out null fields and
 * skips unknown properties on input. Equality and hashing both use the id with case ignored.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "@class",
        use = JsonTypeInfo.Id.MINIMAL_CLASS
)
public abstract class Message<T> implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    /**
     * Serialized under the short key "ts" rather than "timestamp".
     */
    @JsonProperty("ts")
    protected long timestamp;
    protected String id;

    /**
     * The no-argument constructor lets Jackson create a subclass instance before it sets the
     * fields.
     */
    public Message() {
    }

    public Message(String id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Chaining setter; the unchecked cast returns the wrong type if T is not the concrete subclass
     * itself.
     */
    @JsonIgnore
    public T putTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return (T) this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The runtime classes must match, so different subclasses with the same id are never
        // equal.
        if (o == null || getClass() != o.getClass()) return false;

        Message that = (Message) o;

        return id.equalsIgnoreCase(that.id);

    }

    @Override
    public int hashCode() {
        // The hash is built like String.hashCode but over case-folded characters, so an empty id
        // hashes to 0.
        int h = 0;
        for (int i = 0; i < id.length(); i++) {
            // Each character is folded through upper and then lower case so that ids equal under
            // equalsIgnoreCase hash alike: "Ab" and "aB" both give 97*31+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        // The label is always "Message", whatever the subclass.
        return "Message {" +
                "id='" + id + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
