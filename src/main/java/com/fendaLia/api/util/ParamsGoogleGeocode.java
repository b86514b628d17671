/*
 * Holds the sensor, latlng, language and key strings for a Google geocode request, gathered
 * through Builder and copied by build() into an object that has only getters.
 */
package com.fendaLia.api.util;

public class ParamsGoogleGeocode {

    private String sensor;
    /**
     * Kept as one string rather than two numbers; whatever text the caller supplies is stored
     * unchanged.
     */
    private String latlng;
    private String language;
    private String key;

    public String getSensor() {
        return sensor;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getLanguage() {
        return language;
    }

    public String getKey() {
        return key;
    }

    /**
     * Copies all four fields once; any field the builder never set is null here.
     */
    public ParamsGoogleGeocode(Builder builder) {
        this.sensor = builder.sensor;
        this.latlng = builder.latlng;
        this.language = builder.language;
        this.key = builder.key;
    }

    public static class Builder {

        private String sensor;
        private String latlng;
        private String language;
        private String key;

        public Builder() {
        }

        public Builder sensor(String sensor) {
            this.sensor = sensor;
            return this;
        }

        public Builder latlng(String latlng) {
            this.latlng = latlng;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /**
         * Each call returns a new instance.
         */
        public ParamsGoogleGeocode build(){
            return new ParamsGoogleGeocode(this);
        }
    }

}
