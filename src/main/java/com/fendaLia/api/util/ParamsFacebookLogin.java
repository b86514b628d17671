/*
 * Holds a Facebook access token together with the city, county and country names and the city
 * coordinates, all as strings. Values are gathered on Builder, and build() hands the builder to
 * the constructor, which copies each field once. The result has only getters.
 */
package com.fendaLia.api.util;

public class ParamsFacebookLogin {

    private String accessToken;
    private String cityNameEn;
    /**
     * County and country are separate fields whose names differ by one letter. Passing a value to
     * countyNameEn instead of countryNameEn compiles and silently stores it in the other field.
     */
    private String countyNameEn;
    private String countryNameEn;
    private String cityLatitude;
    private String cityLongitude;

    public ParamsFacebookLogin(Builder builder) {
        this.accessToken = builder.accessToken;
        this.cityNameEn = builder.cityNameEn;
        this.countyNameEn = builder.countyNameEn;
        this.countryNameEn = builder.countryNameEn;
        this.cityLatitude = builder.cityLatitude;
        this.cityLongitude = builder.cityLongitude;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public String getCountyNameEn() {
        return countyNameEn;
    }

    public String getCountryNameEn() {
        return countryNameEn;
    }

    public String getCityLatitude() {
        return cityLatitude;
    }

    public String getCityLongitude() {
        return cityLongitude;
    }

    public static class Builder {

        private String accessToken;
        private String cityNameEn;
        private String countyNameEn;
        private String countryNameEn;
        private String cityLatitude;
        private String cityLongitude;

        /**
         * Every field starts null, so any setter left uncalled leaves its getter returning null.
         */
        public Builder() {

        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder cityNameEn(String cityNameEn) {
            this.cityNameEn = cityNameEn;
            return this;
        }

        public Builder countryNameEn(String countryNameEn) {
            this.countryNameEn = countryNameEn;
            return this;
        }

        public Builder countyNameEn(String countyNameEn) {
            this.countyNameEn = countyNameEn;
            return this;
        }

        public Builder cityLatitude(String cityLatitude) {
            this.cityLatitude = cityLatitude;
            return this;
        }

        public Builder cityLongitude(String cityLongitude) {
            this.cityLongitude = cityLongitude;
            return this;
        }

        /**
         * Each call creates a new object from the current builder values, so one builder can
         * produce several instances.
         */
        public ParamsFacebookLogin build() {
            return new ParamsFacebookLogin(this);
        }
    }

}
