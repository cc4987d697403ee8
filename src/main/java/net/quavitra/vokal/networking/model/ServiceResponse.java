/*
 * Holds the HTTP status code and a field-to-message error map for a service reply. DataService
 * fills it and, for a 400 reply, parses the error body into the map.
 */
package net.quavitra.vokal.networking.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.HashMap;

import okhttp3.ResponseBody;

public class ServiceResponse {

    @Expose
    private HashMap<String, String> errors;

    @Expose
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public HashMap<String, String> getError() {
        return errors;
    }

    public void setError(HashMap<String, String> error) {
        this.errors = error;
    }

    public void setErrors(HashMap<String, String> errors) {
        this.errors = errors;
    }

    /**
     * Reads the body as JSON into ErrorBody and stores its map. Any read or parse failure is
     * logged and leaves the previous errors unchanged.
     */
    public void setErrors(ResponseBody body) {
        Gson gson = new GsonBuilder().create();
        try {
            ErrorBody errorBody = gson.fromJson(body.string(), ErrorBody.class);
            setErrors(errorBody.getErrors());
        } catch (Exception e) {
            Log.e("ServiceResponse", "setErrors: Unable to set errors - ", e);
        }
    }
}
