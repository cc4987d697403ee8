/*
 * Robolectric tests of how AudioService ends and restarts playback, driven through the activities'
 * play buttons or a MediaControllerCompat, with PlayerHost's backend and media-session shadows set
 * up before each test and wound down after it. A test that needs a stream to end registers its
 * address again at 3000 ms and then moves the paused main looper's clock past that length. It then
 * reads the bound service through the static AudioService.activeService: its player, its
 * completion flag and its foreground state.
 */
package net.quavitra.vokal.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;

import java.time.Duration;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.OnDemandActivity;
import net.quavitra.vokal.activities.OnDemandActivityTest;
import net.quavitra.vokal.activities.RadioActivityTest;
import net.quavitra.vokal.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;

/**
 * AudioService: a stream that ends (episodes stop, live stations reconnect when online), the
 * foreground while playing, the player a new stream replaces, and a play command with nothing chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = {PlayerHost.Session.class, PlayerHost.Controller.class, PlayerHost.Controls.class})
public class AudioServiceTest {
    // The backend PlayerHost.start returns; its base URL builds the file addresses that the host
    // MediaPlayer is allowed to open.
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // start clears the relay's session and controller lists and binds the service, and it
        // registers every test stream at 60 000 ms, so a stream ends only where a test
        // re-registers it shorter.
        server = PlayerHost.start();
    }

    @After
    public void tearDown() throws Exception {
        // Stops any playback and drains background work, so nothing this test started reaches the
        // next one.
        PlayerHost.finish();
    }

    private static void runFor(int seconds) {
        // Advances the looper clock by whole seconds and runs each task due by then; the shadow
        // player's position and completion follow that clock, so a 3000 ms stream finishes within
        // runFor(4).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void finishedEpisodeStopsAndThePanelOffersPlayAgain() {
        // Overrides the default 60 s entry for this address, so the episode ends after 3 s of
        // looper time.
        PlayerHost.playable(server.getBaseUrl() + "files/media/101.wav", 3000);
        Activity show = OnDemandActivityTest.open("10");
        OnDemandActivityTest.row((net.quavitra.vokal.activities.OnDemandActivity) show, "Session one")
                .findViewById(R.id.butPlay).performClick();
        TestHost.waitFor(PlayerHost::playing);
        runFor(4);
        // After completion the service must flag the stream as completed and release the player
        // (null), and the panel must offer play again.
        assertTrue(AudioService.activeService.isMediaCompleted);
        assertNull(AudioService.activeService.player);
        assertEquals(View.VISIBLE, show.findViewById(R.id.butPlaySlideSmall).getVisibility());
    }

    @Test
    public void finishedStationReconnectsOnlineAndWaitsForTheNetworkOffline() {
        PlayerHost.playable(server.getBaseUrl() + "files/stations/pop.wav", 3000);
        RadioActivityTest.open("1");
        TestHost.waitFor(PlayerHost::playing);
        // Kept so the test can prove that a reconnect builds a new MediaPlayer rather than
        // restarting this one.
        MediaPlayer first = AudioService.activeService.player;
        runFor(4);
        // Online, a finished station must reconnect: playback resumes on a player other than the
        // first.
        TestHost.waitFor(() -> PlayerHost.playing() && AudioService.activeService.player != first);

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so the same object can be restored later.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline to anything that asks
        // ConnectivityManager.
        shadowOf(network).setActiveNetworkInfo(null);
        MediaPlayer second = AudioService.activeService.player;
        runFor(4);
        assertFalse(PlayerHost.playing());
        // Offline, the ended station keeps the same player, does not play and is not marked
        // completed: it waits instead of ending.
        assertSame(second, AudioService.activeService.player);
        assertFalse(AudioService.activeService.isMediaCompleted);

        shadowOf(network).setActiveNetworkInfo(online);
        // Restoring the info only changes what queries return; the broadcast is what the test
        // expects the service to react to before playback resumes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHost.waitFor(PlayerHost::playing);
    }

    @Test
    public void playingRunsInTheForegroundAndPlayAfterAPauseReleasesThePausedPlayer() {
        OnDemandActivity show = OnDemandActivityTest.open("10");
        OnDemandActivityTest.row(show, "Session one").findViewById(R.id.butPlay).performClick();
        TestHost.waitFor(PlayerHost::playing);
        ShadowService service = shadowOf(AudioService.activeService);
        // While playing, the service must have posted a foreground notification.
        assertNotNull(service.getLastForegroundNotification());

        show.findViewById(R.id.butPauseSlideSmall).performClick();
        TestHost.waitFor(() -> !PlayerHost.playing());
        // Waits 2 s of wall-clock time, not looper time, before checking that pausing has taken
        // the service out of the foreground.
        long refreshed = System.currentTimeMillis() + 2000;
        TestHost.waitFor(() -> System.currentTimeMillis() > refreshed);
        assertTrue(service.isForegroundStopped());
        MediaPlayer paused = AudioService.activeService.player;
        // Play after a pause goes back to the foreground, and the paused player must be released:
        // the shadow reports State.END for a released MediaPlayer.
        show.findViewById(R.id.butPlaySlideSmall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerHost.playing());
        assertFalse(service.isForegroundStopped());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
    }

    @Test
    public void playCommandWithNothingChosenStartsNoPlayer() {
        AudioService service = AudioService.activeService;
        // The play command goes through the Controls shadow to the session's callback; no episode
        // or station was chosen, so the service must not create a player.
        new MediaControllerCompat(service, service.getSessionToken()).getTransportControls().play();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(service.player);
    }
}
