/*
 * Tests MainActivity's preload: sign-in, storing the backend's data in DataManager, refreshing an
 * expired token, the error dialog when the backend is down, and the hourly re-sync in which
 * LandingActivity hands back to MainActivity. signIn and started are public helpers for other
 * tests. signIn fills in LoginActivity's form and returns the MainActivity intent; started polls
 * until an activity of a given class starts. syncedAgo fakes the clock by writing the last-sync
 * time that PreLoadData reads.
 */
package net.quavitra.vokal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.classes.PreLoadData;
import net.quavitra.vokal.loginregister.LoginActivity;
import net.quavitra.vokal.managers.DataManager;
import net.quavitra.vokal.stubs.backend.BackendServer;
import net.quavitra.vokal.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 (data preload) and 19 (hourly re-sync), and the preload chain's rules and branches. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so tests can change the backend's state, such as expiring a user's tokens.
        server = TestHost.start(false);
    }

    /** Signs in on LoginActivity as the seeded user; returns the intent it starts (MainActivity). */
    public static Intent signIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("demo@vokal.test");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo1234");
        login.findViewById(R.id.btn_sign_in).performClick();
        return started(login, MainActivity.class);
    }

    /** Waits until the activity starts one of the given class, skipping other intents. */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        // Each poll pops one started intent and drops it if it has no component or the wrong
        // class, so intents started before the wanted one are used up.
        TestHost.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    @Test
    public void signedInPreloadStoresEverythingThenOpensHome() {
        // Waiting for LandingActivity to start means the preload has finished.
        Activity main = TestHost.launch(signIn());
        started(main, LandingActivity.class);
        DataManager data = DataManager.getInstance();
        // These counts match the data seeded in the backend for the signed-in user.
        assertEquals(3, data.getAdsList().size());
        assertEquals(2, data.getFavorites().size());
        assertEquals(2, data.getMovies().size());
        assertEquals(4, data.getStations().size());
        assertEquals(3, data.getShows().size());
        // MainActivity finishes once it hands over, so it does not stay behind the home screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredTokenIsRefreshedAndFavouritesRetried() {
        Intent intent = signIn();
        // The token from sign-in; once the server expires it, the preload must get a new token and
        // still load favourites and movies.
        String before = PreferenceUtils.getInstance().getAccessToken();
        server.expireAccessTokens("demo@vokal.test");
        started(TestHost.launch(intent), LandingActivity.class);
        assertNotEquals(before, PreferenceUtils.getInstance().getAccessToken());
        assertEquals(2, DataManager.getInstance().getFavorites().size());
        assertEquals(2, DataManager.getInstance().getMovies().size());
    }

    @Test
    public void unreachableBackendShowsErrorDialogAndOkGoesHome() throws Exception {
        // Stops the freshly started backend so every preload request fails; the finally block
        // starts it again whether or not the assertions pass.
        TestHost.start(true).stop();
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Nothing was loaded, so the stations list is null rather than empty.
            assertNull(DataManager.getInstance().getStations());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            started(main, LandingActivity.class);
        } finally {
            TestHost.start(true);
        }
    }

    @Test
    public void landingHandsOverToMainActivityOnceAnHourHasPassed() {
        TestHost.audioService();
        Activity main = TestHost.launch(signIn());
        ActivityController<LandingActivity> landing = Robolectric.buildActivity(LandingActivity.class,
                started(main, LandingActivity.class)).setup();
        // Idling first lets LandingActivity's startup work run before it is paused.
        shadowOf(Looper.getMainLooper()).idle();
        landing.pause().stop();
        // 59 minutes is under an hour, so resuming keeps the landing page open.
        syncedAgo(59 * 60_000L);
        landing.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(landing.get().isFinishing());
        landing.pause().stop();
        // 61 minutes is past the hour, so resuming starts MainActivity and finishes the landing
        // page.
        syncedAgo(61 * 60_000L);
        landing.restart().resume();
        started(landing.get(), MainActivity.class);
        assertTrue(landing.get().isFinishing());
    }

    @Test
    public void shouldSyncOnlyAfterARecordedSyncAnHourOld() {
        Context context = RuntimeEnvironment.getApplication();
        // With no sync recorded, shouldSync is false.
        assertFalse(PreLoadData.shouldSync(context));
        // Five seconds short of an hour is not due; a full hour, slightly more by the time
        // shouldSync reads the clock, is due.
        syncedAgo(60 * 60_000L - 5_000);
        assertFalse(PreLoadData.shouldSync(context));
        syncedAgo(60 * 60_000L);
        assertTrue(PreLoadData.shouldSync(context));
    }

    /** The clock's part: the last sync PreLoadData recorded happened this long ago. */
    private static void syncedAgo(long millis) {
        // commit writes at once, so the app's next read sees the new timestamp.
        RuntimeEnvironment.getApplication().getSharedPreferences("VokalPref", Context.MODE_PRIVATE).edit()
                .putLong("lastSyncTimestamp", System.currentTimeMillis() - millis).commit();
    }
}
