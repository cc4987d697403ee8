/*
 * Lets callers ask a host to play an episode, at a list position or as video, or to stop it.
 */
package net.quavitra.vokal.interfaces;

import net.quavitra.vokal.model.Media;

public interface EpisodeSelectedCallback {

    void PlayEpisodeAtPosition(Media ep, int pos, boolean shouldActivate);

    void StopEpisode(Media ep);
    void PlayEpisode(Media ep);
    void PlayVideo(Media ep);
}
