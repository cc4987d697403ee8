/*
 * Holds one favourite as Gson reads it. Every field carries @Expose, and the two ids keep their
 * snake_case JSON names. Its fields mirror Media's, but premium is an int here, and there is no
 * show title, so a Media built from it gets its artist through show_id, as Media.getMetadata does.
 */
package net.quavitra.vokal.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A signed-in user's favourite episode, carrying the episode's own fields plus its show id.
 */
public class FavoriteModel
{
    /**
     * A primitive int, so a missing key reads as 0, not null.
     */
    @SerializedName("media_id")
    @Expose
    private int media_id;
    /**
     * A string id, matched against Show ids when the show's title is needed.
     */
    @SerializedName("show_id")
    @Expose
    private String show_id;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    private String image;
    @Expose
    private String audio;
    @Expose
    private String video;
    /**
     * Duration and date are kept as the backend sends them; nothing here parses them.
     */
    @Expose
    private String duration;
    @Expose
    private String date;
    /**
     * Also a primitive int: a missing key means 0.
     */
    @Expose
    private int premium;

    public int getMedia_id()
    {
        return media_id;
    }

    public void setMedia_id(int media_id)
    {
        this.media_id = media_id;
    }

    public String getShow_id()
    {
        return show_id;
    }

    public void setShow_id(String show_id)
    {
        this.show_id = show_id;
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

    public String getAudio()
    {
        return audio;
    }

    public void setAudio(String audio)
    {
        this.audio = audio;
    }

    public String getVideo()
    {
        return video;
    }

    public void setVideo(String video)
    {
        this.video = video;
    }

    public String getDuration()
    {
        return duration;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public int getPremium()
    {
        return premium;
    }

    public void setPremium(int premium)
    {
        this.premium = premium;
    }
}
