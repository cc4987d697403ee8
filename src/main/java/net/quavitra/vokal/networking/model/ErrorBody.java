package net.quavitra.vokal.networking.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;

/**
 * The JSON body of a 400 reply: each field name mapped to its error message.
 */
public class ErrorBody {

    @Expose
    private HashMap<String, String> errors;

    public HashMap<String, String> getErrors() {
        return errors;
    }
}
