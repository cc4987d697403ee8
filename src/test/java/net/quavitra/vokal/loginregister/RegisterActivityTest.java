/*
 * Exercises the registration form against the test server. The helper submit fills five fields,
 * taps Register, runs the main looper and returns the latest toast. A valid form stores tokens,
 * email and password and opens MainActivity. The field rules reject each bad field with its own
 * message, and an email the server already knows shows the server's message instead.
 */
package net.quavitra.vokal.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: registering with name, email, phone and a confirmed password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private Activity register;

    @Before
    public void setUp() throws Exception {
        TestHost.start(true);
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /** Fills the form and taps Register; returns the toast it gave. */
    private String submit(String name, String email, String phone, String password, String confirmation) {
        // The two arrays are matched by index, so each value lands in the field at the same
        // position.
        int[] ids = {R.id.et_name, R.id.et_email, R.id.et_phone, R.id.et_password, R.id.et_verify_password};
        String[] values = {name, email, phone, password, confirmation};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) register.findViewById(ids[i])).setText(values[i]);
        }
        register.findViewById(R.id.btn_sign_up).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registeringStoresTheAccountAndOpensMain() {
        // The phone value has ten digits here and is accepted.
        submit("Ada", "ada@vokal.test", "0123456789", "secret", "secret");
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = shadowOf(register).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        PreferenceUtils prefs = PreferenceUtils.getInstance();
        assertNotEquals("", prefs.getAccessToken());
        assertNotEquals("", prefs.getRefreshToken());
        assertEquals("ada@vokal.test", prefs.getEmail());
        assertEquals("secret", prefs.getPassword());
    }

    @Test
    public void eachFieldRuleRefusesWithItsMessage() {
        // An empty phone passes in these cases, since each one fails on a different field.
        assertEquals(register.getString(R.string.err_msg_empty_name), submit(" ", "ada@vokal.test", "", "secret", "secret"));
        assertEquals(register.getString(R.string.err_msg_empty_email), submit("Ada", "", "", "secret", "secret"));
        assertEquals(register.getString(R.string.err_msg_valid_email), submit("Ada", "ada@", "", "secret", "secret"));
        // Nine digits is refused, while the ten-digit number in the first test passes.
        assertEquals(register.getString(R.string.err_msg_valid_phone_no), submit("Ada", "ada@vokal.test", "012345678", "secret", "secret"));
        assertEquals(register.getString(R.string.err_msg_empty_password), submit("Ada", "ada@vokal.test", "", "", "secret"));
        // A five-character password is refused even when confirmed; the six-character "secret"
        // passes.
        assertEquals(register.getString(R.string.err_msg_valid_password), submit("Ada", "ada@vokal.test", "", "secre", "secre"));
        assertEquals(register.getString(R.string.err_msg_empty_verify_password), submit("Ada", "ada@vokal.test", "", "secret", ""));
        // Both fields are filled but differ by one character, which gives the mismatch message.
        assertEquals(register.getString(R.string.err_msg_valid_password_and_verify_password),
                submit("Ada", "ada@vokal.test", "", "secret", "secret!"));
    }

    @Test
    public void takenEmailShowsTheServersRefusal() {
        // The demo address already exists on the test server, so the refusal comes from the
        // server.
        submit("Demo", "demo@vokal.test", "", "secret", "secret");
        TestHost.waitFor(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
        // No access token is stored after a server refusal.
        assertEquals("", PreferenceUtils.getInstance().getAccessToken());
    }
}
