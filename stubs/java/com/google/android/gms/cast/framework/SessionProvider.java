// Stand-in for Google Cast's SessionProvider (com.google.android.gms.cast.framework): the type of the
// extra session providers an OptionsProvider may name. Only the Cast session exists here.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
