// Stand-in for Google Cast's NotificationOptions (com.google.android.gms.cast.framework.media): names
// the activity the cast media notification opens.
package com.google.android.gms.cast.framework.media;

/**
 * build returns the builder's one shared object, so later setters change it.
 */
public class NotificationOptions {

    private String targetActivityClassName;

    private NotificationOptions() {
    }

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    public static class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setTargetActivityClassName(String className) {
            options.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
