// Stand-in for Twitter Kit's User model (com.twitter.sdk.android.core.models), which needs Twitter's
// servers: the signed-in account as the account service answers it.
package com.twitter.sdk.android.core.models;

public class User {

    public final long id;
    public final String name;
    public final String email;
    public final String profileImageUrlHttps;

    public User(long id, String name, String email, String profileImageUrlHttps) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.profileImageUrlHttps = profileImageUrlHttps;
    }

    public long getId() {
        return id;
    }
}
