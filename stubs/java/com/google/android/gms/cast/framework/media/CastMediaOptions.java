// Stand-in for Google Cast's CastMediaOptions (com.google.android.gms.cast.framework.media): the
// notification options and the expanded controller activity of the cast media controls.
package com.google.android.gms.cast.framework.media;

/**
 * Both fields stay null unless set; the builder returns one shared object, so later setters still
 * change it.
 */
public class CastMediaOptions {

    private NotificationOptions notificationOptions;
    private String expandedControllerActivityClassName;

    private CastMediaOptions() {
    }

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }

    public static class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            options.notificationOptions = notificationOptions;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            options.expandedControllerActivityClassName = className;
            return this;
        }

        public CastMediaOptions build() {
            return options;
        }
    }
}
