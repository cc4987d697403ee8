package net.quavitra.vokal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One movie of the home row. Its id is formatted into the movie detail URL, whose reply
 * (MovieDetailModel) carries the playable access_url.
 */
public class MovieModel
{
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String description;
    @SerializedName("image_url")
    @Expose
    private String image_url;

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

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getImage_url()
    {
        return image_url;
    }

    public void setImage_url(String image_url)
    {
        this.image_url = image_url;
    }
}
