/*
 * Checks how GetCall reports failures to its ResponseListener: fail() turns each callback into a
 * "code message" string that the tests compare. Calls go to the local test host after signing in,
 * to a stopped host, to a throwaway HttpServer that answers 502 with an HTML page, and to the test
 * host while only Wi-Fi is connected. A success is written with an "ok" prefix, so it can never
 * match any expected failure text.
 */
package net.quavitra.vokal.apis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.MainActivityTest;
import net.quavitra.vokal.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * GetCall's failure reports: the server's status and message, the generic text for an error page
 * that is not JSON, or 400 when no answer came; and a device with Wi-Fi alone still sends requests.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCallTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start(false);
        MainActivityTest.signIn();
        // A bare Activity serves as the context for each call and supplies the app's strings.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs a GET and returns "status message" of the failure it reports. */
    private String fail(String url, String authorization) {
        // A one-element array lets the anonymous listener, which can only capture effectively
        // final locals, store the result.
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
        // Blocks until either callback has written a result.
        TestHost.waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void errorBodyGivesTheServersStatusAndMessage() {
        // The stored access token with a "JWT " prefix is accepted, so the 404 for a missing movie
        // comes from the server's error body.
        assertEquals("404 No movie 999", fail("api/movies/999", "JWT " + PreferenceUtils.getInstance().getAccessToken()));
        assertEquals("401 Sign in required", fail("api/movies/501", null));
    }

    @Test
    public void unansweredCallIsReportedAs400() throws Exception {
        // Stopping the host leaves nothing to answer the call; the finally starts it again so
        // later tests find it running.
        TestHost.start(true).stop();
        try {
            // Only the first four characters are compared, so the text after the code is not
            // checked.
            assertEquals("400 ", fail("api/movies/501", "JWT x").substring(0, 4));
            assertEquals("400 ", fail("api/movies/501", null).substring(0, 4));
        } finally {
            TestHost.start(true);
        }
    }

    /** A server answering every request with a 502 HTML page, as a proxy in front of the API does. */
    public static HttpServer htmlErrorServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // The exact body length is sent with the headers, so the client reads a fixed-length
            // body.
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void errorPageThatIsNotJsonGivesTheGenericMessage() throws Exception {
        HttpServer server = htmlErrorServer();
        try {
            // An absolute address sends the call to this server instead of the test host.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/movies/501";
            // The HTML page is not passed through; the expected text is the app's generic
            // server-error string.
            String expected = "502 " + activity.getString(R.string.msg_server_error);
            assertEquals(expected, fail(url, "JWT x"));
            assertEquals(expected, fail(url, null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void wifiOnlyDeviceSendsRequests() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile network entry leaves only Wi-Fi connected.
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A 401 from the server shows the request went out over Wi-Fi alone.
        assertEquals("401 Sign in required", fail("api/movies/501", null));
    }
}
