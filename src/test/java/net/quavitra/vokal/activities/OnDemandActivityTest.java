/*
 * Tests OnDemandActivity, the screen listing one show's episodes: fetching and playing them,
 * pausing, and the video, share and store buttons. It also covers episodes the application already
 * holds and sharing before the show is known. open and row are public helpers that other tests
 * reuse; row polls the list's laid-out children until a matching one appears, which also waits out
 * the fetch. PlayerHost starts the backend before each test, and finish is called after each.
 */
package net.quavitra.vokal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.services.PlayerHost;
import net.quavitra.vokal.stubs.backend.BackendServer;
import net.quavitra.vokal.utils.LifeCycleApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 10: a show's episodes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = {PlayerHost.Session.class, PlayerHost.Controller.class, PlayerHost.Controls.class})
public class OnDemandActivityTest {
    // Used to build expected URLs from the backend's base URL.
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayerHost.start();
    }

    @After
    public void tearDown() throws Exception {
        PlayerHost.finish();
    }

    public static OnDemandActivity open(String showId) {
        return (OnDemandActivity) TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), OnDemandActivity.class)
                .putExtra("SHOW_ID", showId));
    }

    /** The list row (or the header, for null) whose first line is the title, once it is shown. */
    public static View row(OnDemandActivity show, String title) {
        ViewGroup list = show.findViewById(R.id.rvList);
        View[] found = new View[1];
        TestHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // A null title looks for the header's showName view; any other title is matched
                // against a row's tvLine1, and children without that view give null and are
                // skipped.
                TextView line = child.findViewById(title == null ? R.id.showName : R.id.tvLine1);
                // contentEquals compares the String with the CharSequence that TextView returns,
                // which need not be a String.
                if (line != null && (title == null || title.contentEquals(line.getText()))) {
                    found[0] = child;
                    return true;
                }
            }
            // Returning false keeps waitFor polling; the array carries the match out of the
            // lambda.
            return false;
        });
        return found[0];
    }

    @Test
    public void fetchedEpisodesPlayOneAtATimePauseVideoShareAndStore() {
        OnDemandActivity show = open("10");
        View header = row(show, null);
        assertEquals("Studio Sessions", ((TextView) header.findViewById(R.id.showName)).getText().toString());
        View episode = row(show, "Session one");
        // Waits for the second episode as well, so both rows are laid out before any click.
        row(show, "Session two");

        episode.findViewById(R.id.butPlay).performClick();
        TestHost.waitFor(PlayerHost::playing);
        assertEquals(101, AudioService.activeService.currentMedia.getMediaId());
        // The first player is kept so the test can later check that it was replaced and stopped.
        MediaPlayer first = AudioService.activeService.player;
        row(show, "Session two").findViewById(R.id.butPlay).performClick();
        // Playing another episode must bring a new MediaPlayer instance; the wait needs both a new
        // instance and playback.
        TestHost.waitFor(() -> AudioService.activeService.player != first && PlayerHost.playing());
        assertEquals(102, AudioService.activeService.currentMedia.getMediaId());
        row(show, "Session two").findViewById(R.id.butPause).performClick();
        TestHost.waitFor(() -> !PlayerHost.playing());
        // Besides pausing the current player, the first player must have left the STARTED state.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());

        row(show, "Session film").findViewById(R.id.butVideo).performClick();
        Intent video = shadowOf(show).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "files/media/103.mp4", video.getStringExtra("VIDEO_URI"));

        header.findViewById(R.id.butShare).performClick();
        // The share button starts a chooser, and the real share intent sits inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out Studio Sessions\nhttps://podcasts.example/show/10", share.getStringExtra(Intent.EXTRA_TEXT));
        header.findViewById(R.id.butStore).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    /** Episodes the app already holds: one of the show, with the title. */
    private static void storeEpisode(String showId, String title) {
        // Builds one Media for the show and sets it as the application's media list.
        Media stored = new Media();
        stored.setShowId(showId);
        stored.setTitle(title);
        ArrayList<Media> media = new ArrayList<>();
        media.add(stored);
        ((LifeCycleApplication) RuntimeEnvironment.getApplication()).setMedia(media);
    }

    /** The show screen opened from a favourite whose id no favourite has. */
    private static OnDemandActivity unknownFavourite(String showId) {
        // The favourite flag with a MEDIA_ID that no favourite has means the screen cannot take
        // the show from a favourite.
        return (OnDemandActivity) TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), OnDemandActivity.class)
                .putExtra("SHOW_ID", showId).putExtra("IsFromFav", true).putExtra("MEDIA_ID", "401"));
    }

    @Test
    public void storedEpisodesAreShownWithoutFetching() {
        storeEpisode("20", "Stored episode");
        OnDemandActivity show = open("20");
        row(show, "Stored episode");
        // Only the stored episode appears; text the screen would show after a fetch is absent, so
        // no fetch ran.
        assertFalse(TestHost.visibleText(show).contains("On the bus"));
    }

    /** The text the header's share button hands to the chooser. */
    private static String shared(OnDemandActivity show) {
        row(show, null).findViewById(R.id.butShare).performClick();
        // As above, the text is read from the intent wrapped inside the chooser.
        Intent share = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareWorksBeforeTheShowOrFavouriteIsLoaded() {
        storeEpisode("40", "New episode");
        // With no show data for id 40 the name falls back to "Unknown", while the link still
        // carries the id; this holds whether the screen is opened directly or from an unknown
        // favourite.
        assertEquals("Check out Unknown\nhttps://podcasts.example/show/40", shared(open("40")));
        assertEquals("Check out Unknown\nhttps://podcasts.example/show/40", shared(unknownFavourite("40")));
        // Without stored episodes of the show either, they are fetched by its id.
        row(unknownFavourite("10"), "Session one");
    }
}
