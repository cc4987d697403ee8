package net.quavitra.vokal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.media.MediaBrowserServiceCompat;

import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.services.PlayerHost;
import net.quavitra.vokal.stubs.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part for the launcher and the tests: the backend replacement on a free port with
 * vokal.server pointing at it, the content providers the manifest declares, a fresh process state
 * for each Robolectric application, and a main looper that runs while the app waits on the network.
 */
public final class TestHost {
    private static BackendServer server;

    private TestHost() {
    }

    /** Starts the backend once per JVM, a new one when fresh is asked, and sets up the process. */
    public static BackendServer start(boolean fresh) throws Exception {
        // Playback an earlier test left running ends before its process state is dropped.
        PlayerHost.finish();
        if (server == null || fresh) {
            if (server != null) {
                server.stop();
            }
            server = BackendServer.start(0);
        }
        System.setProperty("vokal.server", server.getBaseUrl());
        // Retrofit hands callbacks to the main thread only on a VM named Dalvik, as on a device;
        // elsewhere it calls them on OkHttp's threads, where the app's toasts and dialogs fail.
        System.setProperty("java.vm.name", "Dalvik");
        // Singletons outlive Robolectric's per-test application: drop them as a new process would.
        for (String[] f : new String[][]{
                {"net.quavitra.vokal.utils.PreferenceUtils", "instance"},
                {"net.quavitra.vokal.managers.DataManager", "sSoleInstance"},
                {"net.quavitra.vokal.utils.LifeCycleApplication", "instance"},
                {"net.quavitra.vokal.services.AudioService", "activeService"},
                {"net.quavitra.vokal.classes.AdTimer", "instance"},
                {"net.quavitra.vokal.apis.ProgressUtil", "mInstance"},
                {"com.google.android.gms.cast.framework.CastContext", "sharedInstance"},
                {"com.facebook.login.LoginManager", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        net.quavitra.vokal.utils.Constant.VA_IsDisplay = false;
        // ButterKnife drops clicks until the main looper runs its re-enable post, which a test
        // that ended before idling left unrun.
        Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // ProcessLifecycleOwner outlives it too: a new process has no started activity and a fresh
        // process lifecycle, observed only by this run's application (as its onCreate did).
        LifecycleOwner process = ProcessLifecycleOwner.get();
        LifecycleRegistry registry = new LifecycleRegistry(process);
        for (Object[] f : new Object[][]{{"mStartedCounter", 0}, {"mResumedCounter", 0},
                {"mPauseSent", true}, {"mStopSent", true}, {"mRegistry", registry}}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(process, f[1]);
        }
        registry.addObserver((LifecycleObserver) RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /**
     * The system's part when a screen with the player panel binds AudioService (MediaBrowserCompat):
     * creates the service and hands its binder to that bind. Call before launching such a screen.
     */
    public static AudioService audioService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE);
        AudioService service = Robolectric.buildService(AudioService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(bind));
        return service;
    }

    /** Runs the main looper (posted work and delays) until the condition holds, or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits for the activity to start another one, and launches that one. */
    public static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return launch(next[0]);
    }

    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every shown text in the activity's window, one line a view. */
    public static String visibleText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
