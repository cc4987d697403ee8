/*
 * Receives a tapped show view, whose tag SearchFragment reads as the Show.
 */
package net.quavitra.vokal.interfaces;

import android.view.View;

public interface onClickShow {
    public void onRecShow(View view);
}
