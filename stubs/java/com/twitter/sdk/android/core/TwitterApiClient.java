// Stand-in for Twitter Kit's TwitterApiClient (com.twitter.sdk.android.core), which needs Twitter's
// servers: the API of one signed-in session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {

    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        // The stand-in's accounts carry no profile picture.
        return new AccountService(new User(session.userId, session.userName, session.email, null));
    }
}
