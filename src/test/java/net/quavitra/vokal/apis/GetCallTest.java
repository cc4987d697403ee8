package net.quavitra.vokal.apis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.MainActivityTest;
import net.quavitra.vokal.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GetCall's failure reports: the server's status and message, or 400 when no answer came. */
@RunWith(RobolectricTestRunner.class)
public class GetCallTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start(false);
        MainActivityTest.signIn();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs a GET and returns "status message" of the failure it reports. */
    private String fail(String url, String authorization) {
        String[] got = new String[1];
        new GetCall(activity, url, null, false, false, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                got[0] = "ok " + response;
            }

            @Override
            public void onFailedToPostCall(int code, String message) {
                got[0] = code + " " + message;
            }
        }).execute(authorization);
        TestHost.waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void errorBodyGivesTheServersStatusAndMessage() {
        assertEquals("404 No movie 999", fail("api/movies/999", "JWT " + PreferenceUtils.getInstance().getAccessToken()));
        assertEquals("401 Sign in required", fail("api/movies/501", null));
    }

    @Test
    public void unansweredCallIsReportedAs400() throws Exception {
        TestHost.start(true).stop();
        try {
            assertEquals("400 ", fail("api/movies/501", "JWT x").substring(0, 4));
            assertEquals("400 ", fail("api/movies/501", null).substring(0, 4));
        } finally {
            TestHost.start(true);
        }
    }
}
