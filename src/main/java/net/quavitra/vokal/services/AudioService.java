/*
 * Plays live radio stations and on-demand media through one MediaPlayer inside a
 * MediaBrowserServiceCompat, and publishes the play state through a MediaSessionCompat and a
 * media-style notification. Play requests come from the session callback, the notification's
 * broadcast receivers, or direct calls on the static activeService instance. playFromUri creates
 * the player on a background thread, then installs and starts it on the main thread. The flags
 * isPlaying, isPaused and playbackInterrupted, together with currentMedia, currentStation and
 * currentPlayable, are shared state that these entry points read and update; onPlay prefers
 * currentMedia over currentStation. After a start, getTrackInfo moves metadata into the session,
 * the notification renders it, and listeners learn of changes through the broadcast actions.
 */
package net.quavitra.vokal.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.quavitra.vokal.R;
import net.quavitra.vokal.activities.LandingActivity;
import net.quavitra.vokal.interfaces.Playable;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.NowPlayingData;
import net.quavitra.vokal.model.Station;

/**
 * Implements OnCompletionListener so each player created here reports end of stream to
 * onCompletion. Implements OnAudioFocusChangeListener so the service itself can be passed to
 * requestAudioFocus and abandonAudioFocus.
 */
public class AudioService
        extends MediaBrowserServiceCompat
        implements
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Shared by createChannel and every NotificationCompat.Builder here. On Android O and later a
     * notification needs an existing channel, which is why createChannel runs before each build.
     */
    private static final String CHANNEL_ID = "media_playback_channel";

    /* Notifications */
    public static String NOW_PLAYING_DATA_CHANGED = "net.quavitra.services.AudioService.NowPlayingDataChanged";
    /**
     * Sent after pause, resume, stop, callStopMedia and callStartMedia so listeners can refresh
     * their play controls; the intent carries no extras.
     */
    public static String PLAY_STATE_CHANGED = "net.quavitra.services.AudioService.PlayStateChanged";
    /**
     * Sent by initMediaPlayer(MediaPlayer) when MediaPlayer.create returned null for the requested
     * URI.
     */
    public static String STREAM_LOAD_FAILED = "net.quavitra.services.AudioService.StreamLoadFailed";

    /**
     * One ID serves startForeground, notify and both cancels, so the foreground notification and
     * the later paused one replace each other instead of stacking.
     */
    public int NotificationId = 1000;

    /**
     * Null whenever nothing is loaded; stop sets it back to null, so most methods check for null
     * before using it.
     */
    public MediaPlayer player;                   // Android Media Player object - handles playing of audio radio
    AudioManager audioManager;
    /**
     * Intended play state, kept apart from isPlaying(), which asks the player itself. playFromUri
     * starts a freshly created player only when this is already true. pause and callStopMedia
     * clear it; resume and callStartMedia set it.
     */
    public boolean isPlaying = false;
    /**
     * True after pause or callStopMedia when a player exists, so that onPlay resumes instead of
     * reloading. stop, resume and callStartMedia clear it.
     */
    public boolean isPaused = false;
    /**
     * Set only in onCompletion, just before playback is stopped; playFromUri, pause, resume,
     * callStopMedia and callStartMedia reset it to false.
     */
    public Boolean isMediaCompleted=false;
    /**
     * Latest result seen by networkReceiver: true when connected or connecting, false otherwise.
     * It starts as true before any broadcast arrives.
     */
    public Boolean isNetworkChanged = true;
    public Boolean isNetworkChangedPlaying=true;

    // Currently set track data and play states
    private Uri currentPlayableUri;                              // URL of audio stream to play
    private Playable currentPlayable;                            // Current radio station or on-demand media

    /**
     * Set when a loss of audio focus pauses playback, so that regaining focus resumes only what
     * the focus loss paused and not what the user paused.
     */
    private boolean playbackInterrupted  = false;

    // Running service instance, used by static callers
    public static AudioService activeService;
    private MediaSessionCompat mediaSession;         // Android Media Session object - is used by Android for Meta Data transmission to Watch and OS

    /**
     * Selected on-demand item; onPlay uses it ahead of currentStation and clears the station when
     * it does.
     */
    public Media currentMedia;
    /**
     * Selected radio station; networkReceiver and onCompletion reopen its stream.
     */
    public Station currentStation;
    /**
     * Latest metadata delivered to getTrackInfo; setCurrentPlayable clears it so a new item never
     * reports the previous item's track.
     */
    public NowPlayingData currentNowPlayingData;
    // OnDemand related variables
    int stoppedPosition;

    private String TAG = "AudioService";


    /**
     * Static access for callers that hold no service reference. It returns null while no instance
     * is running, because onDestroy clears activeService.
     */
    public static NowPlayingData getCurrentNowPlayingData()
    {
        if (activeService != null)
        {
            return activeService.currentNowPlayingData;
        }
        else
        {
            return null;
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Published before the session and receivers exist, so that static callers and receivers
        // can reach this instance; onDestroy clears it again.
        activeService = this;
        initMediaSession();
        // Each receiver registered here is unregistered in onDestroy.
        initNoisyReceiver();
        initNetworkReceiver();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        activeService = null;

        // Fetched again here because the field is set only once audio focus has been requested.
        // Abandoning focus stops onAudioFocusChange calls to a destroyed service.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);

        unregisterReceiver(noisyReceiver);
        unregisterReceiver(networkReceiver);

        // The notification is cancelled separately, since a paused one posted after
        // stopForeground(false) is still showing.
        mediaSession.release();
        NotificationManagerCompat.from(this).cancel(NotificationId);
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints)
    {
        // Only this app's own package may browse. Any other client gets null, which refuses its
        // connection.
        if (TextUtils.equals(clientPackageName, getPackageName()))
        {
            return new BrowserRoot(getString(R.string.app_name), null);
        }

        return null;
    }


    @Override
    public void onLoadChildren(@NonNull final String parentId, @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result)
    {
        // No browsable items are offered; sending null completes the request with no children.
        result.sendResult(null);
    }


    //region MEdia Playback Callbacks
    private BroadcastReceiver noisyReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The broadcast arrives when audio output is about to fall back to the speaker, for
            // example when headphones are unplugged. The player's real state is checked, so an
            // idle service posts no paused notification.
            if (isPlaying())
            {
                pause();
            }
        }
    };

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity is checked again on each CONNECTIVITY_ACTION broadcast, which also
            // arrives on a switch between networks.
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean isConnected = false;
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if(isConnected) {
                isNetworkChanged = true;
                // Only a station flagged as playing is reconnected; on-demand media is not
                // reloaded here. For example, after a switch from Wi-Fi to mobile data while a
                // station plays, the stream is opened again on the new network.
                if(activeService.isPlaying){
                    if (activeService.currentStation != null) {
                        activeService.setCurrentPlayable(activeService.currentStation);
                        // A player that is still playing is first replaced by a fresh unprepared
                        // one. playFromUri normally releases that one again when it installs the
                        // player it created.
                        if (player != null && player.isPlaying()) {
                            player.stop();
                            player.release();

                            initMediaPlayer();
                        }
                        playFromUri(Uri.parse(activeService.currentStation.getStream()));
                    }
                }

            } else {
                isNetworkChanged = false;
            }
        }
    };

    /**
     * Receives transport controls from the session, including media buttons forwarded by
     * onStartCommand.
     */
    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback()
    {
        @Override
        public void onPlay()
        {
            super.onPlay();

            // Without granted focus nothing starts or resumes.
            if (!successfullyRetrievedAudioFocus())
            {
                return;
            }

            // A paused player still holds its prepared stream, so it is resumed in place rather
            // than loaded again.
            if(isPaused)
            {
                mediaSession.setActive(true);
                setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                resume();


            }
            else
            {
                // When both are set, media wins: the station is stopped and deselected, then the
                // media becomes currentPlayable and its audio URL is loaded.
                if(currentMedia != null)
                {

                    if(activeService.currentStation!=null){
                        activeService.stop();
                    }
                    activeService.currentStation = null;
                    if((activeService.isPaused()) && (activeService.getCurrentPlayable() != null)
                    && (activeService.currentMedia).equals(activeService.getCurrentPlayable())){
                        activeService.resume();
                    }
                    // setCurrentPlayable also drops the old now-playing data before loading
                    // begins.
                    activeService.setCurrentPlayable(activeService.currentMedia);
                    playFromUri(Uri.parse(activeService.currentMedia.getAudio()));

                }
                else if(currentStation != null)
                {

                    if(activeService.currentMedia!=null){
                        activeService.stop();
                    }
                    activeService.currentMedia = null;
                    if((activeService.isPaused()) && (activeService.getCurrentPlayable() != null)
                    && (activeService.currentStation).equals(activeService.getCurrentPlayable())){
                        activeService.resume();
                    }
                    activeService.setCurrentPlayable(activeService.currentStation);
                    playFromUri(Uri.parse(activeService.currentStation.getStream()));

                }
                else if (player != null)
                {
                    // Nothing is selected, so only a player that playFromUri prepared is started
                    // directly; without one there is nothing to play.
                    mediaSession.setActive(true);
                    setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                    player.start();
                    getTrackInfo();
                }
            }
        }

        // Pause and stop from controllers go straight to the service methods, which also update
        // the session state and the notification.
        @Override
        public void onPause()
        {
            super.onPause();

            pause();
        }

        @Override
        public void onStop()
        {
            super.onStop();

            stop();
        }

        @Override
        public void onPlayFromUri(final Uri uri, Bundle extras)
        {
            super.onPlayFromUri(uri, extras);

            playFromUri(uri);
        }

        // Media IDs, custom commands and seeking reach only the default handlers, so they change
        // nothing in playback.
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras)
        {
            super.onPlayFromMediaId(mediaId, extras);
        }

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb)
        {
            super.onCommand(command, extras, cb);
        }

        @Override
        public void onSeekTo(long pos)
        {
            super.onSeekTo(pos);
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // A finished station stream is reconnected while online; finished on-demand media stops playback
        if (player != null)
        {
            // A finished stream with no media selected counts as a station stream.
            if(activeService.currentMedia == null){

                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                boolean isConnected = false;
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                // When offline, an ended station stream is left as it is, and neither branch below
                // runs.
                if(isConnected){
                    if ((activeService.currentStation != null)) {
                        activeService.setCurrentPlayable(activeService.currentStation);
                        // The same replacement as in networkReceiver: the ended player is swapped
                        // only while it still reports playing.
                        if (player.isPlaying()) {
                            player.stop();
                            player.release();

                            initMediaPlayer();
                        }
                        playFromUri(Uri.parse(activeService.currentStation.getStream()));
                    } else {
                        isMediaCompleted = true;
                        activeService.stop();
                    }
                }
            }else {
                isMediaCompleted = true;
                activeService.stop();
            }
        }
    }
    //endregion

    // ########################
    //region General Service handling
    //# ########################
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        // Forwards media button intents delivered to the service into the session callback.
        // START_NOT_STICKY stops the system from recreating the service after it is killed.
        MediaButtonReceiver.handleIntent(mediaSession, intent);

        return START_NOT_STICKY;
    }


    /**
     * Builds an unprepared player with the same settings as the overload below. The partial wake
     * lock keeps the CPU running during playback with the screen off.
     */
    private void initMediaPlayer()
    {
        player = new MediaPlayer();

        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setVolume(1.0f, 1.0f);
        player.setOnCompletionListener(this);
    }

    private void initMediaPlayer(MediaPlayer created)
    {
        // MediaPlayer.create prepares synchronously and returns null on failure. A failure is
        // reported through the STREAM_LOAD_FAILED broadcast, and no listeners are set. A player
        // left from an earlier stream is released first, so it neither plays on nor leaks.
        if (player != null)
        {
            player.release();
        }
        player = created;
        if (player == null)
        {
            sendBroadcast(new Intent(STREAM_LOAD_FAILED));
            return;
        }

        // The same settings as initMediaPlayer(), applied to a player that MediaPlayer.create has
        // already prepared.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setVolume(1.0f, 1.0f);
        player.setOnCompletionListener(this);
    }

    private void initMediaSession()
    {
        mediaSession = new MediaSessionCompat(getApplicationContext(), TAG);
        mediaSession.setCallback(mMediaSessionCallback);
        // These flags make the session receive media buttons and transport controls, which reach
        // mMediaSessionCallback.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // A broadcast for ACTION_MEDIA_BUTTON with request code 0, registered with the session as
        // its media button receiver.
        PendingIntent mbrIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);

        mediaSession.setMediaButtonReceiver(mbrIntent);
        // Publishing the token lets clients accepted by onGetRoot build controllers for this
        // session.
        setSessionToken(mediaSession.getSessionToken());
    }

    private void initNoisyReceiver()
    {
        //Handles headphones coming unplugged. cannot be done through a manifest receiver
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);
    }
    //endregion



    //region General Interface

    public boolean isPlaying()
    {
        // Reports the player's real state, which can differ from the isPlaying field. For example,
        // after networkReceiver swaps in an unprepared player, this returns false until
        // playFromUri starts the new one.
        if (player == null)
            return false;

        return player.isPlaying();
    }

    public Playable getCurrentPlayable()
    {
        return currentPlayable;
    }
    public void setCurrentPlayable(Playable currentPlayable)
    {
        // Cleared on every change, so getCurrentNowPlayingData returns null rather than the
        // previous item's track until getTrackInfo delivers new data.
        currentNowPlayingData = null;
        this.currentPlayable = currentPlayable;
    }

    public Boolean isPaused()
    {
        return isPaused;
    }
    //endregion

    private void initNetworkReceiver()
    {
        // Handles connectivity changes
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with the unregister call in onDestroy.
        registerReceiver(networkReceiver, filter);
    }

    //region Media Playback
    @Override
    public void onAudioFocusChange(int focusChange)
    {
        // The AUDIOFOCUS_LOSS values are negative: any of them pauses what is playing and marks it
        // interrupted, and regaining focus resumes it.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
        {
            // Gaining focus resumes only playback that an earlier focus loss paused.
            if (playbackInterrupted)
            {
                resume();
            }
        }
        else if (focusChange < 0 && isPlaying())
        {
            pause();
            // Must come after pause, because pause resets playbackInterrupted to false.
            playbackInterrupted = true;
        }
    }

    /**
     * Focus, service start and session state are handled at once on the calling thread.
     * MediaPlayer.create runs on an AsyncTask thread, because it prepares the stream
     * synchronously. If focus is denied, nothing changes except isMediaCompleted.
     */
    public void playFromUri(final Uri uri)
    {

        isMediaCompleted=false;
        if (!successfullyRetrievedAudioFocus())
        {
            return;
        }

        // Starting the service keeps it running apart from bound clients while it plays; stop
        // calls stopSelf to end it.
        Intent intent = new Intent(getApplicationContext(), AudioService.class);
        startService(intent);

        mediaSession.setActive(true);

        // Playback is reported before the stream has loaded, so controllers already show a playing
        // state while it buffers.
        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);

        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The static instance is read again because the service may have been destroyed
                // while the task waited; in that case nothing is loaded.
                AudioService activeService = AudioService.activeService;

                if (activeService == null)
                {
                    return;
                }

                // Only the blocking create runs here. The player field is set, started or stopped
                // on the main thread, where pause and stop use it too.
                MediaPlayer created = MediaPlayer.create(getApplicationContext(), uri);
                // Posting to the main looper keeps every change to player on the main thread.
                new Handler(getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Releases any previous player and installs the created one. On failure it
                        // broadcasts STREAM_LOAD_FAILED and leaves player null, which ends the
                        // load at the check below.
                        initMediaPlayer(created);

                        if (player == null)
                        {
                            return;
                        }

                        currentPlayableUri = uri;

                        // When neither media nor a station is selected, the prepared player stays
                        // unstarted; the last branch of onPlay can start it later.
                        if (currentMedia != null || currentStation != null)
                        {
                            // If playback was paused or stopped while the stream loaded, isPlaying
                            // is false and the new player is stopped and released instead of
                            // started.
                            if (isPlaying)
                            {
                                player.start();
                                // Track info, the foreground notification and the broadcast follow
                                // the start so that they describe the new stream;
                                // setTrackInfoTimer then polls media metadata.
                                getTrackInfo();
                                activeService.buildNowPlayingNotification(true);
                                sendBroadcast(new Intent(NOW_PLAYING_DATA_CHANGED));
                                setTrackInfoTimer();
                            }
                            else
                            {
                                stop();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops and releases the player; after this only playFromUri or callStartMedia can play again.
     * The flags are cleared first, so they reset even when no player exists.
     */
    public void stop()
    {
        isPaused=false;
        playbackInterrupted = false;

        if (player == null)
        {
            return;
        }

        player.stop();
        player.release();
        player = null;

        currentPlayableUri = null;

        // The service and session end only when nothing is selected. While a selection remains,
        // both stay available for onPlay to reload it.
        if(currentStation == null && currentMedia==null) {
            stopSelf();
            mediaSession.setActive(false);
        }

        // Passing true also removes the foreground notification, and clearNotification cancels a
        // paused one that was posted through notify.
        stopForeground(true);
        clearNotification();

        sendBroadcast(new Intent(PLAY_STATE_CHANGED));
    }

    public void clearNotification(){
        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NotificationId);
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        clearNotification();
    }

    /**
     * Pauses in place: the prepared player keeps its position, so resume can continue from there.
     */
    public void pause()
    {
        isMediaCompleted=false;
        isPlaying = false;
        if (player != null)
        {
            // isPaused is set only when a player exists, so onPlay with no player reloads the
            // selection instead of resuming.
            isPaused = true;
            playbackInterrupted = false;
            player.pause();
        }

        sendBroadcast(new Intent(PLAY_STATE_CHANGED));

        // Passing false leaves the notification posted as the service leaves the foreground. The
        // rebuild below swaps its control to a play button.
        stopForeground(false);
        buildNowPlayingNotification(false);
        setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * Restarts a paused player. With no player it returns after resetting only isMediaCompleted.
     */
    public void resume()
    {
        isMediaCompleted=false;
        if (player == null)
        {
            return;
        }
        isPlaying=true;
        isPaused=false;
        playbackInterrupted = false;
        player.start();
        getTrackInfo();

        sendBroadcast(new Intent(PLAY_STATE_CHANGED));

        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        // activeService is this instance, set in onCreate.
        activeService.buildNowPlayingNotification(true);
    }

    /**
     * Stops the player rather than pausing it, so it cannot simply be restarted. For on-demand
     * media, the position in milliseconds is kept in stoppedPosition, for example 90000 after
     * 1.5 minutes.
     */
    public void callStopMedia()
    {
        isMediaCompleted=false;
        isPlaying = false;
        if (player != null) {
            isPaused = true;
            playbackInterrupted = false;
            // After MediaPlayer.stop a player cannot start again without being prepared, which is
            // why callStartMedia builds a new one.
            player.stop();
            if (currentMedia != null) {
                stoppedPosition = player.getCurrentPosition();
            }

        }
        sendBroadcast(new Intent(PLAY_STATE_CHANGED));
        stopForeground(false);
        buildNowPlayingNotification(false);
        setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * Rebuilds the player for currentMedia and continues at position, in milliseconds; for
     * example, a stoppedPosition of 90000 resumes 1.5 minutes in. currentMedia must be set, and
     * MediaPlayer.create blocks the calling thread while it prepares.
     */
    public void callStartMedia(int position)
    {

        initMediaPlayer(MediaPlayer.create(getApplicationContext(), Uri.parse(currentMedia.getAudio())));
        isMediaCompleted=false;
        if (player == null)
        {
            return;
        }
        isPlaying=true;
        isPaused=false;
        playbackInterrupted = false;
        if (currentMedia != null) {
            player.seekTo(position);
        }
        player.start();
        getTrackInfo();

        sendBroadcast(new Intent(PLAY_STATE_CHANGED));

        setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        activeService.buildNowPlayingNotification(true);
    }

    //endregion

    //region Usability Helper

    private boolean successfullyRetrievedAudioFocus()
    {
        // Requests lasting focus on the music stream with this service as listener. Only
        // AUDIOFOCUS_REQUEST_GRANTED counts, so any other result makes callers return without
        // playing.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Publishes the actions that apply: pause and the toggle while playing, play and the toggle
     * otherwise. The position is reported as unknown, with a speed of 0.
     */
    private void setMediaPlaybackState(int state)
    {
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();

        if (state == PlaybackStateCompat.STATE_PLAYING)
        {
            playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PAUSE);
        }
        else
        {
            playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY);
        }

        playbackstateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
        mediaSession.setPlaybackState(playbackstateBuilder.build());
    }

    /**
     * Asks the current station or media for metadata through a callback, which applies the result
     * to the session, the notification and listeners. Nothing happens when no item is set.
     */
    private void getTrackInfo()
    {
        if (currentPlayable == null)
        {
            return;
        }

        if (currentPlayable instanceof Station)
        {
            ((Station) currentPlayable).getMetadata(this, new Playable.MetadataCallback()
            {
                @Override
                public void didObtainMetadata(NowPlayingData nowPlayingData)
                {
                    // The item may have changed while metadata loaded, so a result for a station
                    // is dropped unless a station is still current.
                    if ((activeService.getCurrentPlayable() == null) || (!(activeService.getCurrentPlayable() instanceof Station)))
                    {
                        setTrackInfoTimer();

                        return;
                    }

                    // With no data only the refresh is rescheduled, and the previous metadata
                    // stays on the session.
                    if (nowPlayingData == null)
                    {
                        setTrackInfoTimer();

                        return;
                    }

                    currentNowPlayingData = nowPlayingData;

                    // Leading whitespace is stripped from artist and title, so "  Song" becomes
                    // "Song"; the title also fills the album field.
                    MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, nowPlayingData.getArtwork())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, nowPlayingData.getArtist().replaceFirst("^\\s*", ""))
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, nowPlayingData.getTitle().replaceFirst("^\\s*", ""))
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, nowPlayingData.getTitle().replaceFirst("^\\s*", ""))
                            .build();

                    mediaSession.setMetadata(metadata);
                    activeService.buildNowPlayingNotification(isPlaying());
                    sendBroadcast(new Intent(NOW_PLAYING_DATA_CHANGED));

                    // For a station this schedules nothing, because setTrackInfoTimer runs only
                    // for media.
                    setTrackInfoTimer();
                }
            });
        }
        else if (currentPlayable instanceof Media)
        {
            ((Media) currentPlayable).getMetadata(this, new Playable.MetadataCallback()
            {
                @Override
                public void didObtainMetadata(NowPlayingData nowPlayingData)
                {
                    // Like the station callback, but it keeps only results that arrive while a
                    // media item is current.
                    if ((activeService.getCurrentPlayable() == null) || (!(activeService.getCurrentPlayable() instanceof Media)))
                    {
                        setTrackInfoTimer();

                        return;
                    }

                    if (nowPlayingData == null)
                    {
                        setTrackInfoTimer();

                        return;
                    }

                    currentNowPlayingData = nowPlayingData;

                    // The same mapping as for stations: trimmed artist and title, with the title
                    // repeated as album.
                    MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, nowPlayingData.getArtwork())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, nowPlayingData.getArtist().replaceFirst("^\\s*", ""))
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, nowPlayingData.getTitle().replaceFirst("^\\s*", ""))
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, nowPlayingData.getTitle().replaceFirst("^\\s*", ""))
                            .build();

                    mediaSession.setMetadata(metadata);
                    activeService.buildNowPlayingNotification(isPlaying());
                    sendBroadcast(new Intent(NOW_PLAYING_DATA_CHANGED));

                    setTrackInfoTimer();
                }
            });
        }
    }

    /**
     * Schedules one getTrackInfo call a second later. Each metadata callback schedules the next,
     * so on-demand metadata is polled about once per second while the player plays.
     */
    private void setTrackInfoTimer()
    {
        if (!(currentPlayable instanceof Media))
        {
            return; // track info is only refreshed for on-demand media
        }

        if ((player == null) || (!player.isPlaying()))
        {
            return; // if the Music player is not playing: do not schedule an refresh
        }

        Handler handler = new Handler(getMainLooper());
        // A new Timer, and with it a new thread, is created for every scheduled refresh.
        Timer timer = new Timer();

        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The Timer thread only posts this runnable; player is read and getTrackInfo runs
                // on the main thread.
                Runnable r = new Runnable()
                {
                    public void run()
                    {
                        if (player == null)
                        {
                            return;
                        }

                        getTrackInfo();
                    }
                };

                handler.post(r);
                // The timer's one task has run, so its thread can end.
                timer.cancel();
            }
        }, 1000);
    }
    //endregion

    //region Notification

    public void buildNowPlayingNotification(boolean showInForeground)
    {

        // The channel is created before each build on O and later. The notification is built from
        // the session's current metadata and becomes the foreground notification when
        // showInForeground is true; otherwise it is posted or updated under the same ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }
        MediaControllerCompat controller = mediaSession.getController();
        MediaMetadataCompat mediaMetadata = controller.getMetadata();

        // With no metadata yet, defaults are put on the session and read back, so description
        // below is always taken from metadata the session holds.
        if (mediaMetadata == null)
        {
            setDefaultNotificationContent();

            mediaMetadata = controller.getMetadata();
        }

        MediaDescriptionCompat description = mediaMetadata.getDescription();




        // Swiping the notification away fires this broadcast to NotificationIntentReceiver, which
        // stops playback.
        Intent cancelIntent = new Intent(this, NotificationIntentReceiver.class);
        cancelIntent.putExtra(NotificationIntentReceiver.ACTION_KEY, NotificationIntentReceiver.ACTION_DELETE);
        // The custom compact and big views come from builders that return null without a player;
        // the decorated media style links the notification to the session's token.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID);
        builder.setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(description.getDescription())
                .setLargeIcon(description.getIconBitmap())
                .setWhen(0)
                .setDeleteIntent(PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT))
                .setContentIntent(controller.getSessionActivity())
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCustomContentView(buildCompactRemoteViews(description))
                .setCustomBigContentView(buildBigRemoteViews(description))
                .setColor(ContextCompat.getColor(this, R.color.white))
                .setStyle(new androidx.media.app.NotificationCompat.DecoratedMediaCustomViewStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowCancelButton(true));

        // Below Android N the launcher icon serves as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            builder.setSmallIcon(R.drawable.ic_stat_name);
        }
        else
        {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }


        // While playing, the notification keeps the service in the foreground.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (showInForeground)
        {
            startForeground(NotificationId, builder.build());
        }
        else
        {
            notificationManager.notify(NotificationId, builder.build());
        }
    }

    /**
     * Fills session metadata only when none is set. The artist is the station or media title, or
     * the unknown string when that title is null, and stays null when no item is current. The
     * title is always the track_data_failed string.
     */
    private void setDefaultNotificationContent()
    {
        MediaControllerCompat controller = mediaSession.getController();
        MediaMetadataCompat mediaMetadata = controller.getMetadata();

        if (mediaMetadata != null)
        {
            return;
        }

        String artist = null;
        if(currentPlayable != null){
            if (currentPlayable instanceof Station)
            {
                artist = ((Station) currentPlayable).getTitle();
            }
            else if (currentPlayable instanceof Media)
            {
                artist = ((Media) currentPlayable).getTitle();
            }

            if (artist == null)
            {
                artist = getString(R.string.unknown);
            }
        }

        String track = getString(R.string.track_data_failed);

        mediaMetadata = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "")
                .build();

        mediaSession.setMetadata(mediaMetadata);
    }

    private RemoteViews buildCompactRemoteViews(MediaDescriptionCompat description)
    {
        // No player: no custom controls
        if (player == null)
        {
            return null;
        }

        // Compact layout for the collapsed notification; buildBigRemoteViews supplies the expanded
        // one.
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.media_controls_compact);
        configureRemoteViews(rv, description);

        return rv;
    }

    private RemoteViews buildBigRemoteViews(MediaDescriptionCompat description)
    {
        // No player: no custom controls
        if (player == null)
        {
            return null;
        }

        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.media_controls);
        configureRemoteViews(rv, description);

        return rv;
    }

    /**
     * Shows exactly one of pause or play, matching the player's real state, and never stop; each
     * button broadcasts to MediaControlsIntentReceiver.
     */
    private void configureRemoteViews(RemoteViews rv, MediaDescriptionCompat description)
    {
        rv.setCharSequence(R.id.trackLabel, "setText", description.getTitle());
        rv.setCharSequence(R.id.artistLabel, "setText", description.getSubtitle());

        Intent intent;

        if (player.isPlaying())
        {
            rv.setViewVisibility(R.id.butPause, View.VISIBLE);
            rv.setViewVisibility(R.id.butPlay, View.GONE);
            rv.setViewVisibility(R.id.butStop, View.GONE);

            // The extra is keyed with NotificationIntentReceiver.ACTION_KEY, which holds the same
            // string as MediaControlsIntentReceiver.ACTION_KEY, so the receiver's hasExtra check
            // passes.
            intent = new Intent(this, MediaControlsIntentReceiver.class);
            intent.putExtra(NotificationIntentReceiver.ACTION_KEY, MediaControlsIntentReceiver.ACTION_PAUSE);
            rv.setOnClickPendingIntent(R.id.butPause, PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        }
        else
        {
            rv.setViewVisibility(R.id.butPause, View.GONE);
            rv.setViewVisibility(R.id.butPlay, View.VISIBLE);
            rv.setViewVisibility(R.id.butStop, View.GONE);

            intent = new Intent(this, MediaControlsIntentReceiver.class);
            intent.putExtra(NotificationIntentReceiver.ACTION_KEY, MediaControlsIntentReceiver.ACTION_PLAY);
            rv.setOnClickPendingIntent(R.id.butPlay, PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        }

        // Tapping the notification body opens LandingActivity, reusing it when it is on top. It
        // passes MEDIA_TYPE on_demand with the show ID, or radio with the station ID; media wins
        // when both are set.
        intent = new Intent();
        intent.setComponent(new ComponentName(getPackageName(), LandingActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(currentMedia!=null){
            intent.putExtra("MEDIA_TYPE", "on_demand");
            intent.putExtra("MEDIA_ID", currentMedia.getShowId());
        }else if(currentStation!=null){
            intent.putExtra("MEDIA_TYPE", "radio");
            intent.putExtra("MEDIA_ID", currentStation.getId());
        }
        rv.setOnClickPendingIntent(R.id.ll_main, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

    }


    private void createChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The user-visible name of the channel.
        CharSequence name = "Media playback";
        // The user-visible description of the channel.
        String description = "Media playback controls";
        // Low importance shows the notification without sound. Creating a channel with an existing
        // ID keeps the user's settings for that channel.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel =  new NotificationChannel(CHANNEL_ID, name, importance);
        // Configure the notification channel.
        mChannel.setDescription(description);
        mChannel.setShowBadge(true);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(mChannel);
    }
    //endregion
    // ########################
    // End of Media Service

    // From here: Helper classes
    // ########################

    // ########################
    //region Notification Intent Binders

    public static class NotificationIntentReceiver extends BroadcastReceiver
    {
        /**
         * Handles deletion of the notification. When the service runs, has a player and the action
         * is ACTION_DELETE, it marks the session paused, clears the current item and the isPlaying
         * flag, then stops and releases the player.
         */
        public static final String ACTION_KEY = "ACTION_KEY";
        public static final String ACTION_DELETE = "ACTION_DELETE";
        private String TAG = "NotificationIntent";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "onReceive: ");
            if (!intent.hasExtra(ACTION_KEY))
            {
                return;
            }

            if (activeService == null)
            {
                // Service not running: nothing to do
            }
            else if (activeService.player == null)
            {
                // No player: nothing to do
            }
            else if (intent.getStringExtra(ACTION_KEY).equals(ACTION_DELETE))
            {
                if(activeService == null)
                    return;
                // The current item is cleared before stop, so that its now-playing data is dropped
                // as well.
                activeService.setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                activeService.setCurrentPlayable(null);
                activeService.isPlaying = false;
                activeService.stop();
            }
        }
    }

    /**
     * Handles the notification's play and pause buttons. Only the presence of ACTION_KEY is
     * checked, and the player's state decides: a playing player is paused, any other is resumed.
     */
    public static class MediaControlsIntentReceiver extends BroadcastReceiver
    {
        public static final String ACTION_KEY = "ACTION_KEY";
        public static final String ACTION_PLAY = "ACTION_PLAY";
        public static final String ACTION_PAUSE = "ACTION_PAUSE";
        public static final String ACTION_STOP = "ACTION_STOP";

        private String TAG = "MediaControlsIntent";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "onReceive: ");
            if (!intent.hasExtra(ACTION_KEY))
            {
                return;
            }

            if (activeService == null)
            {
                // Service not running: nothing to do
            }
            else if (activeService.player == null)
            {
                // No player: nothing to do
            }
            else if (activeService.player.isPlaying())
            {
                activeService.setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                // For a station, pausing also clears the current item, which drops its now-playing
                // data; media keeps its item for a later resume.
                if(activeService.currentStation != null) {
                    activeService.isPlaying = false;
                    activeService.setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                    activeService.setCurrentPlayable(null);
                    activeService.pause();
                }else{
                    activeService.pause();
                }
            }
            else
            {
                activeService.resume();
            }
        }
    }

    //endregion
    // ########################
    // ########################

    //region Misc

    public void killApp() {
        Process p;

        try {
            p = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(p.getOutputStream());

            os.writeBytes("adb shell\n");
            os.flush();
            os.writeBytes("am force-stop net.quavitra.vokal\n");
            os.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the session's description, first filling default metadata when none is set, so it
     * works before any track info has arrived.
     */
    public MediaDescriptionCompat getCurrentMediaData()
    {
        MediaControllerCompat controller = mediaSession.getController();
        MediaMetadataCompat mediaMetadata = controller.getMetadata();
        if (mediaMetadata == null) {
            setDefaultNotificationContent();
            mediaMetadata = controller.getMetadata();
        }
        return mediaMetadata.getDescription();
    }
    //endregion
}
