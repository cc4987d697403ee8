/*
 * Receives a JumpTarget, such as the radio target SearchFragment builds for a tapped station.
 */
package net.quavitra.vokal.interfaces;

import net.quavitra.vokal.model.JumpTarget;

public interface JumpTargetCallback {
    void jumpTo(JumpTarget jumpTarget);
}
