/*
 * Holds two user preference flags mapped to and from JSON. Unknown JSON properties are ignored
 * when reading. The NON_NULL rule never drops these fields, because primitive booleans cannot be
 * null, so both are always written.
 */
package com.tornevo.carpino.repository.LocalModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Settings implements Serializable {

    private static final long serialVersionUID = Constants.SERIAL_VERSION_UID;

    private boolean commentSuggestion;
    /**
     * The Java name differs from the JSON name, so a JSON property called favoriteSuggestion fills
     * this field.
     */
    @JsonProperty("favoriteSuggestion")
    private boolean favoriteOffered;

    public boolean isCommentSuggestion() {
        return commentSuggestion;
    }

    public void setCommentSuggestion(boolean commentSuggestion) {
        this.commentSuggestion = commentSuggestion;
    }

    public boolean isFavoriteOffered() {
        return favoriteOffered;
    }

    public void setFavoriteOffered(boolean favoriteOffered) {
        this.favoriteOffered = favoriteOffered;
    }

}
