// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity), which needs
// Twitter's servers. authorize starts Twitter's sign-in for a result on getRequestCode(). Nothing here
// answers that intent: a run or test plays Twitter's part by delivering the result, RESULT_OK with the
// account in the extras named below (EXTRA_USER_ID, a long, is required; EXTRA_EMAIL is what the
// account service answers), or any other result for a cancelled sign-in.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public static final String ACTION_SIGN_IN = "com.twitter.sdk.android.core.identity.SIGN_IN";
    public static final int REQUEST_CODE = 1401;

    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "screen_name";
    public static final String EXTRA_EMAIL = "email";

    private Callback<TwitterSession> pending;

    public TwitterAuthClient() {
        Twitter.getInstance();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)) {
            callback.success(new Result<>(new TwitterSession(data.getLongExtra(EXTRA_USER_ID, 0),
                    data.getStringExtra(EXTRA_USER_NAME), data.getStringExtra(EXTRA_EMAIL))));
        } else {
            callback.failure(new TwitterException("Sign-in cancelled."));
        }
    }
}
