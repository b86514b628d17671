// Stand-in for the Facebook SDK's AccessToken, kept in memory.
package com.facebook;

public final class AccessToken {
    /**
     * Held only in memory here, unlike the Facebook SDK, which keeps the current token across app
     * restarts.
     */
    private static AccessToken current;

    final FacebookAccount account;
    private final String token;

    public AccessToken(String token, FacebookAccount account) {
        this.token = token;
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }
}
