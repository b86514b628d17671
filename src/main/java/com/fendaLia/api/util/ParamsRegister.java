/*
 * Gathers registration data: username, first and last name, location, password, an access token,
 * the allowContact and accept values, city, county and country names with city coordinates, and a
 * profile Bitmap. Builder collects them, and build() hands the builder to the constructor, which
 * copies each field. Afterwards only getters remain.
 */
package com.fendaLia.api.util;

import android.graphics.Bitmap;

public class ParamsRegister {

    private String username;
    private String firstName;
    private String lastName;
    private String location;
    private String password;
    private String accessToken;
    /**
     * allowContact and accept are strings, not booleans; whatever text the caller passes is kept
     * unchanged.
     */
    private String allowContact;
    private String accept;
    private String cityNameEn;
    private String countryNameEn;
    private String countyNameEn;
    private String cityLatitude;
    private String cityLongitude;
    /**
     * Only a reference is copied, so the ParamsRegister and its builder share one Bitmap object.
     * Any change to that bitmap, or recycling of it, is seen through getImage.
     */
    private Bitmap image;

    /**
     * Copies all fourteen fields. Nothing is validated, so any field the builder never set,
     * including password or image, stays null.
     */
    public ParamsRegister(Builder builder) {
        this.username = builder.username;
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.location = builder.location;
        this.password = builder.password;
        this.accessToken = builder.accessToken;
        this.allowContact = builder.allowContact;
        this.accept = builder.accept;
        this.cityNameEn = builder.cityNameEn;
        this.countryNameEn = builder.countryNameEn;
        this.countyNameEn = builder.countyNameEn;
        this.cityLatitude = builder.cityLatitude;
        this.cityLongitude = builder.cityLongitude;
        this.image = builder.image;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Returns the password exactly as it was given to the builder; this class applies no hashing
     * or masking.
     */
    public String getPassword() {
        return password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAllowContact() {
        return allowContact;
    }

    public String getAccept() {
        return accept;
    }

    public String getCityNameEn() {
        return cityNameEn;
    }

    public String getCountryNameEn() {
        return countryNameEn;
    }

    public String getCountyNameEn() {
        return countyNameEn;
    }

    public String getCityLatitude() {
        return cityLatitude;
    }

    public String getCityLongitude() {
        return cityLongitude;
    }

    public Bitmap getImage() {
        return image;
    }

    public static class Builder {

        private String username;
        private String firstName;
        private String lastName;
        private String location;
        private String password;
        private String accessToken;
        private String allowContact;
        private String accept;
        private String cityNameEn;
        private String countryNameEn;
        private String countyNameEn;
        private String cityLatitude;
        private String cityLongitude;
        private Bitmap image;

        /**
         * Starts with every field null. Setters can be chained in any order, and the last call for
         * a field wins.
         */
        public Builder() {

        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder firstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder lastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder allowContact(String allowContact) {
            this.allowContact = allowContact;
            return this;
        }

        public Builder accept(String accept) {
            this.accept = accept;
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

        /**
         * Distinct from countryNameEn despite the near-identical name; passing a value to the
         * wrong setter stores it in the other field without error.
         */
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

        public Builder image(Bitmap image) {
            this.image = image;
            return this;
        }

        /**
         * Each call builds a new instance from the current builder state, and the builder stays
         * usable afterwards.
         */
        public ParamsRegister build() {
            return new ParamsRegister(this);
        }

    }
}
