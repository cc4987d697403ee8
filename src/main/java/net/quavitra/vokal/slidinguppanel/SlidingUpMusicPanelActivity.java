/*
 * Hosts a sliding-up player panel around the screen content that subclasses supply, mirrors the
 * static AudioService.activeService in a small bar and a full view, and routes play, pause and
 * stop for episodes, radio stations and videos to the local media session or to a Cast device.
 * onCreate binds views, volume, clicks and the Cast listener. onStart connects a MediaBrowser
 * whose callback attaches a media controller, and onResume registers a receiver whose service
 * broadcasts lead through updateSlideUpUI and checkSlideUpMediaPanel into the panel text and
 * buttons. Click handlers and the panel both read and write the service's currentMedia,
 * currentStation and isPlaying, with currentMedia taking priority. While a station id is set, a
 * Runnable polls live now-playing data every 60000 ms.
 */
package net.quavitra.vokal.slidinguppanel;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quavitra.vokal.R;
import net.quavitra.vokal.activities.AdActivity;
import net.quavitra.vokal.activities.VideoActivity;
import net.quavitra.vokal.casting.ExpandedControlsActivity;
import net.quavitra.vokal.interfaces.EpisodeSelectedCallback;
import net.quavitra.vokal.managers.DataManager;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.NowPlayingData;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.model.SyncStation;
import net.quavitra.vokal.networking.interfaces.IServiceCallback;
import net.quavitra.vokal.networking.model.DataResponse;
import net.quavitra.vokal.networking.model.ServiceResponse;
import net.quavitra.vokal.networking.services.DataService;
import net.quavitra.vokal.services.AudioService;

/**
 * Subclasses provide the content view through createContentView and the hooks below; this class
 * listens to its own panel slides, to touches on the audio seek bar, and receives episode, video
 * and position requests through EpisodeSelectedCallback.
 */
