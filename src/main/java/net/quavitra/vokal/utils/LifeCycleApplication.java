/*
 * Application subclass that registers with ProcessLifecycleOwner and turns the app moving to and
 * from the background into broadcasts. It stores the application context in a static field for
 * code without a Context, such as PreferenceUtils. It also keeps an in-memory media list with a
 * per-show filter. Static helpers handle toasts, focus and the soft keyboard.
 */
package net.quavitra.vokal.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.Objects;

import net.quavitra.vokal.model.Media;

/**
 * LifeCycleApplication
 * <p>
 * Listens for application's lifecycle state
 */
public class LifeCycleApplication extends Application implements LifecycleObserver {
    /**
     * Filled lazily by getInstance on its first call; the media list belongs to this object.
     */
    private static LifeCycleApplication instance;
    private ArrayList<Media> media =new ArrayList<>();

    /**
     * Null until onCreate runs. PreferenceUtils.getInstance reads it, so preferences must not be
     * touched earlier.
     */
    static Context context;

    public static Context getContext() {
        return context;
    }

    public static LifeCycleApplication getInstance() {
        if (instance == null)
            instance = new LifeCycleApplication();
        return instance;
    }

    /**
     * Broadcasted intended for application when app is in background
     */
    public static final String LIFE_CYCLE_APP_IN_BACKGROUND_BROADCAST = "net.quavitra.vokal.AppInBackground";

    /**
     * Broadcasted intended for application when app is in foreground
     */
    public static final String LIFE_CYCLE_APP_IN_FOREGROUND_BROADCAST = "net.quavitra.vokal.AppInForeground";

    /**
     * Does nothing for a null or empty message or a null context.
     */
    public static void showToast(Context context, String msg) {
        if (msg != null && !msg.isEmpty() && context != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * this is static method and work like a common method for all entity
     *
     * @param activity
     * @param view
     */
    public static void requestFocus(Activity activity, View view) {
        // Soft input is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * this is static method and work like a common method for all entity
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        // With no focused view, requireNonNull throws and the catch prints the exception, so the
        // keyboard is left as it is.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                Objects.requireNonNull(inputManager).hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Observing the process lifecycle fires ON_START and ON_STOP once for the whole app, not
        // once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        context=getApplicationContext();

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // Sent with only an action string, so receivers must register for this exact action to
        // hear it.
        sendBroadcast(new Intent(LIFE_CYCLE_APP_IN_BACKGROUND_BROADCAST));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        sendBroadcast(new Intent(LIFE_CYCLE_APP_IN_FOREGROUND_BROADCAST));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public ArrayList<Media> getMedia() {
        return media;
    }

    /**
     * An empty list is replaced by the caller's list itself, so later changes to either are
     * shared. Otherwise the items are appended with no duplicate check. For example, setMedia(A)
     * on an empty list keeps A, and a later setMedia(B) adds B's items into A.
     */
    public void setMedia(ArrayList<Media> media) {
        if (this.media.isEmpty()){
            this.media=media;
        }else{
            this.media.addAll(media);

        }
    }
    /**
     * Returns null when nothing is cached, but an empty list when media exists and none matches,
     * so callers must handle both. For example, cached show ids 7, 7, 9 with showID 7 give two
     * items, and a null showID matches none.
     */
    public ArrayList<Media> getMediaForShow(String showID) {

        if(getMedia()==null || getMedia().size()==0){
            return null;
        }
        ArrayList<Media> retval = new ArrayList<>();
        for(Media m:getMedia()){
            if(m.getShowId()!=null && m.getShowId().equals(showID)){
                retval.add(m);
            }
        }
        return retval;

    }
}
