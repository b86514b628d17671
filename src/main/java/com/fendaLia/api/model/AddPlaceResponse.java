/*
 * Gson model for an add-place reply: the base status fields plus the created place and its
 * identifier.
 */
package com.fendaLia.api.model;

import com.google.gson.annotations.SerializedName;

public class AddPlaceResponse extends BaseFendaLiaResponse {

    @SerializedName("place")
    private Place place;

    /**
     * Filled from the JSON key "indentifier".
     */
    @SerializedName("indentifier")
    private String identifier;

    //Getters
    public String getIdentifier() {
        return identifier;
    }

    public Place getPlace() {
        return place;
    }

}
