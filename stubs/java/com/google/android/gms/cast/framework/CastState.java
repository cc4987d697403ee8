// Stand-in for Google Cast's CastState (com.google.android.gms.cast.framework): the states
// CastContext.getCastState() reports.
package com.google.android.gms.cast.framework;

public final class CastState {

    public static final int NO_DEVICES_AVAILABLE = 1;
    public static final int CONNECTED = 4;

    private CastState() {
    }
}
