/*
 * Builder-based holder: set username and password on a Builder in any order, then build() copies
 * both into a ParamsLogin that exposes only getters.
 */
package com.fendaLia.api.util;

/**
 * Read-only holder of the login username and password; instances come from Builder.
 */
public class ParamsLogin {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Copies both values, so later changes to the same Builder do not affect this instance; either
     * value may be null if it was never set.
     */
    public ParamsLogin(Builder builder) {
        this.username = builder.username;
        this.password = builder.password;
    }

    public static class Builder {

        private String username;
        private String password;

        public Builder() {
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public ParamsLogin build() {
            return new ParamsLogin(this);
        }
    }

}
