/*
 * Test-side support for the player tests: start() readies the backend, the stored stations and
 * shows, the bound AudioService and the playable streams, and finish() winds down what a test left
 * running. Three Robolectric shadows do the relaying that the system's media session service would
 * do. Each MediaSession and MediaController built under them is recorded in static lists, and a
 * session is paired with its controllers by comparing their tokens' binders. A controller's
 * commands and media keys reach the session's CallbackStub, marked with this app's package, pid
 * and uid. The session's setMetadata and setPlaybackState calls reach the shadow and the listeners
 * of each matching controller.
 */
package net.quavitra.vokal.services;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.apis.RetrofitClient;
import net.quavitra.vokal.managers.DataManager;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.networking.model.DataResponse;
import net.quavitra.vokal.networking.services.DataService;
import net.quavitra.vokal.stubs.backend.BackendServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for the player tests: the AudioService the panels' MediaBrowser binds to, the
 * stations and shows a preload stores, the streams the host's MediaPlayer can open, and (as the
 * shadows Session, Controller and Controls) the media session service's relay Robolectric lacks: a
 * controller's commands and media keys reach the session's callback, and the session's metadata
 * and playback state reach its controllers.
 */
public final class PlayerHost {
    /**
     * Every MediaSession built since the last start(), searched by token binder to find a
     * controller's session.
     */
    private static final List<MediaSession> sessions = new ArrayList<>();
    /**
     * Every MediaController built since the last start(), searched by token binder when a session
     * publishes a change.
     */
    private static final List<MediaController> controllers = new ArrayList<>();

    private PlayerHost() {
    }

    /** Starts the backend, loads stations and shows as the preload does, and binds AudioService. */
    @SuppressWarnings("unchecked")
    public static BackendServer start() throws Exception {
        // The lists are static and the shadows only add to them, so they are cleared first to let
        // lookups see only this test's objects.
        sessions.clear();
        controllers.clear();
        BackendServer server = TestHost.start(false);
        TestHost.audioService();
        DataService data = new DataService();
        // Both requests answer through callbacks; the array lets the lambdas hand back each
        // payload, and the wait ends only once both slots are non-null.
        Object[] got = new Object[2];
        data.getStations(r -> got[0] = ((DataResponse) r).getData());
        data.getShows(r -> got[1] = ((DataResponse) r).getData());
        TestHost.waitFor(() -> got[0] != null && got[1] != null);
        // The casts assume each payload is a collection of Station or Show; each is copied into a
        // new list before it is stored.
        DataManager.getInstance().setStations(new ArrayList<>((Collection<Station>) got[0]));
        DataManager.getInstance().setShows(new ArrayList<>((Collection<Show>) got[1]));
        // Each test stream gets 60 000 ms, long enough that none ends during a test unless the
        // test registers it again with a shorter length.
        for (String path : new String[]{"stations/pop.wav", "media/101.wav", "media/102.wav"}) {
            playable(server.getBaseUrl() + "files/" + path, 60_000);
        }
        return server;
    }

