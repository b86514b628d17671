/*
 * Carries the key, sensor, types, input and language values for a Google autocomplete request as
 * plain strings. Builder gathers them, and build() copies them into this object, which exposes
 * only getters.
 */
package com.fendaLia.api.util;

public class ParamsGetGoogleAutocomplete {

    private String key;
    private String sensor;
    private String types;
    private String input;
    private String language;

    public String getKey() {
        return key;
    }

    public String getSensor() {
        return sensor;
    }

    public String getTypes() {
        return types;
    }

    public String getInput() {
        return input;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Copies the five builder fields. No value is checked or defaulted, so unset fields arrive as
     * null.
     */
    public ParamsGetGoogleAutocomplete(Builder builder) {
        this.key = builder.key;
        this.sensor = builder.sensor;
        this.types = builder.types;
        this.input = builder.input;
        this.language = builder.language;
    }

    public static class Builder {

        private String key;
        private String sensor;
        private String types;
        private String input;
        private String language;

        public Builder() {
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder sensor(String sensor) {
            this.sensor = sensor;
            return this;
        }

        public Builder types(String types) {
            this.types = types;
            return this;
        }

        public Builder input(String input) {
            this.input = input;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        /**
         * Can be called repeatedly; each result is a separate snapshot, and later setter calls on
         * the builder do not change earlier results.
         */
        public ParamsGetGoogleAutocomplete build() {
            return new ParamsGetGoogleAutocomplete(this);
        }
    }
}
