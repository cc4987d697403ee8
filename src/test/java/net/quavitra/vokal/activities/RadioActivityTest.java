/*
 * Tests RadioActivity for one station: its labels, the live stream starting by itself, the
 * now-playing sync, pause, and the chat, store and share buttons. It also covers a TV station that
 * opens video instead of audio, and a sync whose now-playing list is empty. Tests launch the
 * screen through open with a station id and wait on PlayerHost for playback. The last test edits
 * the backend's private data through reflection and puts the original back in a finally block.
 */
package net.quavitra.vokal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.services.PlayerHost;
import net.quavitra.vokal.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 9: the station screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayerHost.Session.class, PlayerHost.Controller.class, PlayerHost.Controls.class})
public class RadioActivityTest {
    // Used to build the chat page and live video URLs the tests expect.
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayerHost.start();
    }

    @After
    public void tearDown() throws Exception {
        PlayerHost.finish();
    }

    public static RadioActivity open(String id) {
        return (RadioActivity) TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), RadioActivity.class)
                .putExtra(RadioActivity.RADIO_INTENT_STATION_ID_KEY, id));
    }

    private static String text(View root, int id) {
        // Casts to TextView, so it throws if the id is missing under root or names another kind of
        // view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void stationShowsPlaysSyncsAndLinks() {
        RadioActivity radio = open("1");
        // The decor view is the window's root, so the lookups find labels anywhere in the window.
        assertEquals("Vokal Pop", text(radio.getWindow().getDecorView(), R.id.tvStationName));
        assertEquals("Chart music around the clock.", text(radio.getWindow().getDecorView(), R.id.tvStationDescription));

        // The screen starts the live stream by itself after a second.
        TestHost.waitFor(PlayerHost::playing);
        assertEquals("1", AudioService.activeService.currentStation.getId());
        // The sync's now-playing line reaches the labels and the player panel.
        View root = radio.getWindow().getDecorView();
        // Both labels are filled from the same sync, so the wait ends once the panel's label
        // matches the song name.
        TestHost.waitFor(() -> text(root, R.id.tvAlbumBottomSlideUp).equals(text(root, R.id.tvSongName)));
        // The message argument prints the artist text if the check fails.
        assertTrue(text(root, R.id.tvArtist), text(root, R.id.tvArtist).length() > 0);

        radio.findViewById(R.id.butPause).performClick();
        TestHost.waitFor(() -> !PlayerHost.playing());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.butPlay).getVisibility());

        radio.findViewById(R.id.butChat).performClick();
        // Launching the started intent really creates StoreActivity, so its WebView's last loaded
        // URL can be checked.
        StoreActivity chat = (StoreActivity) TestHost.launch(shadowOf(radio).getNextStartedActivity());
        assertEquals(server.getBaseUrl() + "pages/chat/1",
                shadowOf((WebView) chat.findViewById(R.id.webView)).getLastLoadedUrl());
        radio.findViewById(R.id.butStore).performClick();
        // Opening the store also starts StoreActivity, and the test checks only the class.
        assertEquals(StoreActivity.class.getName(), shadowOf(radio).getNextStartedActivity().getComponent().getClassName());

        radio.findViewById(R.id.butShare).performClick();
        Intent share = shadowOf(radio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the shared text is checked: the link ends in the station's id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/station/1"));
    }

    @Test
    public void tvStationPlaysAsLiveVideo() {
        RadioActivity radio = open("4");
        Intent[] video = new Intent[1];
        // The TV station starts VideoActivity on its own, so the test polls until that start is
        // recorded.
        TestHost.waitFor(() -> (video[0] = shadowOf(radio).getNextStartedActivity()) != null);
        assertEquals(VideoActivity.class.getName(), video[0].getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "files/tv/live.m3u8", video[0].getStringExtra("VIDEO_URI"));
        assertEquals("tv", video[0].getStringExtra("VIDEO_TYPE"));
        // A TV station starts no audio playback.
        assertFalse(PlayerHost.playing());
    }

    @Test
    public void syncWithAnEmptyNowPlayingListKeepsTheScreenAndThePanelGoing() throws Exception {
        // The backend's part: its sync data has no now-playing line for station 1 during this test.
        Field data = BackendServer.class.getDeclaredField("data");
        data.setAccessible(true);
        // The first entry of the backend's stations array is taken as station 1.
        JsonObject pop = ((JsonObject) data.get(server)).getAsJsonArray("stations").get(0).getAsJsonObject();
        // The original now-playing value is saved so the finally block can restore it.
        JsonElement lines = pop.get("now_playing");
        pop.add("now_playing", new JsonArray());
        try {
            RadioActivity radio = open("1");
            TestHost.waitFor(PlayerHost::playing);
            // The panel polls a minute later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // Playback is stopped first; the station name must still be in place after the panel's
            // poll ran against empty sync data.
            PlayerHost.finish();
            assertEquals("Vokal Pop", text(radio.getWindow().getDecorView(), R.id.tvStationName));
        } finally {
            // Restores the saved value, even if the test failed.
            pop.add("now_playing", lines);
        }
    }
}
