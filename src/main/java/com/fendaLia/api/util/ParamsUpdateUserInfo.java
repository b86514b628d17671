/*
 * Wraps a single Bitmap, set through a chained Builder and read back with getPhoto().
 */
package com.fendaLia.api.util;

import android.graphics.Bitmap;

public class ParamsUpdateUserInfo {

    private Bitmap photo;

    public Bitmap getPhoto() {
        return photo;
    }

    /**
     * Keeps the same Bitmap reference the builder holds; no copy is made.
     */
    public ParamsUpdateUserInfo(Builder builder) {
        this.photo = builder.photo;
    }

    public static class Builder {

        private Bitmap photo;

        public Builder photo(Bitmap photo) {
            this.photo = photo;
            return this;
        }

        public ParamsUpdateUserInfo build() {
            return new ParamsUpdateUserInfo(this);
        }
    }
}
