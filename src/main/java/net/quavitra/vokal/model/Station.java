/*
 * A radio station parsed from JSON, with fields marked @Expose for Gson, and its Playable
 * implementation. getVokalCategory and getWideImage fall back to category and image when their own
 * fields are null. getMetadata asks DataService for the station list and finds the entry with this
 * station's id. It turns that entry's first now-playing string into a NowPlayingData and loads the
 * station image with Picasso before passing the result to the callback. The callback gets null
 * when the response is not a DataResponse, holds no data, or has no matching station with a
 * now-playing entry.
 */
package net.quavitra.vokal.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collection;

import net.quavitra.vokal.interfaces.Playable;
import net.quavitra.vokal.networking.interfaces.IServiceCallback;
import net.quavitra.vokal.networking.model.DataResponse;
import net.quavitra.vokal.networking.model.ServiceResponse;
import net.quavitra.vokal.networking.services.DataService;

import org.apache.commons.lang3.StringUtils;

public class Station implements Playable
{
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String premium;
    @Expose
    private String stream;
    @Expose
    private String image;
    @SerializedName("wide_image")
    @Expose
    private String wideImage;
    @Expose
    private String description;
    @Expose
    private String category;
    @SerializedName("vokal_category")
    @Expose
    private String vokalCategory;
    @SerializedName("now_playing")
    @Expose
    private ArrayList<String> nowPlaying;
    @Expose
    private String type;
    @Expose
    private String chat;

    /**
     * Field initializers run in the implicit no-argument constructor, so each Station gets its own
     * DataService.
     */
    private DataService dataService = new DataService();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVokalCategory() {
        // For example, a vokal_category of "jazz" gives "Jazz". Without a vokal_category, the raw
        // category is returned unchanged, even when it is null.
        return vokalCategory != null ? StringUtils.capitalize(vokalCategory) : category;
    }

    public void setVokalCategory(String vokalCategory) {
        this.vokalCategory = vokalCategory;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getWideImage() {
        // Falls back to the square image when no wide image is set.
        return wideImage == null ? getImage() : wideImage;
    }

    public void setWideImage(String wideImage) {
        this.wideImage = wideImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public  String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public ArrayList<String> getNowPlaying() {
        return nowPlaying;
    }

    public void setNowPlaying(ArrayList<String> nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

    public String getChat()
    {
        return chat;
    }

    public void setChat(String chat)
    {
        this.chat = chat;
    }

    public boolean equals(Station station)
    {
        // Ids are compared ignoring case, so "Abc" equals "abc"; this station's id must be
        // non-null.
        return this.getId().equalsIgnoreCase(station.getId());
    }

    public boolean equals(Playable station)
    {
        // Any Playable that is null or not a Station is unequal.
        if (station == null)
            return false;

        if (!(station instanceof Station))
            return false;

        return equals((Station) station);
    }

    // Playable interface.

    @Override
    public void getMetadata(Context context, MetadataCallback callback)
    {
        // Fetches the full station list on each call; the lookup runs in the service's completion
        // callback, not on this line.
        dataService.getStations(new IServiceCallback() {
            @Override
            public void completion(ServiceResponse resp)
            {
                if (!(resp instanceof DataResponse))
                {
                    callback.didObtainMetadata(null);
                    return;
                }

                DataResponse dataResponse = (DataResponse)resp;
                Collection<Station> stations = (Collection<Station>)dataResponse.getData();

                if (stations == null)
                {
                    callback.didObtainMetadata(null);
                    return;
                }

                for (Station station : stations)
                {
                    // Matching uses an exact equals on ids, not the case-insensitive comparison of
                    // equals(Station).
                    if (!station.getId().equals(getId()))
                        continue;

                    // The station was found but has no now-playing entry, so the loop ends and
                    // null is reported below.
                    if (station.getNowPlaying() == null || station.getNowPlaying().size() <= 0)
                        break;

                    // Only the first now-playing string is used; for example, "Band-Song" gives
                    // artist "Band" and title "Song".
                    NowPlayingData rv = new NowPlayingData(station.getNowPlaying().get(0));
                    // The image loads asynchronously. Both onBitmapLoaded and onBitmapFailed pass
                    // the metadata to the callback, and only a successful load adds artwork.
                    Picasso.get().load(station.getImage()).into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                        {
                            rv.setArtwork(bitmap);
                            callback.didObtainMetadata(rv);
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable)
                        {
                            callback.didObtainMetadata(rv);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable)
                        {

                        }
                    });
                    // Returning here stops the null report below from also firing for the matched
                    // station.
                    return;
                }

                // No station with this id, or its now-playing list is empty.
                callback.didObtainMetadata(null);
            }
        });
    }
}
