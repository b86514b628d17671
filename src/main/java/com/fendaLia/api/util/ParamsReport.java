/*
 * Holds a reason and an identifier, both strings, for a report. They are filled through Builder
 * and copied by build() into an object that has only getters.
 */
package com.fendaLia.api.util;

public class ParamsReport {

    private String reason;
    private String identifier;

    public String getReason() {
        return reason;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Both fields are null unless their builder setters were called.
     */
    public ParamsReport(Builder builder) {
        this.reason = builder.reason;
        this.identifier = builder.identifier;
    }

    public static class Builder {

        private String reason;
        private String identifier;

        public Builder() {
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public ParamsReport build() {
            return new ParamsReport(this);
        }
    }
}
