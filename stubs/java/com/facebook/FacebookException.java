// Stand-in for Facebook login's FacebookException (com.facebook), which needs Facebook's servers.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
