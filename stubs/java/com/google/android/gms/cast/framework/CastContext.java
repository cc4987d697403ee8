// Stand-in for Google Cast's CastContext (com.google.android.gms.cast.framework), whose real
// framework needs Google Play services' cast module at run time. It takes its options from the
// OptionsProvider named in the manifest and finds no cast device: the state is NO_DEVICES_AVAILABLE
// until a run starts a session.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class CastContext {

    private static final String OPTIONS_PROVIDER_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;

    private final Context applicationContext;
    private final CastOptions castOptions;
    private final SessionManager sessionManager = new SessionManager(this);
    private final List<CastStateListener> castStateListeners = new ArrayList<>();

    private CastContext(Context applicationContext, CastOptions castOptions) {
        this.applicationContext = applicationContext;
        this.castOptions = castOptions;
    }

    /**
     * One instance per application, and so per process; a new Application object (as each
     * Robolectric test makes) gets a new one.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.applicationContext != applicationContext) {
            sharedInstance = new CastContext(applicationContext, readCastOptions(applicationContext));
        }
        return sharedInstance;
    }

    private static CastOptions readCastOptions(Context context) {
        String providerName = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                providerName = info.metaData.getString(OPTIONS_PROVIDER_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            providerName = null;
        }
        if (providerName == null) {
            return new CastOptions.Builder().build();
        }
        try {
            OptionsProvider provider = (OptionsProvider) Class.forName(providerName)
                    .getDeclaredConstructor().newInstance();
            return provider.getCastOptions(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot use the cast options provider " + providerName, e);
        }
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        return sessionManager.getCurrentCastSession() != null
                ? CastState.CONNECTED : CastState.NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
        if (listener != null) {
            castStateListeners.add(listener);
        }
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    void dispatchCastState() {
        int state = getCastState();
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}
