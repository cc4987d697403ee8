// Stand-in for Facebook login's AccessToken (com.facebook), which needs Facebook's servers: the token
// of the account a sign-in result carried, and the account that is signed in now.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {

    private static AccessToken current;

    /** The signed-in account's profile, keyed by the Graph field each value answers. */
    final Bundle account;

    public AccessToken(Bundle account) {
        this.account = new Bundle(account);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
