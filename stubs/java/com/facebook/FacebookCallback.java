// Stand-in for Facebook login's FacebookCallback (com.facebook), which needs Facebook's servers: the
// outcome of a sign-in.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
