/*
 * Checks DataManager's look-ups of stations, shows, episodes and favorites and its per-show media
 * lists, together with the same per-show list on LifeCycleApplication. preload signs in and loads
 * the landing screen, then loads all media and waits until DataManager holds it. Before that, the
 * look-ups answer null.
 */
package net.quavitra.vokal.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.LandingActivity;
import net.quavitra.vokal.activities.MainActivityTest;
import net.quavitra.vokal.classes.PreLoadData;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.networking.services.DataService;
import net.quavitra.vokal.utils.LifeCycleApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The look-ups the station, show and episode screens rest on, over what the preload stored. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private DataManager data;

    @Before
    public void setUp() throws Exception {
        TestHost.start(false);
        data = DataManager.getInstance();
    }

    /** Signs in and preloads as the app does, then loads all media as PreLoadData.loadMedia does. */
    private void preload() {
        // The sign-in and landing screen fill the stations and shows the look-ups read.
        MainActivityTest.started(TestHost.launch(MainActivityTest.signIn()), LandingActivity.class);
        new PreLoadData(RuntimeEnvironment.getApplication(), null).loadMedia(new DataService());
        // The media load answers asynchronously, so the test polls until DataManager holds it.
        TestHost.waitFor(() -> data.getMedia() != null);
    }

    @Test
    public void lookUpsMatchIdsAndMediaIdsByTheirDigits() {
        assertNull(data.getStation("1"));
        preload();
        assertEquals("Vokal TV", data.getStation("4").getTitle());
        // "40" finds nothing though it starts with the station id "4", so ids must match whole.
        assertNull(data.getStation("40"));
        assertEquals("The Long Read", data.getShow("30").getTitle());
        assertNull(data.getShow(null));
        assertEquals("The reading room", data.getEpisode("303").getTitle());
        // A show id used as an episode id finds nothing.
        assertNull(data.getEpisode("30"));
        assertEquals("Soundcheck", data.getFavorite("202").getTitle());
        // Media 101 is not a favorite, while 202 is.
        assertNull(data.getFavorite("101"));
    }

    @Test
    public void mediaForShowIsNullBeforeAnyMediaThenOnlyThatShowsEpisodes() {
        LifeCycleApplication app = (LifeCycleApplication) RuntimeEnvironment.getApplication();
        // Before any media is loaded, both sources answer null rather than an empty list.
        assertNull(data.getMediaForShow("10"));
        assertNull(app.getMediaForShow("10"));
        preload();
        // Copies DataManager's media into the application so both sources can be checked with the
        // same data.
        app.setMedia(new ArrayList<>(data.getMedia()));
        // Both sources must give show 20's two episodes in media-id order, 201 then 202.
        for (ArrayList<Media> show : new ArrayList[]{data.getMediaForShow("20"), app.getMediaForShow("20")}) {
            assertEquals(2, show.size());
            assertEquals(201, show.get(0).getMediaId());
            assertEquals(202, show.get(1).getMediaId());
        }
        // Once media is loaded, an unknown show gives an empty list, not null.
        assertTrue(data.getMediaForShow("99").isEmpty());
        assertTrue(app.getMediaForShow("99").isEmpty());
    }
}
