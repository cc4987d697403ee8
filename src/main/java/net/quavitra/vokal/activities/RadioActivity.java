/*
 * Shows one station's screen and its playback controls. onCreate finds the station from the
 * intent's id through DataManager, wires the click and volume handlers and starts a sync-station
 * fetch. onStart fills the views, and updateUI then either reflects the current playback or
 * schedules an automatic Play tap. Playback state lives in the static AudioService.activeService,
 * which this activity reads and writes directly. Play starts local audio, sends the stream to a
 * Cast receiver when a session exists, or starts live streaming for tv stations. The shared
 * IsLiveContentPlay preference is cleared on create, pause and destroy.
 */
package net.quavitra.vokal.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import net.quavitra.vokal.R;
import net.quavitra.vokal.casting.ExpandedControlsActivity;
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
import net.quavitra.vokal.slidinguppanel.SlidingUpMusicPanelActivity;
import net.quavitra.vokal.utils.PreferenceUtils;

public class RadioActivity extends SlidingUpMusicPanelActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; the station id is also read again from the intent later,
     * to look up sync data and to start audio.
     */
    public static String RADIO_INTENT_STATION_ID_KEY = "STATION_ID";
    public static String RADIO_INTENT_AUTO_PLAY_KEY = "AUTO_PLAY";

    @BindView(R.id.iv_back)
    AppCompatImageView iv_back;
    @BindView(R.id.stationImage)
    AppCompatImageView stationImage;
    @BindView(R.id.butChat)
    AppCompatImageButton butChat;
    @BindView(R.id.butStore)
    AppCompatImageButton butStore;
    @BindView(R.id.butShare)
    AppCompatImageButton butShare;
    @BindView(R.id.butPlay)
    AppCompatImageButton butPlay;
    /**
     * Bound to the butPause view id; tapping it hides the animation, swaps back to the Play button
     * and pauses audio.
     */
    @BindView(R.id.butPause)
    AppCompatImageButton butStop;
    @BindView(R.id.tvStationName)
    AppCompatTextView tvStationName;
    @BindView(R.id.tvStationCategory)
    AppCompatTextView tvStationCategory;
    @BindView(R.id.tvStationDescription)
    AppCompatTextView tvStationDescription;
    @BindView(R.id.tvOnTheAir)
    AppCompatTextView tvOnTheAir;
    @BindView(R.id.tvSongName)
    AppCompatTextView tvSongName;
    @BindView(R.id.tvArtist)
    AppCompatTextView tvArtist;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.sbVolume)
    SeekBar sbVolume;
    /**
     * Stays null when the id extra is missing or DataManager has no match; setStationUI then
     * returns early and Play ignores taps.
     */
    Station currentStation;
    /**
     * Latest sync record for this station, fetched again from DataManager each time playback is
     * shown as active.
     */
    SyncStation syncStation;
    private AudioManager audioManager = null;
    /**
     * Set in updateUI to the opposite of the service's playing flag while the shown station is the
     * service's current playable.
     */
    private boolean isLoading = false;
    private DataService service;
    /**
     * When non-null, Play sends the stream to the Cast receiver instead of playing it locally.
     */
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private boolean shouldAutoPlay = false;
    /**
     * Static, so all instances share it; set true in onCreate and cleared at the end of updateUI,
     * so the delayed auto-play tap is scheduled on the first updateUI after creation only.
     */
    private static boolean checkFirstTime = false;

    @Override
    protected void updateLiveStationData(String title, String artist) {
        tvSongName.setText(title);
        tvArtist.setText(artist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Clears the flag that blocks a repeated tv live-stream start, so a freshly created screen
        // can start one.
        PreferenceUtils.getInstance().setBooleanExtra(false, "IsLiveContentPlay");
        checkFirstTime = true;
        service = new DataService();
        // The listener has to exist before onResume registers it.
        setupCastListener();
        // Picks up a session that was already connected before this screen opened.
        mCastSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        if (getIntent().hasExtra(RADIO_INTENT_STATION_ID_KEY)) {
            currentStation = DataManager.getInstance().getStation(getIntent().getStringExtra(RADIO_INTENT_STATION_ID_KEY));
        }
        if (getIntent().hasExtra(RADIO_INTENT_AUTO_PLAY_KEY)) {
            shouldAutoPlay = getIntent().getBooleanExtra(RADIO_INTENT_AUTO_PLAY_KEY, false);
        }
        assignUiLogic();
        // Runs asynchronously; its completion stores the list and calls upDateStationData.
        loadSyncStations(service);
        // Hardware volume keys then change the music stream, the same stream the seek bar
        // controls.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void assignUiLogic() {
        butChat.setOnClickListener(this);
        butPlay.setOnClickListener(this);
        butShare.setOnClickListener(this);
        butStore.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // The service's playing flag is cleared before pausing, so a later upDateStationData shows
        // the Play state.
        butStop.setOnClickListener(v -> {
            animationView.setVisibility(View.GONE);
            butStop.setVisibility(View.GONE);
            butPlay.setVisibility(View.VISIBLE);
            AudioService.activeService.isPlaying = false;
            pauseAudio();
        });

        // If getting the audio service or reading the volume throws, the exception is printed and
        // the seek bar is left unconfigured.
        try {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The seek bar maps one to one onto the stream's volume steps; for example, a maximum
            // of 15 gives progress values 0 to 15.
            sbVolume.setMax(maxVolume);
            sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    // Also fires for programmatic changes, such as the key-event re-read; flags 0
                    // sets the volume without showing the system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen brings the labels and play state up to
        // date again.
        setStationUI();
    }

    private void setStationUI() {
        if (currentStation == null)
            return;

        // DiskCacheStrategy.ALL caches both the original and the transformed image on disk.
        Glide.with(this).load(currentStation.getImage()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(stationImage);
        tvStationName.setText(currentStation.getTitle());
        tvStationCategory.setText(currentStation.getVokalCategory());
        tvStationDescription.setText(currentStation.getDescription());
        if (currentStation.getNowPlaying() != null && !currentStation.getNowPlaying().isEmpty()) {
            // Now playing text is "artist-title"; the title keeps any further hyphens
            String[] data = currentStation.getNowPlaying().get(0).split("-", 2);
            // Text with no hyphen gives one part and leaves the labels as they were; for example,
            // "Band-Song-Live" gives artist "Band" and title "Song-Live".
            if (data.length > 1) {
                tvSongName.setText(data[1]);
                tvArtist.setText(data[0]);
            }
        }

        // The chat button is shown only when the chat address is non-empty.
        if (currentStation.getChat() != null && !currentStation.getChat().isEmpty()) {
            butChat.setVisibility(View.VISIBLE);
        } else {
            butChat.setVisibility(View.GONE);
        }

        updateUI();
    }

    private void updateUI() {
        // The station counts as current only when it equals the service's playable; then sync data
        // is fetched again and live data is requested for the intent's id.
        if (AudioService.activeService != null && currentStation != null && AudioService.activeService.getCurrentPlayable() != null && currentStation.equals(AudioService.activeService.getCurrentPlayable())) {
            isLoading = !AudioService.activeService.isPlaying;
            loadSyncStations(service);
            updateLiveData(getIntent().getStringExtra(RADIO_INTENT_STATION_ID_KEY));
        } else {
            // Start playback automatically the first time the screen is shown
            if (checkFirstTime) {
                // After one second, a simulated Play tap runs onClick, which picks tv, Cast or
                // local playback based on the station and the session.
                butPlay.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        butPlay.performClick();
                    }
                }, 1000L);
            }
            animationView.setVisibility(View.GONE);
            butStop.setVisibility(View.GONE);
            butPlay.setVisibility(View.VISIBLE);
        }
        // Runs in both branches and replaces the button visibility just set whenever the service
        // reports playing.
        upDateStationData();
        // Cleared after the check, so later calls from onStart or onPlayingDataChange don't
        // auto-play again.
        checkFirstTime = false;
    }

    /**
     * Copies the service's isPlaying flag into the controls; while playing, it also puts the first
     * sync now-playing entry into the labels, onto the service's station and into the audio
     * details.
     */
    private void upDateStationData() {
        if (AudioService.activeService != null) {
            if (!AudioService.activeService.isPlaying) {
                animationView.setVisibility(View.GONE);
                butStop.setVisibility(View.GONE);
                butPlay.setVisibility(View.VISIBLE);
            } else {
                animationView.setVisibility(View.VISIBLE);
                butStop.setVisibility(View.VISIBLE);
                butPlay.setVisibility(View.GONE);
                tvOnTheAir.setVisibility(View.VISIBLE);
                tvSongName.setVisibility(View.VISIBLE);
                tvArtist.setVisibility(View.VISIBLE);
                // Read again on each call so the result of the latest loadSyncStations is used.
                syncStation = DataManager.getInstance().getSyncStation(getIntent().getStringExtra(RADIO_INTENT_STATION_ID_KEY));
                if (syncStation != null && syncStation.getNowPlaying() != null && !syncStation.getNowPlaying().isEmpty()) {
                    // Only the first now-playing entry is shown.
                    NowPlayingData nowPlayingData = new NowPlayingData((String) syncStation.getNowPlaying().toArray()[0]);
                    tvSongName.setText(nowPlayingData.getTitle());
                    tvArtist.setText(nowPlayingData.getArtist());
                    if (null != AudioService.activeService && null != AudioService.activeService.currentStation) {
                        // The service's station object gets the track title as its title and the
                        // artist as its category, so the playable set next carries the song text.
                        AudioService.activeService.currentStation.setTitle(nowPlayingData.getTitle());
                        AudioService.activeService.currentStation.setVokalCategory(nowPlayingData.getArtist());
                        AudioService.activeService.currentStation.setImage(currentStation.getImage());
                        AudioService.activeService.setCurrentPlayable(AudioService.activeService.currentStation);
                    }

                    // The station image goes along as artwork with the track title and artist.
                    updateAudioDetails(nowPlayingData.getTitle(), nowPlayingData.getArtist(), currentStation.getImage());
                }

            }
        }

    }

    @Override
    public void onBackPressed() {
        // An expanded music panel is collapsed first; only a later back press closes the screen.
        if (slpLayout.isPanelExpanded()) {
            slpLayout.collapsePanel();
        } else {
            finish();
        }
    }

    @Override
    public View createContentView() {
        // The radio layout is wrapped in the sliding music panel provided by the superclass.
        return wrapSlidingMusicPanel(R.layout.activity_radio);
    }

    @Override
    protected void onPanelChanged(float slideOffset) {

    }

    @Override
    public void adapterNotifyDataSetChanged() {

    }

    @Override
    protected void setCurrentMedia(Media currentMedia) {

    }

    @Override
    protected void smoothScrollToMedia(Media currentMedia) {

    }

    @Override
    public void onPlayingDataChange() {
        // Playback changes from the superclass rerun the full state check, including the
        // first-time auto-play guard.
        updateUI();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys skip super and report unhandled. On key up, after the system changed
                // the volume on key down, the seek bar is re-read from the music stream so it
                // tracks hardware changes.
                if (action == KeyEvent.ACTION_UP) {
                    sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }

                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_UP) {
                    sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                return false;
            default:
                // All other keys go through normal dispatch.
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.butChat:
                // Opens StoreActivity with the station's chat address as the page to load.
                loadWebView(currentStation.getChat());
                break;
            case R.id.butStore:
                loadWebView("https://radio-app.example/");
                break;
            case R.id.butShare:
                // With no station, the shared link falls back to the site root.
                if (currentStation != null)
                    loadShare("https://radio-app.example/station/" + currentStation.getId());
                else
                    loadShare("https://radio-app.example/");
                break;
            case R.id.butPlay:
                if (currentStation != null) {
                    // The flag is set before the service check, so it stays set until pause or
                    // destroy clears it, even if no service exists; while it is set, a tap on a tv
                    // station takes the audio branch instead.
                    if (currentStation.getType() != null && currentStation.getType().equalsIgnoreCase("tv") && !PreferenceUtils.getInstance().getBooleanExtra("IsLiveContentPlay")) {
                        PreferenceUtils.getInstance().setBooleanExtra(true, "IsLiveContentPlay");
                        if (AudioService.activeService == null)
                            return;

                        startLiveStreamingNew(currentStation);
                    } else {
                        if (AudioService.activeService == null)
                            return;

                        // The service is marked as playing and pointed at this station before
                        // either path starts, so upDateStationData shows playback at once.
                        AudioService.activeService.isPlaying = true;
                        AudioService.activeService.currentStation = currentStation;
                        if (mCastSession != null) {
                            // Local audio is paused while the Cast receiver plays the stream.
                            AudioService.activeService.pause();
                            loadRemoteMedia(0, true);
                        } else {
                            // The controls switch to the playing state before the stream starts.
                            animationView.setVisibility(View.VISIBLE);
                            butStop.setVisibility(View.VISIBLE);
                            butPlay.setVisibility(View.GONE);
                            startRadioAudio(getIntent().getStringExtra(RADIO_INTENT_STATION_ID_KEY));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loadWebView(String url) {
        // The target page is passed in the Web_Url extra.
        startActivity(new Intent(this, StoreActivity.class).putExtra("Web_Url", url));
    }

    private void loadShare(String url) {
        // Plain-text share whose body is "Check out " plus the title, then the link on a new line;
        // the title is empty when there is no station.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String title = currentStation != null ? currentStation.getTitle() : "";
        share.putExtra(Intent.EXTRA_TEXT, "Check out " + title + "\n" + url);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Started or resumed sessions replace mCastSession; ended or failed ones only rebuild the
     * options menu, and the transitional callbacks do nothing.
     */
    private void setupCastListener() {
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
                // Rebuilds the options menu for the new session state.
                invalidateOptionsMenu();
            }

            private void onApplicationDisconnected() {
                invalidateOptionsMenu();
            }
        };
    }

    /**
     * Returns without doing anything when there is no session or remote client; the callback opens
     * the expanded controls on the first status update and then unregisters itself, so later
     * updates don't open them again.
     */
    private void loadRemoteMedia(long position, boolean autoPlay) {
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                Intent intent = new Intent(RadioActivity.this, ExpandedControlsActivity.class);
                startActivity(intent);
                remoteMediaClient.unregisterCallback(this);
            }
        });
        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(buildMediaInfo())
                .setAutoplay(true)
                .setCurrentTime(position).build());
    }

    /**
     * Describes the station as a live audio/mpeg stream with its title, its description as the
     * subtitle and its image when present; any exception is printed and null is returned.
     */
    private MediaInfo buildMediaInfo() {
        try {
            MediaMetadata movieMetadata =
                    new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, currentStation.getDescription());
            movieMetadata.putString(MediaMetadata.KEY_TITLE, currentStation.getTitle());
            if (currentStation.getImage() != null)
                movieMetadata.addImage(new WebImage(Uri.parse(currentStation.getImage())));
            return new MediaInfo.Builder(currentStation.getStream())
                    .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                    .setContentType("audio/mpeg")
                    .setMetadata(movieMetadata)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {

        // Clears the tv live-stream flag so a later screen can start a live stream.
        PreferenceUtils.getInstance().setBooleanExtra(false, "IsLiveContentPlay");
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in the foreground; onPause removes it.
        CastContext.getSharedInstance(this).getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    @Override
    protected void onPause() {
        PreferenceUtils.getInstance().setBooleanExtra(false, "IsLiveContentPlay");
        CastContext.getSharedInstance(this).getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        super.onPause();
    }

    /**
     * A null response or any status other than 200 shows a network error dialog whose OK button
     * only dismisses it; on 200, a DataResponse with data is copied into DataManager and the
     * controls are refreshed, and other response types or null data are ignored.
     */
    private void loadSyncStations(DataService service) {
        service.getSyncStations(new IServiceCallback() {
            @Override
            public void completion(ServiceResponse resp) {
                if (resp == null) {
                    new AlertDialog.Builder(RadioActivity.this)
                            .setTitle(R.string.error)
                            .setMessage(R.string.network_error)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                    return;
                }
                if (resp.getStatusCode() == 200) {
                    if (resp instanceof DataResponse) {
                        DataResponse response = (DataResponse) resp;
                        if (response.getData() != null) {
                            ArrayList<SyncStation> stations = new ArrayList<>(response.getData());
                            DataManager.getInstance().setSyncStations(stations);
                            upDateStationData();
                        }
                    }
                } else {
                    new AlertDialog.Builder(RadioActivity.this)
                            .setTitle(R.string.error)
                            .setMessage(R.string.network_error)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }
        });
    }
}
