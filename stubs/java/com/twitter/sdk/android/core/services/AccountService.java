// Stand-in for Twitter Kit's AccountService (com.twitter.sdk.android.core.services), which needs
// Twitter's servers: answers the signed-in session's own account.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    private final User user;

    public AccountService(User user) {
        this.user = user;
    }

    /**
     * The account's email is answered only when includeEmail is true.
     */
    public Call verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        String email = Boolean.TRUE.equals(includeEmail) ? user.email : null;
        return new Call(new User(user.id, user.name, email, user.profileImageUrlHttps));
    }

    /** One pending account request. */
    public static class Call {

        private final User user;

        Call(User user) {
            this.user = user;
        }

        /**
         * Answers on the main thread, after the caller's current work.
         */
        public void enqueue(final Callback<User> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.success(new Result<>(user));
                }
            });
        }
    }
}
