/*
 * Holds fifteen String values (sender, name, phone, street name and number, place type, the
 * isClosed, isDuplicate, wrongPhone and hasMoved values, identifier, place URL, subject, latitude
 * and longitude) in one object that is filled once and then only read. Callers chain the nested
 * Builder's setters, and build() then hands the builder to the constructor, which copies every
 * field across in one step. The outer class has no setters and nothing validates input, so any
 * value never set arrives as null and empty strings pass through unchanged.
 */
package com.fendaLia.api.util;

public class ParamsReportInvalidData {

    private String sendFrom;
    private String name;
    private String phone;
    private String streetName;
    private String streetNo;
    private String typeOfPlace;
    /**
     * The four values from isClosed to hasMoved are Strings, not booleans, so whatever text the
     * caller passed, including null, is exactly what the getter returns.
     */
    private String isClosed;
    private String isDuplicate;
    private String wrongPhone;
    private String hasMoved;
    private String identifier;
    private String urlPlace;
    private String sendSubject;
    /**
     * Coordinates are also Strings; no number parsing happens here, so a value such as "41.33" or
     * a malformed one is stored as given.
     */
    private String latitude;
    private String longitude;



    public String getSendFrom() {
        return sendFrom;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public String getTypeOfPlace() {
        return typeOfPlace;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public String getIsDuplicate() {
        return isDuplicate;
    }

    public String getWrongPhone() {
        return wrongPhone;
    }

    public String getHasMoved() {
        return hasMoved;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUrlPlace() {
        return urlPlace;
    }

    public String getSendSubject() {
        return sendSubject;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }


    /**
     * It is public and takes the Builder directly, so it can be called without build(). It reads
     * the builder's fields only at this moment, so later setter calls on the same builder do not
     * change this object.
     */
    public ParamsReportInvalidData(Builder builder) {

        this.sendFrom = builder.sendFrom;
        this.name = builder.name;
        this.phone = builder.phone;
        this.streetName = builder.streetName;
        this.streetNo = builder.streetNo;
        this.typeOfPlace = builder.typeOfPlace;
        this.isClosed = builder.isClosed;
        this.isDuplicate = builder.isDuplicate;
        this.wrongPhone = builder.wrongPhone;
        this.hasMoved = builder.hasMoved;
        this.identifier = builder.identifier;
        this.urlPlace = builder.urlPlace;
        this.sendSubject = builder.sendSubject;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;

    }

    /**
     * A mutable staging area that mirrors the outer fields one for one. Each setter stores its
     * argument and returns this so calls can be chained, and calling a setter twice keeps the last
     * value.
     */
    public static class Builder {

        private String sendFrom;
        private String name;
        private String phone;
        private String streetName;
        private String streetNo;
        private String typeOfPlace;
        private String isClosed;
        private String isDuplicate;
        private String wrongPhone;
        private String hasMoved;
        private String identifier;
        private String urlPlace;
        private String sendSubject;
        private String latitude;
        private String longitude;

        public Builder sendFrom(String sendFrom) {
            this.sendFrom = sendFrom;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder streetName(String streetName) {
            this.streetName = streetName;
            return this;
        }

        public Builder streetNo(String streetNo) {
            this.streetNo = streetNo;
            return this;
        }

        public Builder typeOfPlace(String typeOfPlace) {
            this.typeOfPlace = typeOfPlace;
            return this;
        }

        public Builder isClosed(String isClosed) {
            this.isClosed = isClosed;
            return this;
        }

        public Builder isDuplicate(String isDuplicate) {
            this.isDuplicate = isDuplicate;
            return this;
        }

        public Builder wrongPhone(String wrongPhone) {
            this.wrongPhone = wrongPhone;
            return this;
        }

        public Builder hasMoved(String hasMoved) {
            this.hasMoved = hasMoved;
            return this;
        }

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder urlPlace(String urlPlace) {
            this.urlPlace = urlPlace;
            return this;
        }

        public Builder sendSubject(String sendSubject) {
            this.sendSubject = sendSubject;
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


        /**
         * Creates a new instance on each call, so one builder can produce several objects, each a
         * snapshot of the values set so far.
         */
        public ParamsReportInvalidData build() {
            return new ParamsReportInvalidData(this);
        }
    }
}
