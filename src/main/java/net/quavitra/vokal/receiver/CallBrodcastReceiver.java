package net.quavitra.vokal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import net.quavitra.vokal.services.AudioService;

/*
    Handles the call brodcast and the media player state used for the service.
 */
public class CallBrodcastReceiver extends BroadcastReceiver {
    /**
     * Static so the last seen state survives across receiver instances, since Android creates a
     * new one per broadcast.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static boolean isIncoming;
    // Whether a call paused playback, so its end resumes only what it paused.
    private static boolean pausedByCall;
    public static String CALL_BRODCAST_CALL = "net.quavitra.services.AudioService.Call";
    public static String CALL_BRODCAST_RECEIVER = "net.quavitra.services.AudioService.CallReceiver";

    //Deals with actual events
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String state = bundle.getString(TelephonyManager.EXTRA_STATE);
            String phoneNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Outgoing-call broadcasts are ignored; playback reacts only to phone state changes.
            if (intent.getAction() != null && intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                // Outgoing call
            } else {
                // A ringing or ongoing call pauses playback; an IDLE broadcast, also a repeated
                // one after the call ended, does not.
                if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    pauseMediaPlayer();
                }
                if (state != null && !state.isEmpty()) {
                    if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        onCallStateChanged(context, TelephonyManager.CALL_STATE_IDLE, phoneNumber);
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        onCallStateChanged(context, TelephonyManager.CALL_STATE_OFFHOOK, phoneNumber);
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        onCallStateChanged(context, TelephonyManager.CALL_STATE_RINGING, phoneNumber);
                    }
                }
            }
        }
    }

    //Deals with actual events
    public void onCallStateChanged(final Context context, int state, String number) {
        // Repeated broadcasts for the same state are dropped, so isIncoming and lastState change
        // only on real transitions.
        if(lastState == state){
            //No change, debounce extras
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                if(lastState != TelephonyManager.CALL_STATE_RINGING){
                    isIncoming = false;
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if(lastState == TelephonyManager.CALL_STATE_RINGING){
                    //Ring but no pickup-  a miss
                    playMediaPlayer();
                } else if(isIncoming){
                    //Incoming call that ended
                    playMediaPlayer();
                }else{
                    //Outgoing call
                    playMediaPlayer();
                }

                break;
        }
        lastState = state;
    }


    /**
     * Acts only when the service exists and is playing, so repeated pauses do nothing. isPlaying
     * is cleared even when neither media nor a station is loaded.
     */
    private void pauseMediaPlayer(){
        if(AudioService.activeService != null){
            if(AudioService.activeService.isPlaying){
                pausedByCall = true;
                AudioService.activeService.isPlaying = false;
                if(AudioService.activeService.currentMedia != null){
                    AudioService.activeService.pause();
                }else if(AudioService.activeService.currentStation != null){
                    AudioService.activeService.pause();
                }
            }
        }
    }


    /**
     * Mirror of pauseMediaPlayer: it resumes only if the service exists, is not playing and was
     * paused by the call, and only when a media item or station is loaded; isPlaying is then set
     * true even when neither is.
     */
    private void playMediaPlayer(){
        boolean resume = pausedByCall;
        pausedByCall = false;
        if(AudioService.activeService != null){
            if(!AudioService.activeService.isPlaying && resume){
                AudioService.activeService.isPlaying = true;
                if(AudioService.activeService.currentMedia != null){
                    AudioService.activeService.resume();
                }else if(AudioService.activeService.currentStation != null){
                    AudioService.activeService.resume();
                }
            }
        }
    }
}
