// Stand-in for Facebook login's LoginManager (com.facebook.login), which needs Facebook's servers.
// logInWithReadPermissions starts Facebook's sign-in for a result on REQUEST_CODE. Nothing here
// answers that intent: a run or test plays Facebook's part by delivering the result, RESULT_OK with
// the account in the extras named below (EXTRA_ID is required, the others optional), or any other
// result for a cancelled sign-in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_SIGN_IN = "com.facebook.login.SIGN_IN";
    public static final int REQUEST_CODE = 6401;
    /** The permissions asked, in the sign-in intent. */
    public static final String EXTRA_PERMISSIONS = "permissions";

    /** Account extras of the result, each named by the Graph field it answers. */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";
    public static final String EXTRA_EMAIL = "email";

    private static final String[] ACCOUNT_EXTRAS = {EXTRA_ID, EXTRA_NAME, EXTRA_FIRST_NAME, EXTRA_LAST_NAME, EXTRA_EMAIL};

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_SIGN_IN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_ID) != null) {
                    Bundle account = new Bundle();
                    for (String extra : ACCOUNT_EXTRAS) {
                        account.putString(extra, data.getStringExtra(extra));
                    }
                    AccessToken accessToken = new AccessToken(account);
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
