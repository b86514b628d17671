// Part of the Facebook SDK stand-in: the account the stand-in signs in with. A test or run sets
// FacebookAccount.current; while it is null a login answers cancel.
package com.facebook;

public final class FacebookAccount {
    public static FacebookAccount current;

    public final String id, name, email, firstName, lastName;

    public FacebookAccount(String id, String name, String email, String firstName, String lastName) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
