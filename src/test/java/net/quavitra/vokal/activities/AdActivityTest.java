/*
 * Tests the home screen's interstitial scheduling by faking the clock. Each test writes the
 * last-shown time and the presentation count into the shared preferences the app reads, advances
 * the main looper, and reads the same keys back to see whether an ad was shown. setUp builds
 * LandingActivity and waits out the first interstitial, so every test starts just after an ad
 * closed. timerFires stands in for the ad timer's tick by sending its broadcast.
 */
package net.quavitra.vokal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.classes.AdTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 16: interstitials on the home screen (an AdActivity), the ad timer, and when an ad is due. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    /**
     * Moves LandingActivity through pause, stop, restart and resume; setUp builds a new one for
     * each test.
     */
    private ActivityController<LandingActivity> controller;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestHost.start(false);
        TestHost.audioService();
        // The app reads and writes the ad keys below in this preferences file, so the test sees
        // and sets the same values.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VK_PREFS", Context.MODE_PRIVATE);
        controller = Robolectric.buildActivity(LandingActivity.class).setup();
        // The first interstitial loads at once and shows a minute later.
        seconds(59);
        // At 59 seconds the stamp is still the default 0; the next second crosses the minute and
        // stores a nonzero time.
        assertEquals(0, lastShown());
        seconds(1);
        assertNotEquals(0, lastShown());
    }

    private static void seconds(int s) {
        // idleFor advances Robolectric's clock and runs every main-looper task that falls due in
        // that span, so delayed posts such as the one-minute show delay fire here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private long lastShown() {
        // 0 is the default for an absent key, which is how "no ad shown yet" reads.
        return prefs.getLong("VK_LAST_SHOWN_DATE", 0);
    }

    private int presentations() {
        return prefs.getInt("VK_APP_PRESENTATIONS_SINCE_LAST_AD", 0);
    }

    /** The clock's part: the last ad closed this long ago, after this many presentations. */
    private long shown(int secondsAgo, int presentations) {
        // The 1000L keeps the product a long; 180 seconds ago becomes now minus 180000 ms.
        long at = System.currentTimeMillis() - secondsAgo * 1000L;
        // commit writes at once, so the app reads these values on the next looper step; the stamp
        // is returned so tests can compare against it.
        prefs.edit().putLong("VK_LAST_SHOWN_DATE", at).putInt("VK_APP_PRESENTATIONS_SINCE_LAST_AD", presentations).commit();
        return at;
    }

    /** Fires the timer's broadcast and waits out the minute before a loaded ad shows. */
    private void timerFires() {
        controller.get().sendBroadcast(new Intent(AdTimer.AD_TIMER_DID_FIRE_BROADCAST));
        // One second past the minute, so a loaded ad has time to show.
        seconds(61);
    }

    @Test
    public void foregroundReturnCountsAndTheTimerShowsTheNextDueAd() throws Exception {
        assertEquals(0, presentations());
        controller.pause().stop();
        seconds(1);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the foreground and coming back counts as one presentation and leaves the timer
        // running.
        assertEquals(1, presentations());
        assertTrue(AdTimer.getInstance().getTimerRunning());

        // 180 seconds ago is three minutes, so the ad is due by time alone.
        long before = shown(180, 1);
        // The clock's part: the timer's ten seconds have passed.
        Field deadline = AdTimer.class.getDeclaredField("timerThresholdMili");
        // The field is private, so it is opened and zeroed by reflection, which puts the deadline
        // in the past.
        deadline.setAccessible(true);
        deadline.setLong(AdTimer.getInstance(), 0);
        seconds(10);
        // Ten seconds let the timer tick, then 61 let the loaded ad show.
        seconds(61);
        assertTrue(lastShown() > before);
        // Showing an ad resets the presentation count to 0.
        assertEquals(0, presentations());
    }

    @Test
    public void anAdIsDueThreeMinutesAfterTheLastOrAfterTenPresentations() {
        // 175 s is under three minutes and 9 is under ten presentations, so neither condition
        // holds and both values stay unchanged.
        long recent = shown(175, 9);
        timerFires();
        assertEquals(recent, lastShown());
        assertEquals(9, presentations());

        // Same 175 s but 10 presentations, so the count alone makes the ad due.
        shown(175, 10);
        timerFires();
        assertTrue(lastShown() > recent);
        assertEquals(0, presentations());
    }

    @Test
    public void anAdSkippedWhileThePageWasPausedLetsTheNextOneLoad() {
        long before = shown(180, 0);
        controller.pause();
        timerFires();
        // While the page is paused, the timer's fire shows nothing; after resume the next fire
        // shows the ad.
        assertEquals(before, lastShown());
        controller.resume();
        timerFires();
        assertTrue(lastShown() > before);
    }
}
