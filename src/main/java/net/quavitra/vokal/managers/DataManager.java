/*
 * Process-wide cache of the lists the app has loaded: stations, sync stations, shows, media,
 * promotions, favorites, movies and ads. getInstance creates the one instance lazily with
 * double-checked locking, and readResolve maps a deserialized copy back onto it. Setters store the
 * list reference they are given. The lookup methods scan these lists in order and return the first
 * match, or null when the list is null, empty or has no match.
 */
package net.quavitra.vokal.managers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.quavitra.vokal.model.AdsModel;
import net.quavitra.vokal.model.FavoriteModel;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.MovieModel;
import net.quavitra.vokal.model.Promotion;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.model.SyncStation;

public class DataManager implements Serializable
{
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unsynchronized first check.
     */
    private static volatile DataManager sSoleInstance;
    private ArrayList<Station> stations;
    private ArrayList<SyncStation> syncStations;
    private ArrayList<Show> shows;
    private ArrayList<Media> media;
    private ArrayList<Promotion> promotions;
    private List<FavoriteModel> favorite;
    private List<MovieModel> movies;
    private List<AdsModel> adsList;

    //private constructor.
    private DataManager()
    {

        // Prevent from the reflection api.
        if (sSoleInstance != null)
        {
            // A second construction, such as through reflection after getInstance has run, fails
            // here; the first call finds the field null and goes on.
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static DataManager getInstance()
    {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (sSoleInstance == null)
        { //if there is no instance available... create new one
            synchronized (DataManager.class)
            {
                if (sSoleInstance == null) sSoleInstance = new DataManager();
            }
        }

        return sSoleInstance;
    }

    //Make singleton from serialize and deserialize operation.
    protected DataManager readResolve()
    {
        // Java serialization puts the object returned by readResolve in place of the deserialized
        // one, so only one instance stays in use.
        return getInstance();
    }

    public ArrayList<Station> getStations()
    {
        return stations;
    }

    public void setStations(ArrayList<Station> stations)
    {
        this.stations = stations;
    }

    public ArrayList<SyncStation> getSyncStations()
    {
        return syncStations;
    }

    public void setSyncStations(ArrayList<SyncStation> syncStations)
    {
        this.syncStations = syncStations;
    }

    public ArrayList<Show> getShows()
    {
        return shows;
    }

    public void setShows(ArrayList<Show> shows)
    {
        this.shows = shows;
    }

    public ArrayList<Media> getMedia() {
        return media;
    }

    public void setMedia(ArrayList<Media> media) {
        this.media = media;
    }

    public List<FavoriteModel> getFavorites() {
        return favorite;
    }

    public void setFavorites(List<FavoriteModel> favorite) {
        this.favorite = favorite;
    }

    public  List<MovieModel> getMovies() {
        return movies;
    }

    public void setMovies(List<MovieModel> movies) {
        this.movies = movies;
    }

    public List<AdsModel> getAdsList() {
        return adsList;
    }

    public void setAdsList(List<AdsModel> adsList) {
        this.adsList = adsList;
    }

    /**
     * Returns null, not an empty list, when no media are loaded, but an empty list when media
     * exist and none match. For example, media with show ids "7", "8" and "7" and showId "7" give
     * the first and third items in that order. Entries with a null show id are skipped.
     */
    public ArrayList<Media> getMediaForShow(String showId)
    {
        if (getMedia() == null || getMedia().size() == 0)
            return null;
        ArrayList<Media> mediaList = new ArrayList<Media>();
        for (Media media : getMedia())
        {
            if (media.getShowId() != null && media.getShowId().equals(showId))
                mediaList.add(media);
        }
        return mediaList;
    }

    public ArrayList<Promotion> getPromotions()
    {
        return promotions;
    }

    public void setPromotions(ArrayList<Promotion> promotions)
    {
        this.promotions = promotions;
    }

    public Station getStation(String stationId)
    {
        if (stations == null || stations.size() == 0)
            return null;

        for (Station station : stations)
        {
            // Each stored station is expected to have an id; a null stationId matches nothing.
            if (station.getId().equals(stationId))
                return station;
        }
        return null;
    }

    public SyncStation getSyncStation(String stationId)
    {
        if (syncStations == null || syncStations.size() == 0)
            return null;

        for (SyncStation station : syncStations)
        {
            if (station.getId().equals(stationId))
                return station;
        }
        return null;
    }

    public Show getShow(String showId)
    {
        // Unlike getStation, a null id returns null before the scan starts.
        if (shows == null || shows.size() == 0 || showId == null)
            return null;

        for (Show show : shows)
        {
            if (show.getId().equals(showId))
                return show;
        }
        return null;
    }

    public Media getEpisode(String episodeId)
    {
        if (media == null || media.size() == 0 || episodeId == null)
            return null;

        for (Media episode : media)
        {
            // The media id is turned into a string before comparing, so an id of 42 matches "42".
            if (String.valueOf(episode.getMediaId()).equals(episodeId))
                return episode;
        }
        return null;
    }

    public FavoriteModel getFavorite(String episodeId)
    {
        if (favorite == null || favorite.size() == 0 || episodeId == null)
            return null;

        for (FavoriteModel episode : favorite)
        {
            // Uses the same string comparison as getEpisode, applied to the media ids of the
            // favorites.
            if (String.valueOf(episode.getMedia_id()).equals(episodeId))
                return episode;
        }
        return null;
    }

}
