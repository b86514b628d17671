/*
 * Pairs an identifier String with a photo Bitmap. A Builder sets either one through chained calls,
 * and build() copies both into a new instance that is read through getters.
 */
package com.fendaLia.api.util;

import android.graphics.Bitmap;

public class ParamsUploadCompanyPhoto {

    private String identifier;
    private Bitmap photo;

    public String getIdentifier() {
        return identifier;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public ParamsUploadCompanyPhoto(Builder builder) {
        this.identifier = builder.identifier;
        // The Bitmap reference is shared with the builder rather than copied, and either value
        // stays null if its setter was never called.
        this.photo = builder.photo;
    }

    public static class Builder {

        private String identifier;
        private Bitmap photo;

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder photo(Bitmap photo) {
            this.photo = photo;
            return this;
        }

        public ParamsUploadCompanyPhoto build() {
            return new ParamsUploadCompanyPhoto(this);
        }
    }

}
