/*
 * Holds one show as Gson reads it. Every field is an @Expose string, and vokalCategory reads the
 * vokal_category key. Media.getMetadata uses the title of the Show it finds by id when an episode
 * lacks its show title.
 */
package net.quavitra.vokal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An on-demand show; its episodes are Media whose show_id is this id.
 */
public class Show
{
    /**
     * A string, compared with Media's showId and FavoriteModel's show_id, both strings too.
     */
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    private String image;
    @SerializedName("vokal_category")
    @Expose
    private String vokalCategory;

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

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getVokalCategory()
    {
        return vokalCategory;
    }

    public void setVokalCategory(String vokalCategory)
    {
        this.vokalCategory = vokalCategory;
    }
}
