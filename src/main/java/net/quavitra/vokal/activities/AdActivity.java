/*
 * Shows interstitial ads, paced by a stored count of foreground returns, a stored last-shown time
 * and a 60-second delay before display. App background and foreground broadcasts stop or start the
 * shared AdTimer, and each foreground return raises the count. The timer's broadcast calls
 * loadAndPresentInterstitialIfNecessary, which loads an ad only if the pacing rules allow and no
 * ad is pending. A completed load stops the timer and schedules the show through openDelay.
 * Closing the ad resets the count, stamps the time and restarts the timer. Receivers are
 * registered in onStart and removed in onStop, so broadcasts reach the activity only while it is
 * started.
 */
package net.quavitra.vokal.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import net.quavitra.vokal.classes.AdTimer;
import net.quavitra.vokal.utils.Constant;

public class AdActivity extends AppCompatActivity {
    /**
     * Foreground returns counted since the last closed ad; at 10 or more, shouldShowAd returns
     * true whatever the elapsed time.
     */
    private final int appPresentationThreshold = 10;
    /**
     * Minimum gap of 180000 ms (3 minutes) between the stored last-shown time and now before time
     * alone allows another ad.
     */
    private final int adThresholdIntervalMili = 180000;
    /**
     * Preference file and keys used by every getter and setter below; the values outlive the
     * activity.
     */
    private final String VOKAL_PREFS = "VK_PREFS";
    private final String LAST_SHOWN_DATE_KEY = "VK_LAST_SHOWN_DATE";
    private final String APP_PRESENTATION_SINCE_LAST_AD_KEY = "VK_APP_PRESENTATIONS_SINCE_LAST_AD";
    private PublisherInterstitialAd mPublisherInterstitialAd;

    private AdTimerBroadcastReceiver adTimerBroadcastReceiver;
    private AppStateBroadcastReceiver appStateBroadcastReceiver;

    /**
     * Set by a requested or completed load, and cleared when the ad closes, its load fails or the
     * delayed show is skipped; while set, timer ticks start no new load.
     */
    private boolean isShowingAd = false;
    /**
     * Tracks pause and resume so the delayed runnable in openDelay can skip showing while the
     * activity is not in front.
     */
    private boolean isBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPublisherInterstitialAd = new PublisherInterstitialAd(this);

        mPublisherInterstitialAd.setAdUnitId("/1024898/App-Interstitial");
        mPublisherInterstitialAd.setAdListener(adListener);

