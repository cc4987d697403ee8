/*
 * Checks that phone-call states pause and resume playback through CallBrodcastReceiver. setUp
 * resets the receiver's last seen state by reflection and starts an on-demand episode playing. The
 * tests send call states by system broadcast, by calling onReceive directly, or through a
 * registered receiver. A call pauses playback, the idle state afterwards resumes it, and a pause
 * the call did not cause is not undone.
 */
package net.quavitra.vokal.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.LandingActivity;
import net.quavitra.vokal.activities.OnDemandActivityTest;
import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.services.PlayerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 17: a phone call pauses playback and its end resumes it; the receiver's state rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = {PlayerHost.Session.class, PlayerHost.Controller.class, PlayerHost.Controls.class})
public class CallBrodcastReceiverTest {
    // Application context used to send broadcasts and read started services.
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PlayerHost.start();
        // The last seen call state is kept for the process, which a new process starts idle.
        Field last = CallBrodcastReceiver.class.getDeclaredField("lastState");
        last.setAccessible(true);
        // Without the reset, a state left by an earlier test would change how the first broadcast
        // is read.
        last.setInt(null, TelephonyManager.CALL_STATE_IDLE);
        // Starts "Session one" from show 10's on-demand list; each test begins with it playing.
        OnDemandActivityTest.row(OnDemandActivityTest.open("10"), "Session one").findViewById(R.id.butPlay).performClick();
        TestHost.waitFor(PlayerHost::playing);
    }

    @After
    public void tearDown() throws Exception {
        PlayerHost.finish();
    }

    // Broadcasts the call state and runs the main looper so registered receivers get it before the
    // assertion.
    private void phone(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callPausesPlaybackAndItsEndResumesIt() {
        // Opening the landing screen asks for READ_PHONE_STATE.
        Activity landing = TestHost.launch(new Intent(app, LandingActivity.class));
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(landing).getLastRequestedPermission().requestedPermissions[0]);
        Intent started;
        while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName()
                .equals(NotificationListenerEx.class.getName())) {
            // AudioService was started by the playback.
        }
        // Creates NotificationListenerEx from the intent the landing screen started, so its setup
        // runs before the call broadcasts.
        Robolectric.buildService(NotificationListenerEx.class, started).create();

        // Ringing and then off-hook both leave playback paused; only the return to idle resumes
        // it.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(PlayerHost.playing());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertFalse(PlayerHost.playing());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(PlayerHost.playing());
    }

    @Test
    public void missedAndOutgoingCallsResumeAndTheDialledNumberIsIgnored() {
        CallBrodcastReceiver receiver = new CallBrodcastReceiver();
        // An outgoing-call intent with an off-hook state leaves playback running.
        receiver.onReceive(app, new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertTrue(PlayerHost.playing());
        // Each call state pauses on its own and is resumed by the idle that follows; the state
        // names the failing assertion.
        for (String call : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK}) {
            receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, call));
            assertFalse(call, PlayerHost.playing());
            receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
            assertTrue(call, PlayerHost.playing());
        }
    }

    @Test
    public void repeatedIdleKeepsPlayingAndACallResumesOnlyWhatItPaused() {
        // Registers a receiver directly for the phone-state action.
        app.registerReceiver(new CallBrodcastReceiver(), new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        String[] call = {TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE};
        for (String state : call) {
            phone(state);
        }
        // After ringing, the repeated idle leaves playback running.
        assertTrue(PlayerHost.playing());
        // After a manual pause, the same call sequence leaves playback paused, since the call did
        // not cause this pause.
        AudioService.activeService.pause();
        for (String state : call) {
            phone(state);
        }
        assertFalse(PlayerHost.playing());
    }
}
