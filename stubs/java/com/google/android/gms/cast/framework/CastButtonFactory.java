// Stand-in for Google Cast's CastButtonFactory (com.google.android.gms.cast.framework): wires a plain
// androidx.mediarouter route button or menu item to look for remote playback routes, nothing more.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        mediaRouteButton.setRouteSelector(remotePlaybackSelector());
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("No menu item with id " + menuResourceId);
        }
        ActionProvider provider = MenuItemCompat.getActionProvider(item);
        if (provider instanceof MediaRouteActionProvider) {
            ((MediaRouteActionProvider) provider).setRouteSelector(remotePlaybackSelector());
        }
        return item;
    }

    /**
     * Google Cast builds this selector from CastContext so that it matches the configured receiver
     * application; this stub ignores the context and matches any remote playback route.
     */
    private static MediaRouteSelector remotePlaybackSelector() {
        return new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .build();
    }
}
