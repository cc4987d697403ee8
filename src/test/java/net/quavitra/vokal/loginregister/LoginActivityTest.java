/*
 * Exercises the email sign-in screen and its skip link against the test server. The helper signIn
 * fills both fields, taps sign in, runs the main looper and returns the latest toast, which
 * carries either a local form error or the server's refusal. A good sign-in stores the tokens,
 * email and password and opens MainActivity. Skip stores a flag and opens MainActivity, unless the
 * screen was opened from home, where it finishes instead.
 */
package net.quavitra.vokal.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.MainActivity;
import net.quavitra.vokal.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 (email sign-in) and 5 (skip) on the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Activity login;

    @Before
    public void setUp() throws Exception {
        TestHost.start(false);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The returned toast text is whatever toast was shown last, so an asynchronous server reply
     * may arrive later and needs waitFor.
     */
    private String signIn(String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void goodLoginStoresItAndOpensMain() {
        signIn("demo@vokal.test", "demo1234");
        // A one-element array lets the polling lambda store the intent it finds.
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        PreferenceUtils prefs = PreferenceUtils.getInstance();
        // Both tokens must be non-empty after sign-in; an empty string means none is stored.
        assertNotEquals("", prefs.getAccessToken());
        assertNotEquals("", prefs.getRefreshToken());
        assertEquals("demo@vokal.test", prefs.getEmail());
        assertEquals("demo1234", prefs.getPassword());
    }

    @Test
    public void incompleteFormsAreRefused() {
        // Whitespace-only input counts as empty, and an address without a domain part is refused
        // as invalid.
        assertEquals(login.getString(R.string.err_msg_empty_email), signIn("  ", "demo1234"));
        assertEquals(login.getString(R.string.err_msg_valid_email), signIn("demo@", "demo1234"));
        // A single space counts as an empty password.
        assertEquals(login.getString(R.string.err_msg_empty_password), signIn("demo@vokal.test", " "));
    }

    @Test
    public void serverRefusalShowsItsMessage() {
        signIn("demo@vokal.test", "wrong-password");
        TestHost.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // On a refusal the typed password is not stored.
        assertEquals("", PreferenceUtils.getInstance().getPassword());
    }

    @Test
    public void skipStoresItAndOpensMain() {
        login.findViewById(R.id.tv_skip).performClick();
        // Skip stores its flag synchronously, before any looper run.
        assertTrue(PreferenceUtils.getInstance().getIsSkip());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipFromHomeGoesBack() {
        // With the IsFromHome extra, skip finishes the screen, starts nothing and leaves the skip
        // flag unset.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("IsFromHome", true);
        Activity opened = Robolectric.buildActivity(LoginActivity.class, fromHome).setup().get();
        opened.findViewById(R.id.tv_skip).performClick();
        assertTrue(opened.isFinishing());
        assertNull(shadowOf(opened).getNextStartedActivity());
        assertFalse(PreferenceUtils.getInstance().getIsSkip());
    }
}
