/*
 * Robolectric tests that run the sliding player panel against the real AudioService inside the
 * app's activities. They use the same PlayerHost shadows and the same start and finish pairing as
 * the service tests. Time moves by advancing the paused main looper, and the panel's slide
 * animation is pushed along by repeated drawing. The tests reach the service both through the UI
 * and directly through its receivers, its onStartCommand, its audio-focus listener and its
 * broadcasts. They check the player's position, its playing state and the notifications the
 * service posts.
 */
package net.quavitra.vokal.slidinguppanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.LandingActivity;
import net.quavitra.vokal.activities.OnDemandActivity;
import net.quavitra.vokal.activities.OnDemandActivityTest;
import net.quavitra.vokal.activities.RadioActivity;
import net.quavitra.vokal.activities.RadioActivityTest;
import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.services.PlayerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the player panel and AudioService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = {PlayerHost.Session.class, PlayerHost.Controller.class, PlayerHost.Controls.class})
public class PlayerPanelTest {
    @Before
    public void setUp() throws Exception {
        PlayerHost.start();
    }

    @After
    public void tearDown() throws Exception {
        PlayerHost.finish();
    }

    /** Lets the panel's slide run to its end: it moves only while drawn. */
    static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out decor size; drawing into it is what lets the panel
        // advance its slide.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms give about 960 ms of looper time for the slide to finish.
        for (int i = 0; i < 60; i++) {
            decor.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    // Opens show 10, taps play on the row titled Session one, and returns once the service reports
    // playing.
    static OnDemandActivity playEpisode() {
        OnDemandActivity show = OnDemandActivityTest.open("10");
        OnDemandActivityTest.row(show, "Session one").findViewById(R.id.butPlay).performClick();
        TestHost.waitFor(PlayerHost::playing);
        return show;
    }

    @Test
    public void panelPlaysPausesAndGoesOnSeeksSetsVolumeAndShares() {
        OnDemandActivity show = playEpisode();
        settle(show);
        SlidingUpPanelLayout panel = show.findViewById(R.id.slpLayout);
        // Once playback starts, the panel sits collapsed and shows the episode title in its bottom
        // bar.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals("Session one", ((TextView) show.findViewById(R.id.tvAlbumBottomSlideUp)).getText().toString());

        // Five seconds of looper time, so the position at the pause is at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        show.findViewById(R.id.butPauseSlideSmall).performClick();
        TestHost.waitFor(() -> !PlayerHost.playing());
        int pausedAt = AudioService.activeService.player.getCurrentPosition();
        assertEquals(View.VISIBLE, show.findViewById(R.id.butPlaySlideSmall).getVisibility());
        // Two seconds pass while paused; the checks below prove that this time is not counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show.findViewById(R.id.butPlaySlideSmall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerHost.playing());
        int at = AudioService.activeService.player.getCurrentPosition();
        // After resuming, the position must not go back or jump ahead: with a pause at 5000 ms it
        // must land in 5000 to 5999 ms.
        assertTrue(pausedAt + " " + at, pausedAt >= 5000 && at >= pausedAt && at < pausedAt + 1000);

        SeekBar seek = show.findViewById(R.id.skbAudio);
        // setProgress alone changes only the bar; the ACTION_UP touch ends a drag so the panel
        // seeks, and 50 is expected to land halfway into the 60 000 ms stream, at 30 000 ms.
        seek.setProgress(50);
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seek.getWidth() / 2f, 1, 0));
        TestHost.waitFor(() -> AudioService.activeService.player.getCurrentPosition() >= 30_000);
        assertTrue(AudioService.activeService.player.getCurrentPosition() < 31_000);

