/*
 * Two outcomes of a POST: the raw body, or a status and a message.
 */
package net.quavitra.vokal.apis;

public interface ResponseListener {
    void onSucceedToPostCall(String response);

    void onFailedToPostCall(int code, String message);
}
