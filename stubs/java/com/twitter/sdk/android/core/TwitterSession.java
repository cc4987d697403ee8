// Stand-in for Twitter Kit's TwitterSession (com.twitter.sdk.android.core), which needs Twitter's
// servers: the account a sign-in result carried.
package com.twitter.sdk.android.core;

public class TwitterSession {

    final long userId;
    final String userName;
    /** The address the account shares with the app, answered by the account service. */
    final String email;

    public TwitterSession(long userId, String userName, String email) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
    }
}
