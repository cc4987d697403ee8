// Stand-in for Google Cast's RemoteMediaClient (com.google.android.gms.cast.framework.media): the
// media channel of a cast session. It records what the device is asked to load and then reports a
// status update to its callbacks on the main thread.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;
    private long streamPosition;
    private boolean playing;

    public void registerCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void load(MediaLoadRequestData request) {
        // Autoplay is on unless the request turns it off.
        startPlayback(request.getMediaInfo(), request.getCurrentTime(),
                !Boolean.FALSE.equals(request.getAutoplay()));
    }

    /**
     * Loads a queue and plays the item at startIndex from playPosition. An index outside the queue
     * loads nothing.
     */
    public void queueLoad(MediaQueueItem[] items, int startIndex, long playPosition) {
        if (startIndex < 0 || startIndex >= items.length) {
            return;
        }
        startPlayback(items[startIndex].getMedia(), playPosition, true);
    }

    private void startPlayback(MediaInfo media, long position, boolean autoplay) {
        // A request without media fails on the device, which then leaves its status as it was.
        if (media == null) {
            return;
        }
        mediaInfo = media;
        streamPosition = position;
        playing = autoplay;
        mainHandler.post(() -> {
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.onStatusUpdated();
            }
        });
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getApproximateStreamPosition() {
        return streamPosition;
    }

    public boolean isPlaying() {
        return playing;
    }
}