        ((SeekBar) show.findViewById(R.id.sbVolumeSlideUp)).setProgress(3);
        // The volume bar's value is expected to become the music stream's volume directly.
        assertEquals(3, ((AudioManager) show.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle(show);
        // Expanded, the panel hides its small bottom bar.
        assertEquals(View.GONE, show.findViewById(R.id.llBottomSmallSlideUp).getVisibility());
        show.findViewById(R.id.ivShare).performClick();
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, so the
        // text is read from the inner intent.
        Intent share = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out Session one\nhttps://share.example/audio/101", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lastEpisodeResumesWhereItWasLeft() throws Exception {
        // The activity is built through a controller so the test can pause, stop and destroy it
        // afterwards.
        ActivityController<OnDemandActivity> show = Robolectric.buildActivity(OnDemandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnDemandActivity.class).putExtra("SHOW_ID", "10")).setup();
        OnDemandActivityTest.row(show.get(), "Session one").findViewById(R.id.butPlay).performClick();
        TestHost.waitFor(PlayerHost::playing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        show.pause().stop().destroy();

        // The app starts again: the home screen offers the episode, and play goes on from 5 s.
        PlayerHost.start();
        Activity landing = TestHost.launch(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
        // Four seconds of looper time for the landing screen to load the last episode into its
        // panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Session one", ((TextView) landing.findViewById(R.id.tvAlbumBottomSlideUp)).getText().toString());
        landing.findViewById(R.id.butPlaySlideSmall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayerHost.playing());
        int at = AudioService.activeService.player.getCurrentPosition();
        // The stream resumes near where it was left after 5 s of play: 5000 to 5499 ms.
        assertTrue(String.valueOf(at), at >= 5000 && at < 5500);
    }

    @Test
    public void notificationControlsAndMediaButtonsDriveTheService() {
        playEpisode();
        AudioService service = AudioService.activeService;
        Context app = RuntimeEnvironment.getApplication();
        Intent toggle = new Intent(app, AudioService.MediaControlsIntentReceiver.class)
                .putExtra(AudioService.MediaControlsIntentReceiver.ACTION_KEY, AudioService.MediaControlsIntentReceiver.ACTION_PAUSE);
        // The receiver is built and called directly on the test thread; the same ACTION_PAUSE
        // intent pauses playback here and resumes it on the second call, and the notification
        // stays posted while paused.
        new AudioService.MediaControlsIntentReceiver().onReceive(app, toggle);
        assertFalse(service.isPlaying());
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(service.NotificationId));
        new AudioService.MediaControlsIntentReceiver().onReceive(app, toggle);
        assertTrue(service.isPlaying());

        // Each key is sent as ACTION_DOWN through onStartCommand (flags 0, startId 1), and the
        // wait is for the state to flip from its value before that key, so PAUSE must stop
        // playback and PLAY must restart it.
        for (int key : new int[]{KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY}) {
            boolean playing = service.isPlaying();
            service.onStartCommand(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)), 0, 1);
            TestHost.waitFor(() -> service.isPlaying() != playing);
        }

        new AudioService.NotificationIntentReceiver().onReceive(app, new Intent(app, AudioService.NotificationIntentReceiver.class)
                .putExtra(AudioService.NotificationIntentReceiver.ACTION_KEY, AudioService.NotificationIntentReceiver.ACTION_DELETE));
        // Deleting the notification must release the player and remove the notification.
        assertNull(service.player);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(service.NotificationId));
    }

    @Test
    public void unpluggedHeadphonesAndLostFocusPauseRegainedFocusResumes() {
        playEpisode();
        Context app = RuntimeEnvironment.getApplication();
        // The noisy-audio broadcast (headphones unplugged) must pause playback.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        TestHost.waitFor(() -> !PlayerHost.playing());

        AudioService.activeService.resume();
        // The listener is taken from the last focus request recorded by the shadow AudioManager,
        // after resume has run.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        // The listener is called with no looper idling in between, so a transient loss must pause
        // and a gain must resume at once.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(PlayerHost.playing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerHost.playing());
    }

    @Test
    public void streamThatFailsToLoadShowsErrorAndStops() {
        RadioActivity radio = RadioActivityTest.open("3");
        // Station 3's stream is expected to fail to load and raise a dialog, which the test polls
        // for.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(radio.getString(R.string.stream_load_error),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After OK, the service must be stopped with nothing current.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioService.activeService.isPlaying);
        assertNull(AudioService.activeService.getCurrentPlayable());
    }

    @Test
    public void aPauseWithoutStopKeepsOneServiceReceiver() {
        ActivityController<OnDemandActivity> show = Robolectric.buildActivity(OnDemandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnDemandActivity.class).putExtra("SHOW_ID", "10")).setup();
        // Pause then resume without stop; a single STREAM_LOAD_FAILED broadcast must then add
        // exactly one dialog, so the activity's receiver is registered only once.
        show.pause().resume();
        int shown = ShadowDialog.getShownDialogs().size();
        show.get().sendBroadcast(new Intent(AudioService.STREAM_LOAD_FAILED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
