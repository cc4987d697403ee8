// Stand-in for Twitter Kit's Result (com.twitter.sdk.android.core), which needs Twitter's servers: what
// a sign-in or an API call answered.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
