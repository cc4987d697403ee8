/*
 * Holds one promotion as Gson reads it. All six fields are @Expose strings, and only webLink
 * renames its JSON key. The class only stores values: choosing between webLink and type with
 * destination is left to the code that reads it.
 */
package net.quavitra.vokal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promoted item. web_link is a jump target path (see JumpTarget); without one, type and
 * destination (a station, show or media id) name the target.
 */
public class Promotion
{
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String image;
    @Expose
    private String type;
    @Expose
    private String destination;
    /**
     * The annotation, not the field name, ties this field to the web_link key, so changing the
     * annotation's value stops the link from being read.
     */
    @SerializedName("web_link")
    @Expose
    private String webLink;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getDestination()
    {
        return destination;
    }

    public void setDestination(String destination)
    {
        this.destination = destination;
    }

    public String getWebLink()
    {
        return webLink;
    }

    public void setWebLink(String webLink)
    {
        this.webLink = webLink;
    }
}
