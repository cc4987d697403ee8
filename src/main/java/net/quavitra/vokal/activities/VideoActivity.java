/*
 * Plays one video whose address and details arrive as intent extras, and offers casting,
 * picture-in-picture and sharing. onCreate binds the views, then init reads the extras into the
 * string fields and sets up the cast button. Each onStart probes the address for a frame on a
 * background thread and builds an ExoPlayer only when one is found; type "tv" skips the probe. The
 * player is released on stop (API above 23) and on a new intent, and rebuilt on the next start.
 * The cast queue, the player and the share text all read the same fields.
 */
package net.quavitra.vokal.activities;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Rational;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Lifecycle;
import androidx.mediarouter.app.MediaRouteButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.quavitra.vokal.R;

public class VideoActivity extends AppCompatActivity implements Player.EventListener, View.OnClickListener {
    Bundle bundle;
    @BindView(R.id.player_view)
    PlayerView player_view;
    @BindView(R.id.ib_minimize)
    ImageButton ib_minimize;
    /**
     * These default to empty strings so the cast metadata, player and share text have values when
     * an extra is absent; a key missing from a later intent leaves the previous value in place.
     */
    String title = "", des = "", image_url = "", videoType = "", video_url = "" ,video_id = "";
    private SimpleExoPlayer player;
    private MediaController mediaController;
    @BindView(R.id.ivShare)
    AppCompatImageView ivShare;
    private MediaRouteButton mMediaRouteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        init();
    }

    /**
     * The bundle must be stored first, since initVideoProcess reads the extras from it.
     */
    private void init() {
        bundle = getIntent().getExtras();
        initVideoProcess();
        setCastMethod();
        ivShare.setOnClickListener(this);
    }

    /**
     * The route button is shown only while cast devices are reachable, and the listener keeps it
     * in step with later state changes.
     */
    private void setCastMethod() {
        mMediaRouteButton = findViewById(R.id.media_route_button);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);
        CastContext castContext = CastContext.getSharedInstance(this);
        if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
            mMediaRouteButton.setVisibility(View.VISIBLE);
        }
        castContext.addCastStateListener(state -> {
            if (state == CastState.NO_DEVICES_AVAILABLE) {
                mMediaRouteButton.setVisibility(View.GONE);
            } else {
                if (mMediaRouteButton.getVisibility() == View.GONE) {
                    mMediaRouteButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // The session listener holds this CastPlayer, so it stays reachable after the method
        // returns.
        final CastPlayer castPlayer = new CastPlayer(castContext);
        castPlayer.setSessionAvailabilityListener(new CastPlayer.SessionAvailabilityListener() {
            @Override
            public void onCastSessionAvailable() {
                // The local view and player are paused and the one-item queue starts at its first
                // item from the current position in milliseconds.
                player_view.onPause();
                // With no local player (not yet built, or already released), nothing is sent to
                // the cast device.
                if (player != null) {
                    castPlayer.loadItems(getMediaQueueItems(), 0, player.getCurrentPosition(), Player.REPEAT_MODE_OFF);
                    player.setPlayWhenReady(false);
                }
            }

            @Override
            public void onCastSessionUnavailable() {

            }
        });
    }

    /**
     * Builds a one-item queue from the current fields; the content type is the VIDEO_TYPE extra
     * and the stream is marked buffered.
     */
    private MediaQueueItem[] getMediaQueueItems() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, des);
        movieMetadata.addImage(new WebImage(Uri.parse(image_url)));
        MediaInfo mediaInfo = new MediaInfo.Builder(video_url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(videoType)
                .setMetadata(movieMetadata)
                .build();
        MediaQueueItem mediaItem = new MediaQueueItem.Builder(mediaInfo).build();
        return new MediaQueueItem[]{mediaItem};
    }

    /**
     * Reads the extras into the fields and shows the minimize button only on API 26 and up, where
     * picture-in-picture parameters exist.
     */
    private void initVideoProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ib_minimize.setVisibility(View.VISIBLE);
        } else {
            ib_minimize.setVisibility(View.GONE);
        }
        String videoURL = "";
        if (bundle != null) {
            // VIDEO_TYPE is read only alongside VIDEO_URI; for example, extras holding only
            // VIDEO_TITLE leave videoType as "".
            if (bundle.containsKey("VIDEO_URI")) {
                videoURL = bundle.getString("VIDEO_URI");
                videoType = bundle.getString("VIDEO_TYPE", "");
            } else {
                videoType = "";
            }
            if (bundle.containsKey("VIDEO_TITLE")) {
                title = bundle.getString("VIDEO_TITLE");
            }
            if (bundle.containsKey("VIDEO_IMAGE")) {
                image_url = bundle.getString("VIDEO_IMAGE");
            }
            if (bundle.containsKey("VIDEO_DES")) {
                des = bundle.getString("VIDEO_DES");
            }
            if (bundle.containsKey("VIDEO_ID")) {
                video_id = bundle.getString("VIDEO_ID");
            }
        }
        // A null or empty address is normalised to "", so later contains and equals calls never
        // see null.
        if (videoURL != null && !videoURL.isEmpty()) {
            video_url = videoURL;
        } else {
            video_url = "";
        }
        if (videoType != null && videoType.isEmpty() && mediaController == null) {
            mediaController = new MediaController(this);    //add controller
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startVideoProcess();
        // Above API 23 the view is resumed here and paused in onStop; at 23 and below onResume and
        // onPause pair up instead.
        if (Util.SDK_INT > 23) {
            if (player_view != null)
                player_view.onResume();
        }
    }

    /**
     * Type "tv" starts at once and hides the minimize button; any other type is first probed for a
     * decodable frame off the main thread.
     */
    private void startVideoProcess() {
        if (videoType.equalsIgnoreCase("tv")) {
            ib_minimize.setVisibility(View.INVISIBLE);
            startVideo();
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    Map<String, String> headers = new HashMap<>();
                    Bitmap bitmap = null;
                    try {
                        // An address that can't be opened plays nothing, like one without a frame.
                        retriever.setDataSource(video_url, headers);
                        bitmap = retriever.getFrameAtTime();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // Release sits in its own try so the retriever is freed even after
                    // setDataSource or getFrameAtTime failed.
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Without a frame no player is built, so the screen stays empty.
                    if (bitmap == null) {
                        return;
                    } else {
                        // Start playback back on the main thread, unless the screen stopped meanwhile
                        // (its next onStart probes again)
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                                    startVideo();
                            }
                        });
                    }
                }
            });
        }
    }

    public void onResume() {
        super.onResume();
        // At API 23 and below the view resumes here; above that it resumes here only while no
        // player exists yet.
        if ((Util.SDK_INT <= 23 || player == null)) {
            if (player_view != null)
                player_view.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Util.SDK_INT > 23) {
            if (player_view != null)
                player_view.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (player_view != null)
                player_view.onPause();
            // Only above API 23 is the player released on stop, matching where onStart rebuilds
            // it.
            releasePlayer();
        }
    }

    private void startVideo() {
        initPlayer();
    }

    @Override
    public void onBackPressed() {
        onStop();
        finish();
        super.onBackPressed();
    }

    @OnClick(R.id.ib_minimize)
    public void pipModeClick() {
        minimize();
    }

    /**
     * The ratio follows the window, e.g. a 1080 by 1920 decor view gives 1080/1920, a portrait
     * window.
     */
    private void minimize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calculate the aspect ratio of the PiP screen.
            PictureInPictureParams.Builder mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
            Rational aspectRatio = getPipRatio();
            mPictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
            enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
        }
    }

    public Rational getPipRatio() {
        // Both sizes come from the decor view as currently laid out.
        int width = getWindow().getDecorView().getWidth();
        int height = getWindow().getDecorView().getHeight();
        return new Rational(width, height);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The minimize button is hidden inside the picture-in-picture window and restored when the
        // activity returns to full screen.
        if (isInPictureInPictureMode) {
            ib_minimize.setVisibility(View.INVISIBLE);
        } else {
            ib_minimize.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            bundle = intent.getExtras();
            if (Util.SDK_INT > 23) {
                if (player_view != null)
                    player_view.onPause();
                releasePlayer();
            }
            initVideoProcess();
            startVideoProcess();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving the app by the home key enters picture-in-picture on API 26 and up, unless
        // already in it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isInPictureInPictureMode()) {
            minimize();
        }
        super.onUserLeaveHint();
    }

    /**
     * Builds a fresh player for video_url with a data source whose user agent carries the app
     * name; it repeats all and starts as soon as it is ready.
     */
    private void initPlayer() {
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)));
        MediaSource mediaSource = null;
        // A player from an earlier start or intent is released before it is replaced.
        releasePlayer();
        player = new SimpleExoPlayer.Builder(getApplicationContext()).build();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Any address containing "m3u8", e.g. ".../index.m3u8?x=1", is played as HLS without
        // on-screen controls; all others play progressively with controls.
        if (video_url.contains("m3u8")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(video_url));
            player.prepare(mediaSource);
            player_view.setUseController(false);
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(video_url));
            player.prepare(mediaSource);
            player_view.setUseController(true);
        }
        player.setPlayWhenReady(true);
        // checkNotNull throws if the view has not been bound.
        Assertions.checkNotNull(player_view).setPlayer(player);
        Assertions.checkNotNull(player_view).setControllerVisibilityListener(visibility -> {
            // The share icon follows the controller's visibility.
            if (visibility == View.VISIBLE) {
                ivShare.setVisibility(View.VISIBLE);
            } else {
                ivShare.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The view is detached before the player is released, and the field is cleared so onResume and
     * the cast listener see that no player exists.
     */
    private void releasePlayer() {
        Assertions.checkNotNull(player_view).setPlayer(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Shares a link to the video when an id is known, otherwise a general link.
        if (v.getId() == R.id.ivShare) {
            if (video_id != null && !video_id.isEmpty()) {
                loadShare("https://videoapp.example/video/" + video_id);
            } else {
                loadShare("https://videoapp.example/");
            }
        }
    }

    /**
     * The text reads "Check out", the title, a line break and the link, offered through a chooser
     * titled "Share via".
     */
    private void loadShare(String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Check out " + title + "\n" + content);
        startActivity(Intent.createChooser(intent, "Share via"));
    }
}
