/*
 * Holds two boolean flags mapped to and from JSON, skipping unknown keys on read. Because both
 * fields are primitives, the NON_NULL rule never drops them from output.
 */
package com.tornevo.carpino.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Settings implements Serializable {

    private static final long serialVersionUID = 8774;

    private boolean commentSuggestion;
    /**
     * The Java name favoriteOffered and the JSON key favoriteSuggestion differ, so renaming either
     * side changes what payloads map to this field.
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
