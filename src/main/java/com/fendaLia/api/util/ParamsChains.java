/*
 * Holds the values for a chains query, all six as strings. They are set on Builder in any order
 * and copied into ParamsChains by build(), which passes the builder to the public constructor. The
 * class has only getters, so a built object does not change if the builder is later reused.
 */
package com.fendaLia.api.util;

public class ParamsChains {

    private String mobileClient;
    private String searchLongitude;
    private String searchLattitude;
    private String startIndex;
    private String endIndex;
    private String chainsId;

    public String getMobileClient() {
        return mobileClient;
    }

    public String getSearchLongitude() {
        return searchLongitude;
    }

    public String getSearchLattitude() {
        return searchLattitude;
    }

    public String getStartIndex() {
        return startIndex;
    }

    public String getEndIndex() {
        return endIndex;
    }

    public String getChainsId() {
        return chainsId;
    }

    /**
     * Because the constructor is public, a ParamsChains can also be made from a builder directly.
     * Each field is copied once, so later builder calls do not reach an existing instance.
     */
    public ParamsChains(Builder builder) {
        this.mobileClient = builder.mobileClient;
        this.searchLongitude = builder.searchLongitude;
        this.searchLattitude = builder.searchLattitude;
        this.startIndex = builder.startIndex;
        this.endIndex = builder.endIndex;
        this.chainsId = builder.chainsId;
    }

    /**
     * Fields that are never set stay null, and calling a setter twice keeps the last value.
     */
    public static class Builder {

        private String mobileClient;
        private String searchLongitude;
        private String searchLattitude;
        private String startIndex;
        private String endIndex;
        private String chainsId;

        public Builder() {
        }

        public Builder mobileClient(String mobileClient) {
            this.mobileClient = mobileClient;
            return this;
        }

        public Builder searchLongitude(String searchLongitude) {
            this.searchLongitude = searchLongitude;
            return this;
        }

        /**
         * The setter is spelled searchLatitude, while the field and getter use searchLattitude.
         */
        public Builder searchLatitude(String searchLattitude) {
            this.searchLattitude = searchLattitude;
            return this;
        }

        public Builder startIndex(String startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        public Builder endIndex(String endIndex) {
            this.endIndex = endIndex;
            return this;
        }

        public Builder chainsId(String chainsId) {
            this.chainsId = chainsId;
            return this;
        }

        public ParamsChains build() {
            return new ParamsChains(this);
        }
    }
}
