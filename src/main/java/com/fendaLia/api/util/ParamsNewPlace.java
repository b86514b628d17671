/*
 * Collects the details of a place to be added: title, address with street number and phone, the
 * classification id, the place coordinates, and the city, county and country names with the city's
 * own coordinates. All are strings gathered on Builder. build() passes the builder to the public
 * constructor, which copies every field once, and the result offers only getters.
 */
package com.fendaLia.api.util;

public class ParamsNewPlace {

    private String title;
    private String address;
    private String city;
    private String classificationId;
    private String phone;
    private String streetNo;
    /**
     * latitude and longitude are the place's own position, separate from cityLat and cityLong
     * below, which belong to the city. Both pairs are stored as given, with no parsing.
     */
    private String latitude;
    private String longitude;
    /**
     * country is separate from countryNameEn; they are independent fields, and nothing here keeps
     * them consistent.
     */
    private String country;
    private String cityNameEn;
    private String countryNameEn;
    /**
     * countyNameEn and countryNameEn differ by one letter. Their setters are distinct, so a value
     * passed to the wrong one lands in the other field without error.
     */
    private String countyNameEn;
    private String cityLat;
    private String cityLong;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getClassificationId() {
        return classificationId;
    }

    public String getPhone() {
        return phone;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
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

    public String getCityLat() {
        return cityLat;
    }

    public String getCityLong() {
        return cityLong;
    }

    /**
     * Copies all fourteen fields in declaration order. There is no validation, so values such as
     * title may still be null.
     */
    public ParamsNewPlace(Builder builder) {
        this.title = builder.title;
        this.address = builder.address;
        this.city = builder.city;
        this.classificationId = builder.classificationId;
        this.phone = builder.phone;
        this.streetNo = builder.streetNo;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.country = builder.country;
        this.cityNameEn = builder.cityNameEn;
        this.countryNameEn = builder.countryNameEn;
        this.countyNameEn = builder.countyNameEn;
        this.cityLat = builder.cityLat;
        this.cityLong = builder.cityLong;
    }

    public static class Builder {

        private String title;
        private String address;
        private String city;
        private String classificationId;
        private String phone;
        private String streetNo;
        private String latitude;
        private String longitude;
        private String country;
        private String cityNameEn;
        private String countryNameEn;
        private String countyNameEn;
        private String cityLat;
        private String cityLong;

        /**
         * A new builder has every field null. Setters may be called in any order, and a repeated
         * call replaces the earlier value.
         */
        public Builder() {

        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder address(String address) {
            this.address = address;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder classificationId(String classificationId) {
            this.classificationId = classificationId;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder streetNo(String streetNo) {
            this.streetNo = streetNo;
            return this;
        }

        public Builder latitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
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

        public Builder cityLat(String cityLat) {
            this.cityLat = cityLat;
            return this;
        }

        public Builder cityLong(String cityLong) {
            this.cityLong = cityLong;
            return this;
        }

        /**
         * Each call produces a separate instance from the builder's current values, so one builder
         * can be reused to make variants of a place.
         */
        public ParamsNewPlace build() {
            return new ParamsNewPlace(this);
        }

    }
}
