/*
 * Checks how the splash screen routes from what the preferences hold. With nothing stored it opens
 * LoginActivity after a one-second delay, and with the skip flag it opens MainActivity. A stored
 * email with a password or a login source signs in again before MainActivity. A refused password
 * shows the server's message, clears the token and opens LoginActivity.
 */
package net.quavitra.vokal.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.MainActivity;
import net.quavitra.vokal.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the launcher routes by what the last sign-in stored. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Shared preferences instance, filled by each test before the splash is launched.
     */
    private PreferenceUtils prefs;

    @Before
    public void setUp() throws Exception {
        TestHost.start(false);
        prefs = PreferenceUtils.getInstance();
    }

    private Activity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Returns the class name of the next started activity, or null when none has started yet.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void noStoredLoginOpensLoginAfterOneSecond() {
        Activity splash = launch();
        // At 900 ms nothing has started; the next 100 ms reaches the one-second mark and
        // LoginActivity opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skippedLoginOpensMain() {
        prefs.setIsSkip(true);
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), next(splash));
    }

    @Test
    public void storedPasswordLogsInAgain() {
        prefs.setEmail("demo@vokal.test");
        prefs.setPassword("demo1234");
        // A stale token is stored so the wait can tell when the new sign-in has replaced it.
        prefs.setAccessToken("stale");
        Activity splash = launch();
        TestHost.waitFor(() -> !"stale".equals(prefs.getAccessToken()));
        assertEquals(MainActivity.class.getName(), next(splash));
        assertNotEquals("", prefs.getRefreshToken());
    }

    @Test
    public void storedLoginSourceLogsInSocially() {
        prefs.setEmail("fan@vokal.test");
        prefs.setLoginSource("google");
        Activity splash = launch();
        // No token is stored beforehand, so any non-empty token shows the social sign-in finished.
        TestHost.waitFor(() -> !prefs.getAccessToken().isEmpty());
        assertEquals(MainActivity.class.getName(), next(splash));
    }

    @Test
    public void refusedStoredPasswordShowsMessageAndOpensLogin() {
        prefs.setEmail("demo@vokal.test");
        // A password the server refuses for the demo account.
        prefs.setPassword("changed-since");
        Activity splash = launch();
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // The refused sign-in leaves the access token empty.
        assertEquals("", prefs.getAccessToken());
    }
}
