/*
 * Holds ten String search parameters: a client marker, keyword, location text, three
 * classification levels, search coordinates and a start and end index. A Builder collects them
 * through chained setters, and build() passes it to the constructor, which copies each value once;
 * afterwards the object offers only getters. Indices and coordinates stay as text here, so no
 * range check or number parsing happens, and unset values are null.
 */
package com.fendaLia.api.util;

public class ParamsSearch {

    private String mobileClient;
    private String keyword;
    private String where;
    private String classification;
    private String classificationType;
    private String subClassification;
    private String searchLongitude;
    private String searchLattitude;
    /**
     * startIndex and endIndex are Strings, so a paging window such as "0" to "20" is passed along
     * as text, and an end below the start is not rejected.
     */
    private String startIndex;
    private String endIndex;

    public String getMobileClient() {
        return mobileClient;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getWhere() {
        return where;
    }

    public String getClassification() {
        return classification;
    }

    public String getClassificationType() {
        return classificationType;
    }

    public String getSubClassification() {
        return subClassification;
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

    /**
     * Reads all ten builder fields at construction, so changes made to the builder afterwards do
     * not reach this instance.
     */
    public ParamsSearch(Builder builder) {
        this.mobileClient = builder.mobileClient;
        this.keyword = builder.keyword;
        this.where = builder.where;
        this.classification = builder.classification;
        this.classificationType = builder.classificationType;
        this.subClassification = builder.subClassification;
        this.searchLongitude = builder.searchLongitude;
        this.searchLattitude = builder.searchLattitude;
        this.startIndex = builder.startIndex;
        this.endIndex = builder.endIndex;
    }

    /**
     * Each setter overwrites its field and returns this; a repeated call keeps only the last
     * value.
     */
    public static class Builder {

        private String mobileClient;
        private String keyword;
        private String where;
        private String classification;
        private String classificationType;
        private String subClassification;
        private String searchLongitude;
        private String searchLattitude;
        private String startIndex;
        private String endIndex;

        public Builder mobileClient(String mobileClient) {
            this.mobileClient = mobileClient;
            return this;
        }

        public Builder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder where(String where) {
            this.where = where;
            return this;
        }

        public Builder classification(String classification) {
            this.classification = classification;
            return this;
        }

        public Builder classificationType(String classificationType) {
            this.classificationType = classificationType;
            return this;
        }

        public Builder subClassification(String subClassification) {
            this.subClassification = subClassification;
            return this;
        }

        public Builder searchLongitude(String searchLongitude) {
            this.searchLongitude = searchLongitude;
            return this;
        }

        /**
         * This setter is named searchLatitude, while the field and getter use the spelling
         * searchLattitude; both names refer to the same value.
         */
        public Builder searchLatitude(String searchLattitude) {
            this.searchLattitude = searchLattitude;
            return this;
        }

        public Builder startIndex(String startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        public Builder endIndex (String endIndex) {
            this.endIndex = endIndex;
            return this;
        }

        /**
         * Each call returns a fresh instance holding the values set so far.
         */
        public ParamsSearch build() {
            return new ParamsSearch(this);
        }
    }

}
