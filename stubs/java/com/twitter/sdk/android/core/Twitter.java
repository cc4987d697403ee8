// Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android.core), which needs Twitter's servers:
// holds the configuration the kit was initialized with; sign-in needs it first.
package com.twitter.sdk.android.core;

public class Twitter {

    private static Twitter instance;

    final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static synchronized void initialize(TwitterConfig config) {
        instance = new Twitter(config);
    }

    public static synchronized Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }
}
