// Stand-in for Google Cast's SessionManager (com.google.android.gms.cast.framework): holds the current
// cast session and its listeners. No device is found here, so there is no session until a run
// starts one with startSession.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionManager {

    private final CastContext castContext;
    private final Map<SessionManagerListener<?>, Class<?>> listeners = new LinkedHashMap<>();
    private CastSession currentCastSession;

    SessionManager(CastContext castContext) {
        this.castContext = castContext;
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null) {
            listeners.put(listener, sessionClass);
        }
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /**
     * Plays the part of a user connecting to a device: the new session becomes the current one and
     * the listeners for cast sessions are told it started.
     */
    @SuppressWarnings("unchecked")
    public CastSession startSession(String sessionId) {
        CastSession session = new CastSession(sessionId);
        currentCastSession = session;
        for (Map.Entry<SessionManagerListener<?>, Class<?>> entry : new ArrayList<>(listeners.entrySet())) {
            if (entry.getValue().isInstance(session)) {
                ((SessionManagerListener<CastSession>) entry.getKey()).onSessionStarted(session, sessionId);
            }
        }
        castContext.dispatchCastState();
        return session;
    }
}
