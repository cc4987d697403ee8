package net.quavitra.vokal.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "artist-title" now-playing line the station screen, the panel and the service show. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingDataTest {
    @Test
    public void artistComesBeforeTheDashAndALineWithoutOneIsUnknown() {
        NowPlayingData song = new NowPlayingData("Nora Vale - Paper Lights");
        assertEquals("Nora Vale ", song.getArtist());
        assertEquals(" Paper Lights", song.getTitle());
        NowPlayingData jingle = new NowPlayingData("Station jingle");
        assertEquals("Unknown", jingle.getArtist());
        assertEquals("Unknown", jingle.getTitle());
    }
}
