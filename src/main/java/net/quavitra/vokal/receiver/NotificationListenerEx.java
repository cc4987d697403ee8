package net.quavitra.vokal.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

/**
 * Started by LandingActivity. While it runs, CallBrodcastReceiver gets the phone-state broadcasts,
 * so a call pauses playback and its end resumes it.
 */
public class NotificationListenerEx extends Service {
    private CallBrodcastReceiver callBrodcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        callBrodcastReceiver = new CallBrodcastReceiver();
        registerReceiver(callBrodcastReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(callBrodcastReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
