/*
 * Sends AD_TIMER_DID_FIRE_BROADCAST about every ten seconds while running, through one lazily
 * created shared instance. startTimer sets a threshold ten seconds ahead and submits timerRunnable
 * to a single-thread executor. The runnable reposts itself on timerHandler until the threshold has
 * passed, then broadcasts and restarts the cycle. stopTimer clears the running flag and drops
 * pending runs.
 */
package net.quavitra.vokal.classes;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AdTimer {
    public final static String AD_TIMER_DID_FIRE_BROADCAST = "net.quavitra.vokal.AdTimerDidFireBroadcast";

    private boolean isTimerRunning = false;
    private long timerThresholdMili = 0;

    /**
     * new Handler() binds to the looper of the thread that creates the instance. Delayed checks
     * therefore run on that thread, while the first check of each cycle runs on the executor
     * thread.
     */
    private Handler timerHandler = new Handler();
    private Future timerRunnableFuture;
    // One worker thread for every cycle.
    private final ExecutorService timerExecutor = Executors.newSingleThreadExecutor();
    private Context context;

    public static AdTimer instance;

    public static AdTimer getInstance() {
        if (instance == null)
            instance = new AdTimer();
        return instance;
    }

    public boolean getTimerRunning() {
        return this.isTimerRunning;
    }

    public void startTimer(Context context) {
        // The context is replaced even when the timer is already running, so broadcasts go through
        // the most recently given context.
        this.context = context;
        if (isTimerRunning)
            return;

        isTimerRunning = true;

        if (timerRunnableFuture != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerRunnableFuture.cancel(true);
        }

        // Example: a start at time T gives a threshold of T+10000 ms. The immediate run sees it
        // unpassed and reposts for about T+10000; that run is later than the threshold, so it
        // broadcasts and restarts with a threshold of about T+20000.
        timerThresholdMili = Calendar.getInstance().getTimeInMillis() + 1000 * 10;
        timerRunnableFuture = timerExecutor.submit(timerRunnable);
    }

    public void stopTimer() {
        if (timerRunnableFuture != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerRunnableFuture.cancel(true);
        }
        isTimerRunning = false;
    }

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // After stopTimer the flag ends any run that still arrives, even if removeCallbacks
            // missed it.
            if (!isTimerRunning)
                return;
            if ((Calendar.getInstance().getTimeInMillis() > timerThresholdMili)) {
                if (context != null) {
                    context.sendBroadcast(new Intent(AD_TIMER_DID_FIRE_BROADCAST));
                }
                stopTimer();
                startTimer(context);
            } else {
                // Because the comparison is strict, a run landing exactly on the threshold waits
                // another ten seconds, stretching that interval to about twenty.
                timerHandler.postDelayed(timerRunnable, 1000 * 10);
            }
        }
    };
}
