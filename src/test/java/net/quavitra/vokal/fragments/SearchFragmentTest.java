/*
 * Checks the home screen's search panel against the test server's media. The first test filters by
 * title, description and show category, plays a video row and an audio row, and returns home. The
 * second leaves search while its media request is still failing. Each filter step sets a query and
 * reads the visible row titles back through rows, so the shown list and its empty state are
 * checked after every change.
 */
package net.quavitra.vokal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.LandingActivity;
import net.quavitra.vokal.activities.LandingSectionsTest;
import net.quavitra.vokal.activities.VideoActivity;
import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.services.PlayerHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: search from the home screen over all media, by title, description or show category. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * Base URL of the test server started in setUp; the expected media URLs are built from it.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start(false).getBaseUrl();
    }

    /**
     * Forces a layout pass and joins the title text of each laid-out row, each followed by ';', so
     * a whole result list compares as one string.
     */
    private static String rows(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        // The RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildCount stays zero.
        list.measure(0, 0);
        // The tall layout height lets every matching row be bound as a child, not just the first
        // screenful.
        list.layout(0, 0, 1000, 10_000);
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_search_title)).getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void searchFiltersAllMediaPlaysATappedItemAndGoesBackHome() {
        LandingActivity landing = LandingSectionsTest.home().get();
        landing.findViewById(R.id.search_image).performClick();
        // Runs the queued work from the click, including the switch to the search panel.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = landing.findViewById(R.id.recyclerView_search);
        // The adapter is set only once the media has loaded, which happens off the main thread, so
        // the test polls for it.
        TestHost.waitFor(() -> list.getAdapter() != null);
        // With no query the list holds all eight media items.
        assertEquals(8, list.getAdapter().getItemCount());
        SearchView search = landing.findViewById(R.id.searchView);

        // The upper-case query still matches the three titles containing "Session", so matching
        // ignores case.
        search.setQuery("SESSION", false); // titles
        assertEquals("Session one;Session two;Session film;", rows(list));
        search.setQuery("library", false); // description
        assertEquals("The reading room;", rows(list));
        search.setQuery("talk", false); // the show's category
        assertEquals("The lighthouse;The river;The reading room;", rows(list));
        // A query with no match hides the list and shows the no-data message instead of an empty
        // list.
        search.setQuery("jazz", false);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(landing.findViewById(R.id.tvNoDataFound).isShown());

        search.setQuery("film", false);
        assertEquals("Session film;The reading room;", rows(list));
        // A query that matches again makes the list visible after the earlier GONE.
        assertEquals(View.VISIBLE, list.getVisibility());
        list.getChildAt(0).findViewById(R.id.llSearchImage).performClick();
        // Tapping a video row starts VideoActivity with the media file's full URL, the server base
        // plus "files/media/103.mp4".
        Intent video = shadowOf(landing).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server + "files/media/103.mp4", video.getStringExtra("VIDEO_URI"));

        search.setQuery("lighthouse", false);
        assertEquals("The lighthouse;", rows(list));
        list.getChildAt(0).findViewById(R.id.llSearchImage).performClick();
        // Tapping an audio row plays it through the running AudioService rather than opening a
        // screen.
        assertEquals(server + "files/media/301.wav", AudioService.activeService.currentMedia.getAudio());

        landing.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(landing.findViewById(R.id.search_image).isShown());
    }

    @Test
    public void leavingSearchBeforeItsMediaRequestFailsKeepsTheAppRunning() throws Exception {
        LandingActivity landing = LandingSectionsTest.home().get();
        // Port 1 on the local host refuses connections, and the property is set after home has
        // loaded, so only the search panel's media request fails.
        System.setProperty("vokal.server", "http://127.0.0.1:1/"); // the backend is unreachable
        landing.switchToSearch();
        landing.getSupportFragmentManager().executePendingTransactions();
        landing.switchToHome();
        landing.getSupportFragmentManager().executePendingTransactions();
        // Shuts down the player host before the final check that home is still shown.
        PlayerHost.finish();
        assertTrue(landing.findViewById(R.id.search_image).isShown());
    }
}