    /**
     * Ends the playback a test left running, as the end of its process would: the player stops, and
     * the work it started (the worker opening a stream, track-data requests, and what they post to
     * the main thread) runs out while this test's service still answers it.
     */
    public static void finish() throws Exception {
        // Reads RetrofitClient's private static okHttpClient by reflection, to reach the
        // dispatcher whose runningCallsCount shows the requests still in flight.
        Dispatcher network = ((OkHttpClient) ReflectionHelpers.getStaticField(RetrofitClient.class, "okHttpClient")).dispatcher();
        // A second pass catches work that the first pass's stop and idling started.
        for (int pass = 0; pass < 2; pass++) {
            // AsyncTask.execute uses the serial executor, so once this empty task has run, every
            // task queued before it has finished; get throws if that takes more than 10 s.
            FutureTask<Void> drained = new FutureTask<>(() -> null);
            AsyncTask.execute(drained);
            drained.get(10, TimeUnit.SECONDS);
            if (AudioService.activeService != null) {
                AudioService.activeService.stop();
            }
            TestHost.waitFor(() -> network.runningCallsCount() == 0);
            // Runs what the finished work posted to the main thread while the service is still
            // bound to answer it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the host's MediaPlayer open the address, as a stream of the given length. */
    public static void playable(String url, int millis) {
        // MediaInfo takes the duration and a preparation delay of 0, so prepare finishes at once;
        // registering the same address again replaces its entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    public static boolean playing() {
        // False when no service is bound, so it can be polled before binding finishes.
        return AudioService.activeService != null && AudioService.activeService.isPlaying();
    }

    /** The session's binder side, as the media session service calls it. */
    private static MediaSession.CallbackStub callbackOf(MediaController controller) {
        for (MediaSession session : sessions) {
            // Binder identity pairs a controller with its session; mCbStub is the session's
            // binder-side callback, the object the system service would call.
            if (session.getSessionToken().getBinder() == controller.getSessionToken().getBinder()) {
                return ReflectionHelpers.getField(session, "mCbStub");
            }
        }
        // Reached when the controller's session was not built under this shadow since the last
        // start().
        throw new AssertionError("no session for this controller");
    }

    private static final String PKG = "net.quavitra.vokal";

    @Implements(MediaSession.class)
    public static class Session extends org.robolectric.shadows.ShadowMediaSession {
        @RealObject
        private MediaSession real;

        @Implementation
        protected void __constructor__(Context context, String tag, Bundle info) {
            // The real constructor still runs, so the session gets its token and callback stub
            // before it is recorded.
            Shadow.invokeConstructor(MediaSession.class, real, ClassParameter.from(Context.class, context),
                    ClassParameter.from(String.class, tag), ClassParameter.from(Bundle.class, info));
            sessions.add(real);
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // The @Direct reflector calls the real MediaSession code rather than this shadow,
            // which keeps the session's own state without recursing into this method.
            reflector(SessionReflector.class, real).setMetadata(metadata);
            // setMetadata on the controller's shadow makes its getter return the value, and
            // executeOnMetadataChanged calls the callbacks registered on that controller.
            for (MediaController controller : controllersOf(real)) {
                ((ShadowMediaController) Shadow.extract(controller)).setMetadata(metadata);
                ((ShadowMediaController) Shadow.extract(controller)).executeOnMetadataChanged(metadata);
            }
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            // Same relay as for metadata: the real session stores the state, then each matching
            // controller's shadow stores it and notifies its callbacks.
            reflector(SessionReflector.class, real).setPlaybackState(state);
            for (MediaController controller : controllersOf(real)) {
                ((ShadowMediaController) Shadow.extract(controller)).setPlaybackState(state);
                ((ShadowMediaController) Shadow.extract(controller)).executeOnPlaybackStateChanged(state);
            }
        }

        private static List<MediaController> controllersOf(MediaSession session) {
            List<MediaController> out = new ArrayList<>();
            for (MediaController controller : controllers) {
                // Binder identity, not equals, matches a controller's token to this session; each
                // call returns a new list.
                if (controller.getSessionToken().getBinder() == session.getSessionToken().getBinder()) {
                    out.add(controller);
                }
            }
            return out;
        }
    }

    /**
     * Reflector used by Session to run MediaSession's own setters without going through the
     * shadow.
     */
    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void setMetadata(MediaMetadata metadata);

        @Direct
        void setPlaybackState(PlaybackState state);
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController real;

        @Implementation
        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            // The parent shadow's constructor handling runs first, so the controller's token is
            // set before it is recorded.
            super.__constructor__(context, token);
            controllers.add(real);
        }

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent event) {
            // The key reaches the session as an ACTION_MEDIA_BUTTON intent carrying
            // EXTRA_KEY_EVENT, the form the system delivers; the method returns true whatever the
            // session does with it.
            callbackOf(real).onMediaButtonFromController(PKG, Process.myPid(), Process.myUid(),
                    new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
            return true;
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls real;

        private MediaSession.CallbackStub session() {
            // this$0 holds the outer MediaController that these transport controls belong to, and
            // that controller's token leads to the session.
            return callbackOf(ReflectionHelpers.getField(real, "this$0"));
        }

        @Implementation
        protected void play() {
            // Each transport command calls the matching method on the session's callback stub,
            // with this app's package name and the current pid and uid as the caller.
            session().onPlay(PKG, Process.myPid(), Process.myUid());
        }

        @Implementation
        protected void playFromUri(android.net.Uri uri, Bundle extras) {
            session().onPlayFromUri(PKG, Process.myPid(), Process.myUid(), uri, extras);
        }

        @Implementation
        protected void pause() {
            session().onPause(PKG, Process.myPid(), Process.myUid());
        }

        @Implementation
        protected void stop() {
            session().onStop(PKG, Process.myPid(), Process.myUid());
        }
    }
}
