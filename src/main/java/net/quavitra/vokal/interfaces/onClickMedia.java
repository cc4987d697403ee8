/*
 * Receives the Media behind a tapped row, which SearchFragment plays as video or episode.
 */
package net.quavitra.vokal.interfaces;

import net.quavitra.vokal.model.Media;

public interface onClickMedia {
    public void onRecMedia(Media media);
}