public abstract class SlidingUpMusicPanelActivity extends AdActivity implements
        SlidingUpPanelLayout.PanelSlideListener, EpisodeSelectedCallback, View.OnTouchListener {

    /**
     * Start position stored by PlayEpisodeAtPosition and used by PlayEpisodeAtPos.
     */
    int playPosition;

    public LinearLayout llBottomSmallSlideUp;
    ImageView imgBottomSmallSlideUp;
    TextView tvAlbumBottomSlideUp, tvTrackBottomSlideUp, tvTotalDuration, tvPlayingDuration, tvTrackBottomFullSlideUp,
            tvAlbumBottomFullSlideUp;
    LottieAnimationView animationSlideFullView;
    ImageButton butPlaySlideSmall, butPauseSlideSmall, butPlaySlideFull, butPauseSlideFull;
    ImageView imgBottomFullSlideUp;

    public SlidingUpPanelLayout slpLayout;
    LinearLayout ll_seekbar, ll_live;
    RelativeLayout rlAudioBlockSlideSmall, rlAudioBlockSlideFull;

    MediaBrowserCompat mMediaBrowser;
    private CastContext mCastContext;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastSession mCastSession;
    /**
     * Id of the last episode or video started from here; while it is 0 the share button stays
     * hidden, both in onCreate and when the panel expands.
     */
    int mediaId = 0;
    /**
     * Title of the last episode or video started from here, used as the subject line of the share
     * text.
     */
    String title = "";
    SeekBar skbAudio, sbVolume;
    public AudioServiceBroadcastReceiver audioServiceBroadcastReceiver;
    /**
     * Station whose live data is polled; an empty or null value means no poll is scheduled.
     */
    String stationId = "";

    /* ---------------------------------- live station updates -------------------------------------- */
    SyncStation syncStation;
    /**
     * Created with the activity, so SyncData runs on the thread that built it; onDestroy removes
     * pending runs from it.
     */
    private Handler mHandler = new Handler();
    private DataService service = new DataService();
    /**
     * Stored by PlayEpisodeAtPosition together with playPosition.
     */
    boolean isLastPlayed = false;

    /**
     * 1000 * 60 * 1 = 60000 ms between live-data polls.
     */
    private static final int INTERVAL_MILLI = 1000 * 60 * 1; // 60 seconds

    AppCompatImageView ivShare;

    /**
     * Called from onPanelSlide with each offset, before this class toggles the small bar.
     */
    abstract protected void onPanelChanged(float slideOffset);

    /**
     * Called after each non-null playback state change reported by the media controller.
     */
    public abstract void adapterNotifyDataSetChanged();

    /**
     * Called when the panel refreshes with a service present and after each play or pause click.
     */
    public abstract void onPlayingDataChange();

    protected abstract void smoothScrollToMedia(Media media);

    protected abstract void setCurrentMedia(Media media);

    /**
     * Receives the title and artist parsed from each successful live poll.
     */
    protected abstract void updateLiveStationData(String title, String artist);

    /**
     * Its result becomes the activity's view in onCreate, before any findViewById runs.
     */
    public abstract View createContentView();

    @Override
    public void setContentView(int viewId) {

        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(viewId, null);

    }

    /**
     * Inflates the panel layout and inflates the given layout into its fragmentBottomContainer,
     * attaching it there, so a subclass can return the result from createContentView.
     */
    protected View wrapSlidingMusicPanel(int actualContentViewId) {
        View wrappedContent = getLayoutInflater().inflate(R.layout.bottom_slideup_view, null);

        ViewGroup actualContentWrapper = wrappedContent
                .findViewById(R.id.fragmentBottomContainer);
        getLayoutInflater().inflate(actualContentViewId, actualContentWrapper);

        return wrappedContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: initialization looks up the panel views inside this content.
        setContentView(createContentView());
        initialization();
        initAudioManager();
        clickListener();
        setupCastListener();
        // Set here because onResume and onPause use mCastContext to add and remove the session
        // listener; the current session, if any, decides whether playback is cast.
        mCastContext = CastContext.getSharedInstance(this);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        // On a fresh instance mediaId is still 0, so the share button starts hidden.
        if (mediaId == 0) {
            ivShare.setVisibility(View.GONE);
        }
    }

    private void hideShareButton() {
    }

    /**
     * The MediaBrowser is only built here; onStart connects it and mConnectionCallbacks attaches
     * the controller once connected.
     */
    private void initialization() {
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, AudioService.class),
                mConnectionCallbacks, null);

        rlAudioBlockSlideSmall = findViewById(R.id.rlAudioBlockSlideSmall);
        rlAudioBlockSlideFull = findViewById(R.id.rlAudioBlockSlideFull);
        sbVolume = findViewById(R.id.sbVolumeSlideUp);
        // Makes hardware volume keys act on the music stream that sbVolume shows.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        animationSlideFullView = findViewById(R.id.animation_slide_full_view);
        butPauseSlideFull = findViewById(R.id.butPauseSlideFull);
        butPauseSlideSmall = findViewById(R.id.butPauseSlideSmall);
        butPlaySlideFull = findViewById(R.id.butPlaySlideFull);
        butPlaySlideSmall = findViewById(R.id.butPlaySlideSmall);
        tvTotalDuration = findViewById(R.id.tvTotalDuration);
        skbAudio = findViewById(R.id.skbAudio);
        tvPlayingDuration = findViewById(R.id.tvPlayingDuration);
        slpLayout = findViewById(R.id.slpLayout);
        ivShare = findViewById(R.id.ivShare);
        // This activity receives slide, collapse and expand events from the panel.
        slpLayout.setPanelSlideListener(this);

        llBottomSmallSlideUp = findViewById(R.id.llBottomSmallSlideUp);
        ll_seekbar = findViewById(R.id.ll_seekbar);
        ll_live = findViewById(R.id.ll_live);
        imgBottomSmallSlideUp = findViewById(R.id.imgBottommSmallSlideUp);
        tvAlbumBottomSlideUp = findViewById(R.id.tvAlbumBottomSlideUp);
        tvTrackBottomSlideUp = findViewById(R.id.tvTrackBottomSlideUp);

        imgBottomFullSlideUp = findViewById(R.id.imgBottomFullSlideUp);
        tvAlbumBottomFullSlideUp = findViewById(R.id.tvAlbumBottomFullSlideUp);
        tvTrackBottomFullSlideUp = findViewById(R.id.tvTrackBottomFullSlideUp);
        // Touches on the audio bar seek the player through onTouch.
        skbAudio.setOnTouchListener(this);

    }

    private AudioManager audioManager = null;

    /**
     * The volume bar's range is the music stream's maximum, and its position starts at the current
     * volume. Each progress change writes the volume with no flags; this also runs when
     * dispatchKeyEvent sets the progress after a key press, writing back the same level. A failure
     * is printed and leaves the bar unbound.
     */
    private void initAudioManager() {
        try {
            audioManager =
                    (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            sbVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean
                        fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Returning false bypasses super and leaves the key unconsumed, so the system still
                // changes the music stream volume on key down; the seek bar is synced on key up.
                if (action == KeyEvent.ACTION_UP) {
                    sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                return false;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Both play buttons and both pause buttons share one handler each, so the small bar and full
     * view act the same.
     */
    private void clickListener() {
        butPlaySlideFull.setOnClickListener(view -> clickPlaySlideUpButton());

        butPauseSlideFull.setOnClickListener(view -> clickPauseSlideUpButton());

        butPlaySlideSmall.setOnClickListener(view -> clickPlaySlideUpButton());
        butPauseSlideSmall.setOnClickListener(view -> clickPauseSlideUpButton());
        // The lambda reads mediaId when tapped, so the link names the item started most recently.
        ivShare.setOnClickListener(view -> loadShare("https://share.example/audio/" + mediaId));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop disconnects the browser, so each start reconnects it; the check skips a browser
        // still connected.
        if (mMediaBrowser != null && !mMediaBrowser.isConnected()) {
            mMediaBrowser.connect();
        }
    }

    /**
     * Unregisters the controller callback, disconnects the browser and unregisters the receiver,
     * then nulls it so the next onResume registers a fresh one. A failure at any step is printed
     * and skips the steps after it.
     */
    @Override
    public void onStop() {
        super.onStop();

        try {
            if (MediaControllerCompat.getMediaController(SlidingUpMusicPanelActivity.this) != null) {
                MediaControllerCompat.getMediaController(SlidingUpMusicPanelActivity.this)
                        .unregisterCallback(controllerCallback);
            }

            if (mMediaBrowser.isConnected()) {
                mMediaBrowser.disconnect();
            }

            unregisterReceiver(audioServiceBroadcastReceiver);
            audioServiceBroadcastReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On connection, builds a controller from the service's session token, attaches it to this
     * activity and registers controllerCallback; until this runs, the getMediaController() checks
     * below skip the calls that need a controller.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallbacks =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        MediaSessionCompat.Token token = mMediaBrowser.getSessionToken();

                        MediaControllerCompat mediaController =
                                new MediaControllerCompat(SlidingUpMusicPanelActivity.this, token);
                        MediaControllerCompat.setMediaController(SlidingUpMusicPanelActivity.this, mediaController);
                        mediaController.registerCallback(controllerCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConnectionSuspended() {
                }

                @Override
                public void onConnectionFailed() {
                }
            };

    /**
     * Maps PLAYING to isPlaying true and PAUSED to false on the active service; any other state
     * leaves the flag as is, yet the adapter is still told to refresh.
     */
    MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {

                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    if (state == null) {
                        return;
                    }
                    switch (state.getState()) {
                        case PlaybackStateCompat.STATE_PLAYING: {
                            AudioService.activeService.isPlaying = true;
                            break;
                        }
                        case PlaybackStateCompat.STATE_PAUSED: {
                            AudioService.activeService.isPlaying = false;
                            break;
                        }
                    }
                    adapterNotifyDataSetChanged();
                }
            };

    @Override
    protected void onDestroy() {
        // Stops the poll chain, since each SyncData run posts the next one.
        mHandler.removeCallbacks(SyncData);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so session starts and ends are tracked only while
        // resumed.
        mCastContext.getSessionManager()
                .addSessionManagerListener(mSessionManagerListener, CastSession.class);
        try {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // Redraws the panel from the service's current state before broadcasts start arriving.
            checkSlideUpMediaPanel();
            // A fresh receiver is registered on the first resume after creation or onStop for all
            // three service actions, and is unregistered in onStop.
            if (audioServiceBroadcastReceiver == null) {
                audioServiceBroadcastReceiver = new AudioServiceBroadcastReceiver();

                registerReceiver(audioServiceBroadcastReceiver, new IntentFilter(AudioService.NOW_PLAYING_DATA_CHANGED));
                registerReceiver(audioServiceBroadcastReceiver, new IntentFilter(AudioService.PLAY_STATE_CHANGED));
                registerReceiver(audioServiceBroadcastReceiver, new IntentFilter(AudioService.STREAM_LOAD_FAILED));
            }

            // Posts the first poll one minute later; SyncData then reposts itself.
            if (stationId != null && !stationId.isEmpty()) {
                mHandler.postDelayed(SyncData, INTERVAL_MILLI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each run fetches live data and schedules the next run another 60000 ms later; only onDestroy
     * removes it.
     */
    Runnable SyncData = new Runnable() {
        public void run() {
            loadSyncStations(service);
            mHandler.postDelayed(SyncData, INTERVAL_MILLI);
        }
    };

    /**
     * Fetches all sync stations, stores them in DataManager and picks the one matching stationId.
     * Its first now-playing entry is parsed into NowPlayingData, whose title and artist overwrite
     * the active station's title and category before the station is set again as the current
     * playable. The panel text and the subclass hook then get the same pair. Responses that are
     * not DataResponse, or that carry no data, change nothing.
     */
    private void loadSyncStations(DataService service) {
        service.getSyncStations(new IServiceCallback() {
            @SuppressWarnings("all")
            public void completion(ServiceResponse response) {
                if (response instanceof DataResponse) {
                    DataResponse dataResponse = (DataResponse) response;
                    if (dataResponse.getData() != null) {
                        ArrayList<SyncStation> syncStations =
                                new ArrayList<>(dataResponse.getData());
                        DataManager.getInstance().setSyncStations(syncStations);
                        syncStation = DataManager.getInstance().getSyncStation(stationId);

                        if (syncStation != null && syncStation.getNowPlaying() != null && !syncStation.getNowPlaying().isEmpty()) {
                            // Uses the first element in the collection's iteration order as the
                            // raw now-playing string.
                            NowPlayingData nowplaying = new NowPlayingData((String) syncStation.getNowPlaying().toArray()[0]);

                            if (AudioService.activeService != null && AudioService.activeService.currentStation != null) {
                                AudioService.activeService.currentStation.setTitle(nowplaying.getTitle());
                                AudioService.activeService.currentStation.setVokalCategory(nowplaying.getArtist());
                                AudioService.activeService.setCurrentPlayable(AudioService.activeService.currentStation);
                            }

                            // An empty image makes updateAudioDetails keep the current artwork.
                            updateAudioDetails(nowplaying.getTitle(), nowplaying.getArtist(), "");
                            updateLiveStationData(nowplaying.getTitle(), nowplaying.getArtist());
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the polled station and, when non-empty, posts a poll a minute later; a null or empty id
     * is stored but schedules nothing.
     */
    public void updateLiveData(String stationId) {
        this.stationId = stationId;
        if (stationId != null && !stationId.isEmpty()) {
            mHandler.postDelayed(SyncData, INTERVAL_MILLI);
        }
    }

    // SlidingPanel Methods 
    public class AudioServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent == null || intent.getAction() == null)
                return;
            // Data and play-state changes both redraw the whole panel; a load failure only shows
            // the dialog.
            if (intent.getAction().equals(AudioService.NOW_PLAYING_DATA_CHANGED)) {
                updateSlideUpUI();
            } else if (intent.getAction().equals(AudioService.PLAY_STATE_CHANGED)) {
                updateSlideUpUI();
            } else if (intent.getAction().equals(AudioService.STREAM_LOAD_FAILED)) {
                showStreamLoadErrorDialog();
            }
        }
    }

    @SuppressWarnings("all")
    private void showStreamLoadErrorDialog() {


        // Pressing OK marks the service as not playing and stops it through stopAudio, which also
        // redraws the panel.
        AlertDialog.Builder builder = new AlertDialog.Builder(SlidingUpMusicPanelActivity.this);

        builder.setTitle(R.string.error)
                .setMessage(R.string.stream_load_error).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            AudioService.activeService.isPlaying = false;
            stopAudio();
        })
                .show();
    }

    /**
     * With no active service the panel is hidden if shown; otherwise the subclass is notified
     * first and the panel is refilled.
     */
    public void checkSlideUpMediaPanel() {

        if (AudioService.activeService == null) {
            if (!slpLayout.isPanelHidden())
                slpLayout.hidePanel();
        } else {
            onPlayingDataChange();
            updateSlideUpMediaData();
        }

    }

    /**
     * An episode in currentMedia wins over a station; with neither, the panel is hidden. For an
     * episode with a player, session metadata supplies the text: an empty title falls back to the
     * episode's own title and show id, and a title with a subtitle is used with leading whitespace
     * removed. A non-empty title with a null subtitle changes no text. Without a player, the
     * episode's fields are used.
     */
    public void updateSlideUpMediaData() {

        if (AudioService.activeService.currentMedia != null) {
            setSeekBarUpdates();
            slpLayout.showPanel(mCastSession);
            if (AudioService.activeService.player != null) {
                MediaDescriptionCompat currentMediaData = AudioService.activeService.getCurrentMediaData();
                if (currentMediaData != null && currentMediaData.getTitle() != null) {

                    if (currentMediaData.getTitle().toString().isEmpty()) {
                        setUpSlideUpData(AudioService.activeService.currentMedia.getTitle(), AudioService.activeService.currentMedia.getShowId(),
                                AudioService.activeService.currentMedia.getImage(), AudioService.activeService.currentMedia.getDuration());
                    } else if (currentMediaData.getSubtitle() != null) {
                        // The pattern only strips leading whitespace, so "  Ep 4 " becomes "Ep 4
                        // ".
                        setUpSlideUpData(currentMediaData.getTitle().toString().replaceFirst("^\\s*", ""),
                                currentMediaData.getSubtitle().toString(), AudioService.activeService.currentMedia.getImage(),
                                AudioService.activeService.currentMedia.getDuration());
                    }
                }
            } else {
                setUpSlideUpData(AudioService.activeService.currentMedia.getTitle(), AudioService.activeService.currentMedia.getShowId(),
                        AudioService.activeService.currentMedia.getImage(), AudioService.activeService.currentMedia.getDuration());
            }
        } else if (AudioService.activeService.currentStation != null) {
            // A station has no duration, so the default_value string fills the duration slot, and
            // the elapsed time is reset to it below; both branches pass the same values.
            slpLayout.showPanel(mCastSession);
            if (AudioService.activeService.player != null) {
                setUpSlideUpData(AudioService.activeService.currentStation.getTitle(),
                        AudioService.activeService.currentStation.getVokalCategory(), AudioService.activeService.currentStation.getImage(),
                        getResources().getString(R.string.default_value));
            } else {
                setUpSlideUpData(AudioService.activeService.currentStation.getTitle(),
                        AudioService.activeService.currentStation.getVokalCategory(), AudioService.activeService.currentStation.getImage(),
                        getResources().getString(R.string.default_value));
            }
            tvPlayingDuration.setText(R.string.default_value);
        } else {
            if (!slpLayout.isPanelHidden())
                slpLayout.hidePanel();
        }
    }

    /**
     * Player times are in milliseconds and are shown as whole seconds. The total is rewritten only
     * when the shown total differs from the default_value string, so a placeholder set for a
     * station stays. Progress is position over duration as a percent: 45000 of 180000 gives 0.25,
     * so 25. A zero duration gives NaN, cast to 0, or Infinity, cast to Integer.MAX_VALUE, which
     * the bar clamps to its maximum.
     */
    private void setSeekBarUpdates() {
        if (AudioService.activeService.player != null) {
            if (!tvTotalDuration.getText().toString().equalsIgnoreCase(getResources().getString(R.string.default_value)))
                tvTotalDuration.setText(updateDurationToTimeStamp(AudioService.activeService.player.getDuration() / 1000));
            int progress = (int) (((float) AudioService.activeService.player.getCurrentPosition() / (float) AudioService.activeService.player.getDuration()) * 100);
            skbAudio.setProgress(progress);
            tvPlayingDuration.setText(updateDurationToTimeStamp(AudioService.activeService.player.getCurrentPosition() / 1000));
        } else if (AudioService.activeService.currentStation != null) {
            tvPlayingDuration.setText(getResources().getString(R.string.default_value));
        }
    }

    /**
     * Episodes show the seek bar and stations the live block. New text is applied only when the
     * title differs, ignoring case, from the one shown and is neither the loading nor the
     * track-failure string nor empty. Otherwise an empty panel is filled from the station first,
     * then the episode, and a filled panel keeps its text. The buttons are refreshed last in every
     * case.
     */
    private void setUpSlideUpData(String title, String artistName, String image, String duration) {

        if (AudioService.activeService.currentMedia != null) {
            skbAudio.setVisibility(View.VISIBLE);
            ll_seekbar.setVisibility(View.VISIBLE);
            ll_live.setVisibility(View.GONE);
        } else {
            skbAudio.setVisibility(View.GONE);
            ll_seekbar.setVisibility(View.GONE);
            ll_live.setVisibility(View.VISIBLE);
        }

        if (!tvAlbumBottomSlideUp.getText().toString().equalsIgnoreCase(title) && !title.equalsIgnoreCase(getString(R.string.loading)) && !title.equalsIgnoreCase(getString(R.string.track_data_failed)) && !title.isEmpty()) {
            setAudioDetails(title, artistName, image, duration);
        } else {
            if (tvAlbumBottomSlideUp.getText().toString().isEmpty()) {
                if (AudioService.activeService.currentStation != null) {
                    setAudioDetails(AudioService.activeService.currentStation.getTitle(),
                            AudioService.activeService.currentStation.getVokalCategory(), AudioService.activeService.currentStation.getImage(),
                            getResources().getString(R.string.default_value));
                } else if (AudioService.activeService.currentMedia != null) {
                    setAudioDetails(AudioService.activeService.currentMedia.getTitle(),
                            AudioService.activeService.currentMedia.getShowId(), AudioService.activeService.currentMedia.getImage(),
                            AudioService.activeService.currentMedia.getDuration());
                }
            }
        }
        setPlayerButton();
    }

    /**
     * Hyphens become spaces before capitalizing, so "late-night talk" shows as "Late Night Talk".
     * A duration without a colon shows the default_value string, so "1800" is replaced while
     * "00:30:00" is kept. Stations get a full bar with maximum 1 and progress 1; episodes get a
     * maximum of 99.
     */
    private void setAudioDetails(String title, String subTitle, String image, String duration) {
        tvAlbumBottomSlideUp.setText(title);

        subTitle = capitalize(subTitle.replace("-", " "));
        tvTrackBottomSlideUp.setText(subTitle);

        Glide.with(getApplicationContext()).load(image).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgBottomSmallSlideUp);

        tvAlbumBottomFullSlideUp.setText(title);
        tvTrackBottomFullSlideUp.setText(subTitle);
        tvTotalDuration.setText(!duration.contains(":") ? getResources().getString(R.string.default_value) : duration);

        if (AudioService.activeService.currentStation != null) {
            skbAudio.setMax(1);
            skbAudio.setProgress(1);
        } else
            skbAudio.setMax(99);

        Glide.with(getApplicationContext()).load(image).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgBottomFullSlideUp);
    }

    /**
     * Same text and bar handling as setAudioDetails, but the duration text is untouched and a null
     * or empty image keeps the current artwork in both views, as the live poll relies on.
     */
    public void updateAudioDetails(String title, String subTitle, String image) {
        tvAlbumBottomSlideUp.setText(title);

        subTitle = capitalize(subTitle.replace("-", " "));
        tvTrackBottomSlideUp.setText(subTitle);

        if (image != null && !image.isEmpty())
            Glide.with(getApplicationContext()).load(image).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgBottomSmallSlideUp);

        tvAlbumBottomFullSlideUp.setText(title);
        tvTrackBottomFullSlideUp.setText(subTitle);

        if (AudioService.activeService.currentStation != null) {
            skbAudio.setMax(1);
            skbAudio.setProgress(1);
        } else
            skbAudio.setMax(99);

        if (image != null && !image.isEmpty())
            Glide.with(getApplicationContext()).load(image).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imgBottomFullSlideUp);
    }

    /**
     * Each run of ASCII letters gets its first letter upper case and the rest lower case; other
     * characters pass through. "ROCK&roll 90s" becomes "Rock&Roll 90S". Letters outside a-z are
     * treated as separators, so "élan" becomes "éLan".
     */
    private String capitalize(String capString) {
        StringBuffer capBuffer = new StringBuffer();
        Matcher capMatcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(capString);
        while (capMatcher.find()) {
            capMatcher.appendReplacement(capBuffer, Objects.requireNonNull(capMatcher.group(1)).toUpperCase() + Objects.requireNonNull(capMatcher.group(2)).toLowerCase());
        }

        return capMatcher.appendTail(capBuffer).toString();
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, each padded to two digits. 3725 gives
     * secondsLeft 125, seconds 5, minutes 2 and hours 1, so "01:02:05". Hours are not capped, so
     * 360000 gives "100:00:00".
     */
    private String updateDurationToTimeStamp(int timeInSeconds) {
        int hours;
        int minutes;
        int seconds;

        int secondsLeft;
        secondsLeft = timeInSeconds % 3600;
        seconds = secondsLeft % 60;
        minutes = (int) Math.floor(secondsLeft / 60);
        hours = (int) Math.floor(timeInSeconds / 3600);
        String HH = hours < 10 ? "0" + hours : hours + "";
        String MM = minutes < 10 ? "0" + minutes : minutes + "";
        String SS = seconds < 10 ? "0" + seconds : seconds + "";

        return HH + ":" + MM + ":" + SS;
    }

    /**
     * Episodes show a pause icon and stations a stop icon on the same button; with neither set
     * nothing changes.
     */
    public void setPlayerButton() {
        if (AudioService.activeService.currentMedia != null) {
            butPauseSlideSmall.setImageResource(R.drawable.pause);

            butPauseSlideFull.setImageResource(R.drawable.pause);
            updateSlideUpPlayerButtons();
        } else if (AudioService.activeService.currentStation != null) {
            butPauseSlideSmall.setImageResource(R.drawable.stop);
            butPauseSlideFull.setImageResource(R.drawable.stop);

            updateSlideUpPlayerButtons();
        }
    }

    private void updateSlideUpPlayerButtons() {
        // Playing shows the pause button and the full view's animation and hides play; not playing
        // does the reverse.
        if (AudioService.activeService.isPlaying) {
            butPauseSlideSmall.setVisibility(View.VISIBLE);
            butPlaySlideSmall.setVisibility(View.GONE);

            animationSlideFullView.setVisibility(View.VISIBLE);
            butPauseSlideFull.setVisibility(View.VISIBLE);
            butPlaySlideFull.setVisibility(View.GONE);
        } else {
            butPauseSlideSmall.setVisibility(View.GONE);
            butPlaySlideSmall.setVisibility(View.VISIBLE);

            animationSlideFullView.setVisibility(View.GONE);
            butPauseSlideFull.setVisibility(View.GONE);
            butPlaySlideFull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isPlaying is cleared before the service call so the buttons switch at once. An episode
     * pauses through StopEpisode and a station through pauseAudio; with neither set, nothing
     * happens.
     */
    private void clickPauseSlideUpButton() {
        if (AudioService.activeService.currentMedia != null) {
            AudioService.activeService.isPlaying = false;
            setPlayerButton();
            StopEpisode(AudioService.activeService.currentMedia);
            onPlayingDataChange();
        } else if (AudioService.activeService.currentStation != null) {
            AudioService.activeService.isPlaying = false;
            setPlayerButton();
            pauseAudio();
            onPlayingDataChange();
        }
    }

    /**
     * An episode goes through PlayEpisodeAtPos, which resumes from the paused position or the
     * stored start position; a station restarts through startRadioAudio without changing the poll.
     */
    private void clickPlaySlideUpButton() {
        if (AudioService.activeService.currentMedia != null) {
            AudioService.activeService.isPlaying = true;
            setPlayerButton();
            PlayEpisodeAtPos(AudioService.activeService.currentMedia);
            onPlayingDataChange();
        } else if (AudioService.activeService.currentStation != null) {
            AudioService.activeService.isPlaying = true;
            setPlayerButton();
            startRadioAudio();
            onPlayingDataChange();
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        onPanelChanged(slideOffset);
        // The gap between 0.1 and 0.9 keeps the last state, so at 0.5 the small bar stays as it
        // was.
        if (slideOffset > 0.9) {
            llBottomSmallSlideUp.setVisibility(View.GONE);
        } else if (slideOffset < 0.1) {
            llBottomSmallSlideUp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPanelCollapsed(View panel) {
        ivShare.setVisibility(View.GONE);

    }

    @Override
    public void onPanelExpanded(View panel) {
        // The share button only appears for an expanded panel after an item with a non-zero id was
        // started.
        if (mediaId != 0) {
            ivShare.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View panel) {

    }

    /**
     * On every touch event on the audio bar while the player is playing, the bar's percent
     * progress is turned into a seek position. Returning false lets the SeekBar still handle the
     * touch itself, and since this listener runs before it, the progress read is the one from the
     * previous event. With a duration of 180000 ms and progress 25, (180000 / 100) * 25 = 45000
     * ms. A failure, such as a missing player, is printed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.skbAudio) {
            try {
                if (AudioService.activeService.player.isPlaying()) {
                    int seekRatio = ((SeekBar) view).getProgress();

                    int mediaDuration = AudioService.activeService.player.getDuration();

                    int seekPosition = (mediaDuration / 100) * seekRatio;

                    AudioService.activeService.player.seekTo(seekPosition);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /*-------------------------------------- Audio Functional Methods --------------------------------------------*/
    @Override
    public void PlayEpisode(Media media) {

        tvPlayingDuration.setText(getResources().getString(R.string.default_value));
        skbAudio.setProgress(0);
        AudioService.activeService.isPlaying = true;
        AudioService.activeService.currentMedia = media;

        if (media.getAudio() != null) {
            mediaId = media.getMediaId();
            title = media.getTitle();

            if (mCastSession != null) {
                loadRemoteMedia(0, true, media.getAudio(), media.getDescription(), media.getDuration(), media.getTitle(), media.getImage());
            } else {
                startAudio();
            }

        }
    }


    private void PlayEpisodeAtPos(Media media) {
        tvPlayingDuration.setText(getResources().getString(R.string.default_value));
        AudioService.activeService.isPlaying = true;
        AudioService.activeService.currentMedia = media;

        if (media.getAudio() != null) {
            mediaId = media.getMediaId();
            title = media.getTitle();
            // Goes on where the paused player stopped, else from playPosition, which
            // PlayEpisodeAtPosition stored, both when casting and when playing locally.
            int position = playPosition;
            if (AudioService.activeService.isPaused() && AudioService.activeService.player != null) {
                position = AudioService.activeService.player.getCurrentPosition();
            }
            if (mCastSession != null) {
                loadRemoteMedia(position, true, media.getAudio(), media.getDescription(), media.getDuration(), media.getTitle(), media.getImage());
            } else
                startAudioFromPosition(position, media);
        }
    }

    /**
     * Starts nothing: it records the position and flag for PlayEpisodeAtPos, marks the service not
     * playing, makes this the current episode and pauses the service.
     */
    @Override
    public void PlayEpisodeAtPosition(Media media, int position, boolean isLastPlayed) {

        this.isLastPlayed = isLastPlayed;
        this.playPosition = position;
        AudioService.activeService.isPlaying = false;
        AudioService.activeService.currentMedia = media;
        AudioService.activeService.pause();
    }

    @Override
    public void StopEpisode(Media media) {
        // Pauses rather than stops, so a later start finds the same episode paused and resumes it.
        pauseAudio();
    }

    @Override
    public void PlayVideo(Media media) {
        startVideo(media);
    }

    /**
     * Stops a station or pauses an episode first. A video URL is then cast from 0 when a Cast
     * session exists, or opened in VideoActivity with an empty VIDEO_TYPE and the id as a string.
     * A null media or one without video only halts the audio.
     */
    public void startVideo(Media media) {

        if (AudioService.activeService.currentStation != null) {
            stopAudio();
        } else if (AudioService.activeService.currentMedia != null) {
            pauseAudio();
        }
        if (media != null && media.getVideo() != null) {
            mediaId = media.getMediaId();
            title = media.getTitle();
            if (mCastSession != null) {
                loadRemoteMedia(0, true, media.getVideo(), media.getDescription(), media.getDuration(), media.getTitle(), media.getImage());
            } else {
                Intent videoIntent = new Intent(this, VideoActivity.class);
                videoIntent.putExtra("VIDEO_URI", media.getVideo());
                videoIntent.putExtra("VIDEO_TYPE", "");
                videoIntent.putExtra("VIDEO_ID", String.valueOf(media.getMediaId()));
                startActivity(videoIntent);
            }
        }
    }

    /**
     * Halts audio as startVideo does, then always opens VideoActivity locally with type "tv". A
     * missing station or empty stream opens a fixed fallback video with an empty id.
     */
    public void startLiveStreamingNew(Station station) {

        if (AudioService.activeService.currentStation != null) {
            stopAudio();
        } else if (AudioService.activeService.currentMedia != null) {
            pauseAudio();
        }

        if (station != null && station.getStream() != null && !station.getStream().isEmpty()) {
            Intent videoIntent = new Intent(this, VideoActivity.class);
            videoIntent.putExtra("VIDEO_URI", station.getStream());
            videoIntent.putExtra("VIDEO_TYPE", "tv");
            videoIntent.putExtra("VIDEO_ID", station.getId());
            startActivity(videoIntent);
        } else {
            Intent videoIntent = new Intent(this, VideoActivity.class);
            videoIntent.putExtra("VIDEO_URI", "https://media.example/video/promo.mp4");
            videoIntent.putExtra("VIDEO_TYPE", "tv");
            videoIntent.putExtra("VIDEO_ID", "");
            startActivity(videoIntent);
        }

    }

    private void startAudio() {

        // Stopping a station and clearing currentStation makes the panel treat the episode as
        // current.
        if (AudioService.activeService.currentStation != null) {
            AudioService.activeService.stop();
        }

        AudioService.activeService.currentStation = null;
        // There are three cases. A paused copy of this episode resumes. A different current item
        // stops the one that plays, resets and plays from the URI, but only once the media
        // controller is connected. A stopped copy of this episode clears the completion flag and
        // plays again.
        if (AudioService.activeService.isPaused() && AudioService.activeService.currentMedia.equals(AudioService.activeService.getCurrentPlayable())) {
            AudioService.activeService.resume();
            updateSlideUpUI();
        } else if (!AudioService.activeService.currentMedia.equals(AudioService.activeService.getCurrentPlayable())) {

            if (getMediaController() != null) {
                AudioService.activeService.setCurrentPlayable(null);
                AudioService.activeService.stop();
                setAudioEpisodeData();
            }

        } else if (!AudioService.activeService.isPlaying()) {
            // Clearing the completion flag keeps updateSlideUpUI from stopping the replay straight
            // away.
            AudioService.activeService.isMediaCompleted = false;
            setAudioEpisodeData();
        }
    }

    /**
     * Skips the media controller and asks the service to start the episode at the given position
     * in milliseconds; the completion flag is cleared so the redraw does not stop it.
     */
    private void startAudioFromPosition(int position, Media media) {
        if (AudioService.activeService.currentStation != null) {
            AudioService.activeService.stop();
        }

        AudioService.activeService.currentStation = null;
        AudioService.activeService.isMediaCompleted = false;
        AudioService.activeService.isPlaying = true;
        AudioService.activeService.currentMedia = media;
        AudioService.activeService.callStartMedia(position);

        updateSlideUpUI();
    }

    /**
     * Sets the episode as the current playable before playing its URI, so the next startAudio sees
     * it as the same item. Needs a non-null getMediaController().
     */
    private void setAudioEpisodeData() {
        AudioService.activeService.setCurrentPlayable(AudioService.activeService.currentMedia);
        getMediaController().getTransportControls().playFromUri(Uri.parse(AudioService.activeService.currentMedia.getAudio()), null);
        updateSlideUpUI();
    }

    /**
     * Starts the minute poll for a non-empty id, then follows the same three cases as startAudio
     * for the current station, which must not be null: resume a paused copy, restart a different
     * item once a controller is connected, or replay a stopped copy.
     */
    public void startRadioAudio(String stationId) {
        this.stationId = stationId;
        if (stationId != null && !stationId.isEmpty()) {
            mHandler.postDelayed(SyncData, INTERVAL_MILLI);
        }
        if (AudioService.activeService.currentMedia != null) {
            AudioService.activeService.stop();
        }

        AudioService.activeService.currentMedia = null;
        if (AudioService.activeService.isPaused() && AudioService.activeService.currentStation.equals(AudioService.activeService.getCurrentPlayable())) {
            AudioService.activeService.resume();
        } else if (!AudioService.activeService.currentStation.equals(AudioService.activeService.getCurrentPlayable())) {
            if (getMediaController() != null) {
                AudioService.activeService.setCurrentPlayable(null);
                AudioService.activeService.stop();
                setStationData();
            }
        } else if (!AudioService.activeService.isPlaying()) {
            setStationData();
        }

    }

    /**
     * Same three cases as the overload but leaves stationId and the poll untouched; the play
     * button uses it.
     */
    public void startRadioAudio() {
        if (AudioService.activeService.currentMedia != null) {
            AudioService.activeService.stop();
        }

        AudioService.activeService.currentMedia = null;
        if (AudioService.activeService.isPaused() && AudioService.activeService.currentStation.equals(AudioService.activeService.getCurrentPlayable())) {
            AudioService.activeService.resume();
        } else if (!AudioService.activeService.currentStation.equals(AudioService.activeService.getCurrentPlayable())) {
            if (getMediaController() != null) {
                AudioService.activeService.setCurrentPlayable(null);
                AudioService.activeService.stop();
                setStationData();
            }
        } else if (!AudioService.activeService.isPlaying()) {
            setStationData();
        }

    }

    /**
     * Marks the station as current playable, plays its stream URI through the controller, which
     * must be non-null, and redraws the panel.
     */
    public void setStationData() {
        AudioService.activeService.setCurrentPlayable(AudioService.activeService.currentStation);
        getMediaController().getTransportControls().playFromUri(Uri.parse(AudioService.activeService.currentStation.getStream()), null);
        updateSlideUpUI();
    }

    /**
     * Clearing the current playable makes the next start take the different-item path and reload
     * from the URI. The stop goes through the controller only when one is attached; the panel is
     * redrawn either way.
     */
    public void stopAudio() {
        AudioService.activeService.isPlaying = false;
        AudioService.activeService.setCurrentPlayable(null);
        if (getMediaController() != null) {
            getMediaController().getTransportControls().stop();
        }
        updateSlideUpUI();

    }

    public void pauseAudio() {
        // When the playing item is an episode, it becomes currentMedia again so a later play
        // resumes that episode; a station leaves the fields as they are.
        if (AudioService.activeService.getCurrentPlayable() != null && AudioService.activeService.getCurrentPlayable() instanceof Media) {
            AudioService.activeService.currentMedia = (Media) AudioService.activeService.getCurrentPlayable();
        }
        if (getMediaController() != null) {
            getMediaController().getTransportControls().pause();
        }
        updateSlideUpUI();
    }

    public void updateSlideUpUI() {
        // isMediaCompleted is a Boolean that may be null. When it is true, playback is marked
        // stopped, the bar and elapsed time are reset and the service is stopped before the panel
        // is redrawn.
        if (AudioService.activeService.isMediaCompleted != null && AudioService.activeService.isMediaCompleted) {
            AudioService.activeService.isPlaying = false;
            skbAudio.setProgress(0);
            tvPlayingDuration.setText(R.string.default_value);
            AudioService.activeService.stop();
        }
        checkSlideUpMediaPanel();
    }


    // Chromecast methods

    private void setupCastListener() {
        // Only tracks the current session: a start or resume stores it, and an end or a failed
        // start or resume clears it; other events are ignored. A non-null session sends the next
        // episode or video to the Cast device instead of local playback.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
            }

            private void onApplicationDisconnected() {
                mCastSession = null;
            }
        };
    }

    /**
     * Does nothing without a session or remote client. Otherwise it loads the item with the given
     * autoplay flag and start time in milliseconds.
     */
    private void loadRemoteMedia(long position, boolean autoPlay, String audio, String description, String duration, String title, String image) {
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // Each load registers a new callback, and each one opens ExpandedControlsActivity on its
        // first status update and then unregisters itself.
        remoteMediaClient.registerCallback(getCallback(remoteMediaClient));

        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(buildMediaInfo(audio, description, duration, title, image))
                .setAutoplay(autoPlay)
                .setCurrentTime(position).build());
    }

    private RemoteMediaClient.Callback getCallback(RemoteMediaClient remoteMediaClient) {
        return new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                Intent intent = new Intent(SlidingUpMusicPanelActivity.this, ExpandedControlsActivity.class);
                startActivity(intent);
                remoteMediaClient.unregisterCallback(this);
            }
        };
    }

    /**
     * The URL is the content id of a buffered stream, with the description as subtitle; the
     * duration argument is not placed in the metadata.
     */
    private MediaInfo buildMediaInfo(String audio, String description, String duration, String title, String image) {
        // Any failure while building is logged and null is returned. A null image adds none.
        try {

            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, description);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
            if (image != null)
                movieMetadata.addImage(new WebImage(Uri.parse(image)));

            return new MediaInfo.Builder(audio)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setMetadata(movieMetadata)
                    .build();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes the registration in onResume.
        mCastContext.getSessionManager().removeSessionManagerListener(
                mSessionManagerListener, CastSession.class);
    }

    /**
     * Shares plain text made of "Check out", the stored title and the link on the next line,
     * through a system chooser.
     */
    private void loadShare(String link) {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Check out " + title + "\n" + link;

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }

}
