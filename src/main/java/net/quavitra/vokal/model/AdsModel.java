/*
 * Holds one ad as Gson reads it from a reply. Every field carries @Expose, and external_link keeps
 * its JSON name through @SerializedName. The getters and setters hold no logic.
 */
package net.quavitra.vokal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One ad; only ads of type "image" are shown in the home slider, opening external_link on a tap.
 */
public class AdsModel
{
    /**
     * All four fields are strings, and Gson leaves a field null when its key is missing from the
     * reply.
     */
    @Expose
    private String id;
    @Expose
    private String type;
    @Expose
    private String image;
    @SerializedName("external_link")
    @Expose
    private String external_link;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getExternal_link()
    {
        return external_link;
    }

    public void setExternal_link(String external_link)
    {
        this.external_link = external_link;
    }
}
