// Stand-in for ExoPlayer's CastPlayer (com.google.android.exoplayer2.ext.cast; the extension-cast
// module is not served): follows the cast sessions of a CastContext and sends a queue to the current
// session's RemoteMediaClient.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

public final class CastPlayer {

    /** Told when a cast session becomes available or goes away. */
    public interface SessionAvailabilityListener {
        void onCastSessionAvailable();

        void onCastSessionUnavailable();
    }

    private final SessionManager sessionManager;
    private SessionAvailabilityListener sessionAvailabilityListener;

    public CastPlayer(CastContext castContext) {
        sessionManager = castContext.getSessionManager();
        sessionManager.addSessionManagerListener(new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onSessionAvailable();
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onSessionUnavailable();
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onSessionAvailable();
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                onSessionUnavailable();
            }
        }, CastSession.class);
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    /**
     * Loads the queue on the current session's device, starting at startIndex from positionMs.
     * The stand-in device plays a queue once, so repeatMode is not passed on. Without a session
     * nothing is loaded.
     */
    public void loadItems(MediaQueueItem[] items, int startIndex, long positionMs, int repeatMode) {
        CastSession session = sessionManager.getCurrentCastSession();
        if (session != null) {
            session.getRemoteMediaClient().queueLoad(items, startIndex, positionMs);
        }
    }

    private void onSessionAvailable() {
        if (sessionAvailabilityListener != null) {
            sessionAvailabilityListener.onCastSessionAvailable();
        }
    }

    private void onSessionUnavailable() {
        if (sessionAvailabilityListener != null) {
            sessionAvailabilityListener.onCastSessionUnavailable();
        }
    }
}
