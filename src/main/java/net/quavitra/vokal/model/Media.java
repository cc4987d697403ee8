/*
 * Holds one episode as Gson reads it and turns it into now-playing data for the player.
 * getMetadata builds an "artist-title" string and takes the artist from DataManager's show when
 * the reply gave no show title. It reports through the callback at once when there is no image.
 * Otherwise it reports after Picasso, started on the main thread, loads or fails to load the
 * artwork, so the callback may then run on the main thread rather than the caller's.
 */
package net.quavitra.vokal.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import net.quavitra.vokal.interfaces.Playable;
import net.quavitra.vokal.managers.DataManager;

/**
 * One on-demand episode of a show, with an audio and/or a video link.
 */
public class Media implements Playable
{
    /**
     * The only int field, so a missing key leaves 0.
     */
    @SerializedName("media_id")
    @Expose
    private int mediaId;
    /**
     * Refers to Show.id; getMetadata uses it only when showTitle is null.
     */
    @SerializedName("show_id")
    @Expose
    private String showId;
    @SerializedName("show_title")
    @Expose
    private String showTitle;
    @SerializedName("show_category")
    @Expose
    private String showCategory;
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
    @Expose
    private String duration;
    @Expose
    private String date;
    /**
     * A string here, while FavoriteModel's premium is an int.
     */
    @Expose
    private String premium;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getShowCategory() {
        return showCategory;
    }

    public void setShowCategory(String showCategory) {
        this.showCategory = showCategory;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    // Playable interface.

    /**
     * Reports the episode as now-playing data: its show as the artist, its own title as the title,
     * with its image as artwork when that loads.
     */
    @Override
    public void getMetadata(Context context, MetadataCallback callback)
    {
        String artist = showTitle;
        if (artist == null)
        {
            // A media built from a favourite carries only the show id.
            Show show = DataManager.getInstance().getShow(showId);
            // When DataManager has no such show the artist is empty. For a title of "Episode 3",
            // the string becomes "-Episode 3"; a null title likewise gives "Show-".
            artist = show != null ? show.getTitle() : "";
        }

        // NowPlayingData splits "Artist-Title" at the '-'.
        NowPlayingData rv = new NowPlayingData(artist + "-" + (title != null ? title : ""));

        // With no image the callback runs on the caller's thread before getMetadata returns, and
        // no artwork is set.
        if (image == null || image.isEmpty())
        {
            callback.didObtainMetadata(rv);
            return;
        }

        // Artwork is optional. The callback gets the metadata whether the bitmap loads or fails.
        // Picasso loads only from the main thread.
        new Handler(Looper.getMainLooper()).post(() -> Picasso.get().load(image).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
            {
                // Artwork is set before the callback, so the receiver sees it on the same object.
                rv.setArtwork(bitmap);
                callback.didObtainMetadata(rv);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable)
            {
                // A failed load still reports, just without artwork.
                callback.didObtainMetadata(rv);
            }

            // No placeholder is used, so there is nothing to do before the load.
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {

            }
        }));
    }
}
