package net.quavitra.vokal.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

import net.quavitra.vokal.model.NowPlayingData;

/**
 * Interface fields are implicitly public static final. They are shared constants, not per-object
 * state, and isPauseable is always false.
 */
public interface Playable {
    String id = null;
    String name = null;
    Drawable artwork = null;
    String stream = null;

    Boolean nowPlaying = false;
    Boolean isPauseable = nowPlaying;

    void getMetadata(Context context, MetadataCallback callback);

    interface MetadataCallback {
        // Called upon receiving metadata from a source after getMetadata has been called.
        void didObtainMetadata(NowPlayingData metadata);
    }
}
