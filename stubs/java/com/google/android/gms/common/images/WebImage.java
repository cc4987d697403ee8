// Stand-in for Google Play services' WebImage (com.google.android.gms.common.images): the address of
// an image that a Cast receiver shows with the media it plays.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
