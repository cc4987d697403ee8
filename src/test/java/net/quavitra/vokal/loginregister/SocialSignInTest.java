/*
 * Drives Google, Facebook and Twitter sign-in from both the sign-in and the register screens.
 * signIn taps a provider's button, takes the intent the screen started, and sends back a made-up
 * provider answer as an activity result. It then checks that MainActivity follows and that the
 * stored email and login source match the provider. A further test signs in by email first, then
 * socially, and relaunches the splash screen to show that the stored social login is used again.
 */
package net.quavitra.vokal.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.HashSet;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.LandingActivity;
import net.quavitra.vokal.activities.MainActivity;
import net.quavitra.vokal.activities.MainActivityTest;
import net.quavitra.vokal.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: Google, Facebook and Twitter sign-in from the sign-in and register screens. The test
 * plays each provider's part by answering the sign-in intent the screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start(true);
    }

    /** Taps the provider's button, answers its sign-in with the account, and checks where it leads. */
    private void signIn(Class<? extends Activity> screen, int button, String source, String email) {
        signIn(Robolectric.buildActivity(screen).setup().get(), button, source, email);
    }

    /**
     * The source string chooses which provider answer is built, and it is also the login source
     * expected in the preferences.
     */
    private void signIn(Activity activity, int button, String source, String email) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        Intent answer = new Intent();
        if (source.equals("google")) {
            // As the Play services app answers: zaa is the account's full builder (id, id token, email, name, ...).
            answer.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("g-7", null, email, "Fan", null, null,
                    null, Long.MAX_VALUE / 1000, "g-7", new HashSet<>()));
        } else if (source.equals("facebook")) {
            // The Facebook answer carries only an id and an email in the LoginManager extras.
            answer.putExtra(LoginManager.EXTRA_ID, "f-7").putExtra(LoginManager.EXTRA_EMAIL, email);
        } else {
            // The Twitter user id is a long, unlike the string ids of the other two providers.
            answer.putExtra(TwitterAuthClient.EXTRA_USER_ID, 7L).putExtra(TwitterAuthClient.EXTRA_EMAIL, email);
        }
        // Delivers the answer as the result of the sign-in intent the screen started, as the
        // provider app would.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        MainActivityTest.started(activity, MainActivity.class);
        assertEquals(email, PreferenceUtils.getInstance().getEmail());
        assertEquals(source, PreferenceUtils.getInstance().getLoginSource());
    }

    @Test
    public void googleFromSignIn() {
        signIn(LoginActivity.class, R.id.iv_google, "google", "g@vokal.test");
    }

    @Test
    public void facebookFromSignIn() {
        signIn(LoginActivity.class, R.id.iv_facebook, "facebook", "f@vokal.test");
    }

    @Test
    public void twitterFromSignIn() {
        signIn(LoginActivity.class, R.id.iv_twitter, "twitter", "t@vokal.test");
    }

    @Test
    public void socialSignInAfterAnEmailOneIsWhatTheNextStartUses() {
        // Prepares the audio service the landing screen needs before the app is walked through.
        TestHost.audioService();
        // Signs in by email and follows MainActivity on to the landing screen.
        Activity landing = TestHost.launch(MainActivityTest.started(TestHost.launch(MainActivityTest.signIn()), LandingActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        landing.findViewById(R.id.tv_sign_in).performClick();
        signIn(TestHost.launch(MainActivityTest.started(landing, LoginActivity.class)), R.id.iv_google, "google", "g@vokal.test");
        // The token is kept so the relaunch can show a fresh sign-in replaced it.
        String token = PreferenceUtils.getInstance().getAccessToken();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivityTest.started(splash, MainActivity.class);
        // A different token after the splash launch means the splash signed in again rather than
        // reusing the stored token.
        assertNotEquals(token, PreferenceUtils.getInstance().getAccessToken());
        // The Google email, not the earlier email account, is what the relaunch keeps.
        assertEquals("g@vokal.test", PreferenceUtils.getInstance().getEmail());
    }

    @Test
    public void googleFromRegister() {
        signIn(RegisterActivity.class, R.id.iv_google, "google", "g@vokal.test");
    }

    @Test
    public void facebookFromRegister() {
        signIn(RegisterActivity.class, R.id.iv_facebook, "facebook", "f@vokal.test");
    }

    @Test
    public void twitterFromRegister() {
        signIn(RegisterActivity.class, R.id.iv_twitter, "twitter", "t@vokal.test");
    }
}
