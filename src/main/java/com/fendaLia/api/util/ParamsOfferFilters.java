/*
 * Wraps a single place id string, set through Builder and copied by build() into an object with
 * only a getter.
 */
package com.fendaLia.api.util;

public class ParamsOfferFilters {

    private String placeId;

    public String getPlaceId() {
        return placeId;
    }

    public ParamsOfferFilters(Builder builder) {
        this.placeId = builder.placeId;
    }

    /**
     * Has only the implicit no-argument constructor; placeId stays null if it is never set.
     */
    public static class Builder {

        private String placeId;

        public Builder placeId(String placeId){
            this.placeId = placeId;
            return this;
        }

        public ParamsOfferFilters build(){
            return new ParamsOfferFilters(this);
        }
    }
}
