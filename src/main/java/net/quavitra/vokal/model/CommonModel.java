/*
 * A single message string, read by Gson through @Expose and left null when the reply has no
 * message key.
 */
package net.quavitra.vokal.model;

import com.google.gson.annotations.Expose;

/**
 * Error reply of the backend: {"message": "..."}.
 */
public class CommonModel
{
    @Expose
    private String message;

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
