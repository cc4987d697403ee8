// Stand-in for Twitter Kit's Callback (com.twitter.sdk.android.core), which needs Twitter's servers:
// the outcome of a sign-in or an API call.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