        // The first load starts at creation; when it completes, onAdLoaded schedules it through
        // openDelay without consulting shouldShowAd.
        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }
    @Override
    protected void onPause() {
        super.onPause();
        isBackground = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        isBackground = false;
    }
    @Override
    protected void onStart() {
        super.onStart();
        this.adTimerBroadcastReceiver = new AdTimerBroadcastReceiver();
        registerReceiver(this.adTimerBroadcastReceiver, new IntentFilter("net.quavitra.vokal.AdTimerDidFireBroadcast"));

        this.appStateBroadcastReceiver = new AppStateBroadcastReceiver();
        registerReceiver(this.appStateBroadcastReceiver, new IntentFilter("net.quavitra.vokal.AppInBackground"));
        // One receiver instance takes both app-state actions, told apart in onReceive by the
        // action string.
        registerReceiver(this.appStateBroadcastReceiver, new IntentFilter("net.quavitra.vokal.AppInForeground"));

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Matches the registration in onStart; each start creates new receivers, so each stop
        // releases them.
        unregisterReceiver(adTimerBroadcastReceiver);
        unregisterReceiver(appStateBroadcastReceiver);
    }

    /**
     * Checks the count first, then the time. Example: count 3, last shown 120000 ms ago gives diff
     * 120000 < 180000, so false; at 200000 ms it is true. With no stored time it stamps now and
     * returns true, so a check within the next 3 minutes returns false unless the count reaches
     * 10.
     */
    private boolean shouldShowAd(){
        boolean shouldShowAd = false;

        //if we are above the allotted presentations for this cycle
        if(getAppPresentationsSinceLastAd() >= appPresentationThreshold){
            shouldShowAd = true;
        } else {
            //check if ad has been shown
            Date lastShown = getLastShownDate();
            if(lastShown != null){
                Calendar today = Calendar.getInstance();
                long diff = today.getTimeInMillis() - lastShown.getTime();
                if(diff < adThresholdIntervalMili) {
                    shouldShowAd = false;
                } else {
                    shouldShowAd = true;
                }
            } else {
                setLastShownDate();
                shouldShowAd = true;
            }
        }
        return shouldShowAd;
    }
    public void loadAndPresentInterstitialIfNecessary(){
        if(!shouldShowAd()) {
            return;
        }

        // Blocks a second load while one is loading or on screen; the flag is cleared on a failed
        // load, a skipped show or on close.
        if(isShowingAd) {
            return;
        }

        isShowingAd = true;

        // Only starts the load; the ad is displayed later through onAdLoaded and openDelay.
        mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }


    private Date getLastShownDate(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(VOKAL_PREFS, Context.MODE_PRIVATE);
        // 0 is the default for a missing key and is treated as never shown.
        long lastShown = prefs.getLong(LAST_SHOWN_DATE_KEY, 0);
        if(lastShown == 0){
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(lastShown);
        return cal.getTime();
    }
    private void setLastShownDate(){
        long millis = Calendar.getInstance().getTimeInMillis();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(VOKAL_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong(LAST_SHOWN_DATE_KEY, millis);
        prefsEditor.apply();
    }
    private int getAppPresentationsSinceLastAd(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(VOKAL_PREFS, Context.MODE_PRIVATE);
        return prefs.getInt(APP_PRESENTATION_SINCE_LAST_AD_KEY, 0);
    }
    /**
     * Reads and then writes; apply() writes to disk asynchronously but updates the in-memory value
     * at once, so back-to-back increments still count up.
     */
    private void incrementAppPresentationsSinceLastAd(){
        int currentCount = getAppPresentationsSinceLastAd();
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(VOKAL_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(APP_PRESENTATION_SINCE_LAST_AD_KEY, currentCount + 1);
        prefsEditor.apply();
    }
    private void resetAppPresentationsSinceLastAd(){
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(VOKAL_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(APP_PRESENTATION_SINCE_LAST_AD_KEY, 0);
        prefsEditor.apply();
    }

    private class AppStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // requireNonNull throws on a broadcast with no action instead of comparing against
            // null.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("net.quavitra.vokal.AppInBackground")) {
                //stop timer
                AdTimer.getInstance().stopTimer();
            } else if (intent.getAction().equalsIgnoreCase("net.quavitra.vokal.AppInForeground")) {
                //start timer
                incrementAppPresentationsSinceLastAd();
                // The count is raised before the timer restarts, so the next check in shouldShowAd
                // includes this return.
                AdTimer.getInstance().startTimer(getApplicationContext());
            }
        }
    }
    private class AdTimerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each tick only asks; shouldShowAd and the isShowingAd flag decide whether anything
            // loads.
            loadAndPresentInterstitialIfNecessary();
        }
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Only a load that reports isLoaded goes on; the timer is stopped so no tick requests
            // another load while this ad waits out its 60 s delay.
            if (!mPublisherInterstitialAd.isLoaded()) {
            } else {
                isShowingAd = true;
                AdTimer.getInstance().stopTimer();
                openDelay();
            }
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Clearing the flag lets the next timer tick try the load again.
            isShowingAd = false;
        }
        @Override
        public void onAdOpened() {
            // Shared flag read by the runnable in openDelay; while it is true, a pending show is
            // skipped.
            Constant.VA_IsDisplay = true;

        }
        @Override
        public void onAdLeftApplication() {
        }
        @Override
        public void onAdClosed() {
            isShowingAd = false;
            Constant.VA_IsDisplay = false;
            // Closing starts a new cycle: count back to 0 and last-shown set to now, so the next
            // ad needs 3 minutes or 10 foreground returns; the timer is then stopped and started
            // again.
            resetAppPresentationsSinceLastAd();
            setLastShownDate();
            AdTimer.getInstance().stopTimer();
            AdTimer.getInstance().startTimer(getApplicationContext());
        }
    };
    /**
     * Shows the loaded ad after 60000 ms (1 minute). It is skipped while Constant.VA_IsDisplay is
     * set, from onAdOpened until onAdClosed, or if the activity is paused.
     */
    private void openDelay(){
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                if(!Constant.VA_IsDisplay){
                    if(!isBackground){//Not to open ad when app is in background
                        mPublisherInterstitialAd.show();
                        return;
                    }
                }
                // Reached when the show is skipped; clears the flag so a later tick can load
                // again, and this runnable does not try to show the ad a second time.
                isShowingAd = false;

            }
        }, 60000);
    }

}
