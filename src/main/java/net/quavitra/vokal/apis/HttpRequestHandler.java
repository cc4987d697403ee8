/*
 * Builds the JSON bodies for registration, email login and social login, each a flat JsonObject
 * whose keys are the server's field names. A single lazily created instance is reused.
 */
package net.quavitra.vokal.apis;

import com.google.gson.JsonObject;

public class HttpRequestHandler {
    private static HttpRequestHandler mInstance;

    public static HttpRequestHandler getInstance() {
        // Created on the first call and reused after that; the class holds no state, so every
        // instance builds the same objects.
        if (mInstance == null) {
            mInstance = new HttpRequestHandler();
        }
        return mInstance;
    }

    public JsonObject getRegisterJson(String email, String password, String name, String type, String phone,
                                      String advertiser_type, String balance, String special_tag,
                                      String image, String login_source, String twitter_id,
                                      String facebook_id, String google_id) {
        JsonObject object = new JsonObject();
        try {
            // addProperty with a null String stores a JSON null, so the key still appears in the
            // body and the server receives null rather than a missing field.
            object.addProperty("email", email);
            object.addProperty("password", password);
            object.addProperty("name", name);
            object.addProperty("type", type);
            object.addProperty("phone", phone);
            object.addProperty("advertiser_type", advertiser_type);
            // balance is added as a JSON string, not a number, because every parameter here is a
            // String.
            object.addProperty("balance", balance);
            object.addProperty("special_tag", special_tag);
            object.addProperty("image", image);
            object.addProperty("login_source", login_source);
            object.addProperty("twitter_id", twitter_id);
            object.addProperty("facebook_id", facebook_id);
            object.addProperty("google_id", google_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public JsonObject getLoginJson(String email, String password) {
        JsonObject object = new JsonObject();
        try {
            object.addProperty("email", email);
            object.addProperty("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Social login sends only the email and login_source, with no password.
     */
    public JsonObject getSocialLoginJson(String email, String login_source) {
        JsonObject object = new JsonObject();
        try {
            object.addProperty("email", email);
            object.addProperty("login_source", login_source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

}
