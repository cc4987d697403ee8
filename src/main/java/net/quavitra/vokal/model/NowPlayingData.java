package net.quavitra.vokal.model;

import android.graphics.Bitmap;

public class NowPlayingData
{
    private Bitmap artwork;
    private String title;
    private String artist;

    /**
     * nowPlaying must not be null. "Artist-Title" gives artist "Artist" and title "Title". Spaces
     * around '-' are kept, and the title keeps any further '-'.
     */
    public NowPlayingData(String nowPlaying)
    {
        String[] results = nowPlaying.split("-", 2);

        // With no '-' in the text, both fields fall back to "Unknown".
        if (results.length < 2)
        {
            this.title = "Unknown"; // TODO localize.
            this.artist = "Unknown"; // TODO localize.
        }
        else
        {
            this.artist = results[0];
            this.title = results[1];
        }
    }

    public String getTitle()
    {
        return title;
    }

    public String getArtist()
    {
        return artist;
    }

    public Bitmap getArtwork()
    {
        return artwork;
    }

    public void setArtwork(Bitmap artwork)
    {
        this.artwork = artwork;
    }
}
