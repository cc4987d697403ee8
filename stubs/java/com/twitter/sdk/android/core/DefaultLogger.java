// Stand-in for Twitter Kit's DefaultLogger (com.twitter.sdk.android.core), which needs Twitter's
// servers: the log level the kit is configured with.
package com.twitter.sdk.android.core;

public class DefaultLogger {

    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
