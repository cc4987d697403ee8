/*
 * Gson model holding the access_url field of a movie detail response. The no-argument constructor
 * lets Gson create it.
 */
package net.quavitra.vokal.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MovieDetailModel implements Serializable
{
    @SerializedName("access_url")
    private String access_url;

    public MovieDetailModel()
    {

    }

    public String getAccess_url()
    {
        return access_url;
    }

    public void setAccess_url(String access_url)
    {
        this.access_url = access_url;
    }
}
