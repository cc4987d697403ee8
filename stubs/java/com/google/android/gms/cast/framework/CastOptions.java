// Stand-in for Google Cast's CastOptions (com.google.android.gms.cast.framework): the receiver
// application id and media options an OptionsProvider hands to CastContext.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

/**
 * The builder returns one shared options object, so setters called after build still change it.
 */
public class CastOptions {

    private String receiverApplicationId;
    private CastMediaOptions castMediaOptions;

    private CastOptions() {
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public CastMediaOptions getCastMediaOptions() {
        return castMediaOptions;
    }

    public static class Builder {
        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            options.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            options.castMediaOptions = castMediaOptions;
            return this;
        }

        public CastOptions build() {
            return options;
        }
    }
}
