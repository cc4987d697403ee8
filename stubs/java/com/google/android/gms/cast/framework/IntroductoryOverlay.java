// Stand-in for Google Cast's IntroductoryOverlay (com.google.android.gms.cast.framework): a plain
// dialog with the title text that introduces the cast button; with setSingleTime it is shown once.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

public class IntroductoryOverlay {

    private static final String PREFS = "cast_introductory_overlay";

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    private final Activity activity;
    /**
     * Here the menu item only keys the shown flag by its id, unlike Google Cast, which draws its
     * overlay around the item's view.
     */
    private final MenuItem menuItem;
    private String titleText;
    private boolean singleTime;
    private OnOverlayDismissedListener dismissedListener;
    private AlertDialog dialog;

    private IntroductoryOverlay(Activity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String shownKey = "shown_" + menuItem.getItemId();
        if (singleTime && prefs.getBoolean(shownKey, false)) {
            return;
        }
        prefs.edit().putBoolean(shownKey, true).apply();
        dialog = new AlertDialog.Builder(activity)
                .setMessage(titleText)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> {
                    dialog = null;
                    if (dismissedListener != null) {
                        dismissedListener.onOverlayDismissed();
                    }
                })
                .show();
    }

    public void remove() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private final IntroductoryOverlay overlay;

        public Builder(Activity activity, MenuItem menuItem) {
            overlay = new IntroductoryOverlay(activity, menuItem);
        }

        public Builder setTitleText(String titleText) {
            overlay.titleText = titleText;
            return this;
        }

        public Builder setSingleTime() {
            overlay.singleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            overlay.dismissedListener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return overlay;
        }
    }
}
