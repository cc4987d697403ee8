// Stand-in for Google Cast's MediaLoadRequestData (com.google.android.gms.cast): what a
// RemoteMediaClient is asked to load, from where, and whether it starts playing.
package com.google.android.gms.cast;

/**
 * The builder returns one shared request, so setters called after build still change it; autoplay
 * starts true.
 */
public class MediaLoadRequestData {

    private MediaInfo mediaInfo;
    private Boolean autoplay = true;
    private long currentTime;

    private MediaLoadRequestData() {
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public Boolean getAutoplay() {
        return autoplay;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public static class Builder {
        private final MediaLoadRequestData request = new MediaLoadRequestData();

        public Builder setMediaInfo(MediaInfo mediaInfo) {
            request.mediaInfo = mediaInfo;
            return this;
        }

        public Builder setAutoplay(Boolean autoplay) {
            request.autoplay = autoplay;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            request.currentTime = currentTime;
            return this;
        }

        public MediaLoadRequestData build() {
            return request;
        }
    }
}
