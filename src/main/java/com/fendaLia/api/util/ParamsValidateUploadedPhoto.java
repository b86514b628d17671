/*
 * Holds a text, a photo id, a token and a sharing flag, filled through a chained Builder and
 * copied once into a new instance by build(). Only getters are exposed afterwards, and the String
 * values are stored unchecked, so any that were never set are null.
 */
package com.fendaLia.api.util;

public class ParamsValidateUploadedPhoto {

    private String text;
    private String photoid;
    private String facebookToken;
    private boolean shareOnFacebook;

    public ParamsValidateUploadedPhoto(Builder builder) {
        this.text = builder.text;
        this.photoid = builder.photoid;
        this.facebookToken = builder.facebookToken;
        // shareOnFacebook is a primitive boolean, so if the builder's setter was never called it
        // is false rather than null.
        this.shareOnFacebook = builder.shareOnFacebook;
    }

    public String getText() {
        return text;
    }

    public String getPhotoid() {
        return photoid;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public boolean isShareOnFacebook() {
        return shareOnFacebook;
    }

    public static class Builder {

        private String text;
        private String photoid;
        private String facebookToken;
        private boolean shareOnFacebook;

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder photoid(String photoid) {
            this.photoid = photoid;
            return this;
        }

        public Builder facebookToken(String facebookToken) {
            this.facebookToken = facebookToken;
            return this;
        }

        public Builder shareOnFacebook (boolean shareOnFacebook) {
            this.shareOnFacebook = shareOnFacebook;
            return this;
        }

        /**
         * Returns a new instance on each call, capturing the builder's current values.
         */
        public ParamsValidateUploadedPhoto build() {
            return new ParamsValidateUploadedPhoto(this);
        }

    }





}
