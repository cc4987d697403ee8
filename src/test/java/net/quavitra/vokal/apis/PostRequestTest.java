/*
 * Checks how PostRequest reports failures to its ResponseListener: a wrong password, a stale
 * token, a port with no listener, an HTML error page and a cancelled call. Every callback is
 * appended to one results list in order, and next() waits for the entry after those already seen,
 * so several calls in one test are read back in sequence. The local test host answers the relative
 * paths; the throwaway 502 server from GetCallTest answers the absolute ones.
 */
package net.quavitra.vokal.apis;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How a POST's failure reaches its listener, with and without a token, and a cancelled POST. */
@RunWith(RobolectricTestRunner.class)
public class PostRequestTest {
    private Activity activity;
    /**
     * Callbacks from every request in a test collect here in arrival order.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.start(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PostRequest post(String url, JsonObject body) {
        return new PostRequest(activity, body, url, false, false, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                results.add("ok " + response);
            }

            @Override
            public void onFailedToPostCall(int code, String message) {
                results.add(code + " " + message);
            }
        });
    }

    private String next() {
        // The size is captured before waiting, so each call returns only the first entry added
        // after it.
        int seen = results.size();
        TestHost.waitFor(() -> results.size() > seen);
        return results.get(seen);
    }

    @Test
    public void errorBodyGivesItsMessage() {
        // The request is executed with no token argument; the wrong password makes the server
        // answer 401 with its own message.
        post("api/login", HttpRequestHandler.getInstance().getLoginJson("demo@vokal.test", "wrong")).execute();
        assertEquals("401 Wrong password", next());
        post("api/logout", new JsonObject()).execute("stale-token");
        assertEquals("401 Not signed in", next());
    }

    @Test
    public void serverDownGives400AndTimeoutText() throws Exception {
        // The socket takes a free port and is closed at the end of the try block, so the
        // vokal.server property points at a port where nothing should be listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("vokal.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        // With no answer at all, the app's connection-timeout text is reported together with the
        // code 400.
        String timeout = "400 " + activity.getString(R.string.msg_connection_timeout);
        post("api/login", HttpRequestHandler.getInstance().getLoginJson("demo@vokal.test", "demo1234")).execute();
        assertEquals(timeout, next());
        post("api/logout", new JsonObject()).execute("token");
        assertEquals(timeout, next());
    }

    @Test
    public void errorPageThatIsNotJsonGivesTheGenericMessage() throws Exception {
        HttpServer server = GetCallTest.htmlErrorServer();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/logout";
            String expected = "502 " + activity.getString(R.string.msg_server_error);
            // Both the call with a token and the call without one must give the same generic
            // message.
            post(url, new JsonObject()).execute("token");
            assertEquals(expected, next());
            post(url, new JsonObject()).execute();
            assertEquals(expected, next());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cancelRequestCancelsTheCallInFlight() {
        PostRequest request = post("api/login", HttpRequestHandler.getInstance().getLoginJson("demo@vokal.test", "demo1234"));
        request.execute();
        // Cancelling right after execute is reported like an unanswered call: code 400 with the
        // timeout text.
        request.cancelRequest();
        assertEquals("400 " + activity.getString(R.string.msg_connection_timeout), next());
    }
}
