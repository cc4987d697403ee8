/*
 * Exercises VideoActivity under Robolectric against a local test server, building each video
 * address as the server's base URL plus a path. Each test builds an intent with VIDEO_URI and
 * VIDEO_TYPE extras, drives the activity through its lifecycle, and then inspects the PlayerView's
 * player, the intents the screen starts and the cast session. The tests expect on-demand video to
 * play only when ShadowMediaMetadataRetriever has a frame registered for its address; with no
 * frame, or with a registered exception, the view keeps no player. Where the order of the
 * background probe and the lifecycle matters, start() holds AsyncTask work in a list so the test
 * decides when the probe runs.
 */
package net.quavitra.vokal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** Job 12: video through ExoPlayer (progressive and HLS live TV), picture-in-picture, share, cast hand-off. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Base URL of the test server, read again before each test; paths such as
     * "files/media/103.mp4" are appended to it directly.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start(false).getBaseUrl();
    }

    /** The intent the app builds for a video: on-demand ("") or live ("tv"). */
    private VideoActivity open(String path, String type) {
        // The title and the id "103" are what the share test later expects to find in the shared
        // text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("VIDEO_URI", server + path).putExtra("VIDEO_TYPE", type)
                .putExtra("VIDEO_TITLE", "Session film").putExtra("VIDEO_ID", "103");
        // setup() carries the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    /** The host's scheduling: the background probes wait in the list until the test runs them. */
    private static ActivityController<VideoActivity> start(Intent intent, List<Runnable> probes) {
        // AsyncTask.execute() hands work to the default executor, so every task started during
        // setup lands in the list instead of running.
        AsyncTask.setDefaultExecutor(probes::add);
        try {
            return Robolectric.buildActivity(VideoActivity.class, intent).setup();
        } finally {
            // Restoring the serial executor in finally keeps later AsyncTasks running normally,
            // even if setup throws.
            AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Registers a 2×2 bitmap at time 1 for the address, so a probe of that address finds a
     * decodable frame.
     */
    private void frame(String path) {
        ShadowMediaMetadataRetriever.addFrame(server + path, new HashMap<>(), 1, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
    }

    /**
     * The player is attached to the view later, not during setup, so this waits for it rather than
     * reading it at once.
     */
    private static Player player(VideoActivity activity) {
        PlayerView view = activity.findViewById(R.id.player_view);
        TestHost.waitFor(() -> view.getPlayer() != null);
        return view.getPlayer();
    }

    @Test
    public void onDemandVideoPlaysProgressivelyWithControlsSharesAndMinimizes() {
        // The host's part: the probe finds a frame (Robolectric reads getFrameAtTime() at 1 us).
        ShadowMediaMetadataRetriever.addFrame(server + "files/media/103.mp4", new HashMap<>(), 1,
                Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        VideoActivity activity = open("files/media/103.mp4", "");
        Player player = player(activity);
        MediaItem.PlaybackProperties item = player.getCurrentMediaItem().playbackProperties;
        assertEquals(server + "files/media/103.mp4", item.uri.toString());
        // A null MIME type leaves ExoPlayer to pick the format from the address, which is the
        // progressive case; the live test expects M3U8 here instead.
        assertNull(item.mimeType);
        assertTrue(player.getPlayWhenReady());
        assertTrue(((PlayerView) activity.findViewById(R.id.player_view)).getUseController());

        activity.findViewById(R.id.ivShare).performClick();
        // The share button starts a chooser, and the ACTION_SEND intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out Session film\nhttps://videoapp.example/video/103", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.ib_minimize).performClick();
        // Tapping minimize must put the activity into picture-in-picture mode.
        assertTrue(activity.isInPictureInPictureMode());
    }

    @Test
    public void liveTvStartsAtOnceAsHlsWithoutControlsOrMinimize() {
        VideoActivity activity = open("files/tv/live.m3u8", "tv");
        Player player = player(activity);
        MediaItem.PlaybackProperties item = player.getCurrentMediaItem().playbackProperties;
        assertEquals(server + "files/tv/live.m3u8", item.uri.toString());
        assertEquals(MimeTypes.APPLICATION_M3U8, item.mimeType);
        // Live TV hides both the player controls and the minimize button.
        assertFalse(((PlayerView) activity.findViewById(R.id.player_view)).getUseController());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_minimize).getVisibility());
    }

    @Test
    public void onDemandVideoWithoutADecodableFrameDoesNotPlay() throws Exception {
        VideoActivity activity = open("files/media/303.mp4", "");
        // The sleep gives the background probe time to fail; idling the main looper then delivers
        // its result, and with no frame registered for 303.mp4 the view keeps no player.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(((PlayerView) activity.findViewById(R.id.player_view)).getPlayer());
    }

    @Test
    public void castSessionContinuesTheVideoFromItsPositionOnTheDeviceAndStopsItHere() {
        VideoActivity activity = open("files/tv/live.m3u8", "tv");
        Player player = player(activity);
        // Seeking to 42,000 ms gives the hand-off a known position that the cast device must take
        // over unchanged.
        player.seekTo(42_000);
        RemoteMediaClient client = CastContext.getSharedInstance(activity).getSessionManager()
                .startSession("tv").getRemoteMediaClient();
        assertEquals(server + "files/tv/live.m3u8", client.getMediaInfo().getContentId());
        assertEquals(player.getCurrentPosition(), client.getApproximateStreamPosition());
        assertEquals(42_000, client.getApproximateStreamPosition());
        // Once the session starts, the local player no longer plays the video.
        assertFalse(player.getPlayWhenReady());
    }

    @Test
    public void videoWithoutATypePlaysAsOnDemandAndAnUnreachableOneFailsQuietly() {
        frame("files/media/103.mp4");
        // With no VIDEO_TYPE extra, the video must play as on-demand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("VIDEO_URI", server + "files/media/103.mp4");
        assertTrue(player(Robolectric.buildActivity(VideoActivity.class, intent).setup().get()).getPlayWhenReady());

        // The host's part: the platform refuses an address it cannot open.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(server + "files/gone.mp4", new HashMap<>()), new IllegalArgumentException("setDataSource failed"));
        List<Runnable> probes = new ArrayList<>();
        // The same intent is reused: putExtra replaces the address with the unreachable one and
        // adds an empty type.
        VideoActivity gone = start(intent.putExtra("VIDEO_URI", server + "files/gone.mp4").putExtra("VIDEO_TYPE", ""), probes).get();
        // The first held task is the probe; it runs on the test thread, and idling the main looper
        // then delivers its result.
        probes.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((PlayerView) gone.findViewById(R.id.player_view)).getPlayer());
    }

    @Test
    public void onlyTheShownScreenHoldsAPlayer() {
        frame("files/media/103.mp4");
        List<Runnable> probes = new ArrayList<>();
        ActivityController<VideoActivity> video = start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("VIDEO_URI", server + "files/media/103.mp4").putExtra("VIDEO_TYPE", ""), probes);
        PlayerView view = video.get().findViewById(R.id.player_view);
        // The probe ends after the user left the screen.
        video.pause().stop();
        probes.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getPlayer());

        // A new live video reaches the stopped screen, which then starts again.
        video.newIntent(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("VIDEO_URI", server + "files/tv/live.m3u8").putExtra("VIDEO_TYPE", "tv"));
        // A player is already attached when the new intent arrives, since the last assertion reads
        // this one's state.
        Player first = view.getPlayer();
        video.restart().resume();
        // Resuming builds a fresh player, and the old one must be left idle.
        assertNotSame(first, view.getPlayer());
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
    }
}
