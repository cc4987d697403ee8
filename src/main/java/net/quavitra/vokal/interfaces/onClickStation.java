/*
 * Receives a tapped station view, whose tag SearchFragment reads as the Station.
 */
package net.quavitra.vokal.interfaces;

import android.view.View;

public interface onClickStation {
    public void onRecStation(View view);
}
