/*
 * Checks how NowPlayingData splits an "artist - title" line, and fetching that line for a station
 * id from the test server.
 */
package net.quavitra.vokal.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.quavitra.vokal.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "artist-title" now-playing line the station screen, the panel and the service show, and its
 * fetch by station id.
 */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingDataTest {
    @Test
    public void artistComesBeforeTheDashAndALineWithoutOneIsUnknown() {
        NowPlayingData song = new NowPlayingData("Nora Vale - Paper Lights");
        // The split is at the '-', so the spaces around it stay on both parts.
        assertEquals("Nora Vale ", song.getArtist());
        assertEquals(" Paper Lights", song.getTitle());
        NowPlayingData jingle = new NowPlayingData("Station jingle");
        // A line without a dash gives "Unknown" for both artist and title.
        assertEquals("Unknown", jingle.getArtist());
        assertEquals("Unknown", jingle.getTitle());
    }

    @Test
    public void aFetchAnswersWithTheStationsLineOrNullForAnUnknownId() throws Exception {
        TestHost.start(false);
        // Both SyncStation and Station offer getMetadata and are fetched the same way.
        SyncStation rock = new SyncStation();
        rock.setId("2");
        Station gone = new Station();
        gone.setId("9");
        // Each answer is wrapped in its own array, so a null answer can be told apart from no
        // answer yet.
        NowPlayingData[][] got = new NowPlayingData[2][];
        rock.getMetadata(RuntimeEnvironment.getApplication(), data -> got[0] = new NowPlayingData[]{data});
        gone.getMetadata(RuntimeEnvironment.getApplication(), data -> got[1] = new NowPlayingData[]{data});
        TestHost.waitFor(() -> got[0] != null && got[1] != null);
        assertEquals("Iron Orchard", got[0][0].getArtist());
        // For an id the server does not know, the callback runs with null.
        assertNull(got[1][0]);
    }
}
