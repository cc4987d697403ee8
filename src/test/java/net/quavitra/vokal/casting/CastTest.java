/*
 * Checks that playback moves to a cast device once a cast session exists, under the PlayerHost
 * shadows for session, controller and controls on a tall screen. Each test connects a session
 * before or after opening a radio or on-demand screen and presses play. It then waits for
 * ExpandedControlsActivity to be started, launches it, and reads the RemoteMediaClient's media
 * info and stream position. PlayerHost.playing() is checked to confirm the local player stays
 * silent.
 */
package net.quavitra.vokal.casting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.time.Duration;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.OnDemandActivity;
import net.quavitra.vokal.activities.OnDemandActivityTest;
import net.quavitra.vokal.activities.RadioActivityTest;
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

/** Job 18: with a cast session, playback goes to the cast device and its controls open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = {PlayerHost.Session.class, PlayerHost.Controller.class, PlayerHost.Controls.class})
public class CastTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // PlayerHost.start() provides the backend whose base URL prefixes every expected content
        // id.
        server = PlayerHost.start();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes PlayerHost.start() after each test.
        PlayerHost.finish();
    }

    private static CastSession connect() {
        return CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().startSession("living-room");
    }

    private static void expandedControlsOpen(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity() removes each intent it returns, so the wait keeps polling until
        // one has been started and keeps that one.
        TestHost.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(ExpandedControlsActivity.class.getName(), next[0].getComponent().getClassName());
        // The controls screen is actually launched, not just checked for in the started intent.
        TestHost.launch(next[0]);
    }

    @Test
    public void stationGoesToTheCastDevice() {
        CastSession session = connect();
        Activity radio = RadioActivityTest.open("1");
        expandedControlsOpen(radio);
        MediaInfo loaded = session.getRemoteMediaClient().getMediaInfo();
        assertEquals(server.getBaseUrl() + "files/stations/pop.wav", loaded.getContentId());
        // A station is loaded on the device as a live stream.
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, loaded.getStreamType());
        assertFalse(PlayerHost.playing());
    }

    @Test
    public void stationScreenOpenedBeforeTheSessionPlaysOnTheDevice() {
        // The local player is paused before the session exists; the next play after connecting
        // must go to the device instead.
        Activity radio = RadioActivityTest.open("1");
        TestHost.waitFor(PlayerHost::playing);
        radio.findViewById(R.id.butPause).performClick();
        CastSession session = connect();
        radio.findViewById(R.id.butPlay).performClick();
        expandedControlsOpen(radio);
        assertEquals(server.getBaseUrl() + "files/stations/pop.wav", session.getRemoteMediaClient().getMediaInfo().getContentId());
    }

    @Test
    public void episodeGoesToTheSessionStartedOnTheShowScreen() {
        OnDemandActivity show = OnDemandActivityTest.open("10");
        CastSession session = connect();
        OnDemandActivityTest.row(show, "Session two").findViewById(R.id.butPlay).performClick();
        expandedControlsOpen(show);
        assertEquals(server.getBaseUrl() + "files/media/102.wav", session.getRemoteMediaClient().getMediaInfo().getContentId());
        assertFalse(PlayerHost.playing());
    }

    @Test
    public void playAfterAPauseGoesOnFromThatPositionOnTheCastDeviceAndAVideoEpisodeStartsAtItsBeginning() {
        OnDemandActivity show = OnDemandActivityTest.open("10");
        OnDemandActivityTest.row(show, "Session one").findViewById(R.id.butPlay).performClick();
        TestHost.waitFor(PlayerHost::playing);
        // Advancing the main looper clock by five seconds gives the paused position at least 5,000
        // ms to compare against.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        show.findViewById(R.id.butPauseSlideSmall).performClick();
        TestHost.waitFor(() -> !PlayerHost.playing());
        // The paused position is read from the local player before connecting, so the device
        // position can be checked against it.
        int pausedAt = AudioService.activeService.player.getCurrentPosition();
        CastSession session = connect();
        show.findViewById(R.id.butPlaySlideSmall).performClick();
        expandedControlsOpen(show);
        assertEquals(server.getBaseUrl() + "files/media/101.wav", session.getRemoteMediaClient().getMediaInfo().getContentId());
        long at = session.getRemoteMediaClient().getApproximateStreamPosition();
        // The device must resume at the paused position or up to one second after it, for example
        // paused at 5,000 means 5,000 to 5,999.
        assertTrue(pausedAt + " " + at, pausedAt >= 5000 && at >= pausedAt && at < pausedAt + 1000);

        OnDemandActivityTest.row(show, "Session film").findViewById(R.id.butVideo).performClick();
        expandedControlsOpen(show);
        assertEquals(server.getBaseUrl() + "files/media/103.mp4", session.getRemoteMediaClient().getMediaInfo().getContentId());
        // Starting a different episode, the video, begins near zero rather than at the paused
        // position of the first one.
        assertTrue(session.getRemoteMediaClient().getApproximateStreamPosition() < 1000);
    }
}
