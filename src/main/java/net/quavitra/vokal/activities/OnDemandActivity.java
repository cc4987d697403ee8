/*
 * Shows the episode list for one show inside a screen wrapped by a sliding music panel, with a
 * volume slider and a Cast button. On creation, init reads the intent extras and resolves either a
 * favorite or a show. It then looks in the application-wide media list for entries of that show,
 * and when none match it fetches the show's media over HTTP, stores the result back in the
 * application object and rebuilds the list. setAdapter always draws its rows from the
 * application's per-show media, so cached and fetched media reach the screen the same way. Cast
 * state listening is added in onResume and removed in onPause, and the playing item and its
 * position are saved to preferences on destroy.
 */
package net.quavitra.vokal.activities;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import net.quavitra.vokal.R;
import net.quavitra.vokal.adapters.NewEpisodesListViewAdapter;
import net.quavitra.vokal.apis.APIService;
import net.quavitra.vokal.apis.ProgressUtil;
import net.quavitra.vokal.apis.RetrofitClient;
import net.quavitra.vokal.managers.DataManager;
import net.quavitra.vokal.model.FavoriteModel;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.slidinguppanel.SlidingUpMusicPanelActivity;
import net.quavitra.vokal.utils.LifeCycleApplication;
import net.quavitra.vokal.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills in the hooks of SlidingUpMusicPanelActivity for content view, playback refresh, scrolling
 * and the current media, all routed to the one episode adapter.
 */
public class OnDemandActivity extends SlidingUpMusicPanelActivity {

    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.sbVolume)
    SeekBar      sbVolume;
    @BindView(R.id.toolbar)
    Toolbar      toolbar;

    LifeCycleApplication      globals;
    NewEpisodesListViewAdapter episodesListViewAdapter;
    Bundle                    bundle;
    /**
     * Set only when the extras lack the SHOW_ID and IsFromFav pair; otherwise it stays null.
     */
    Show                      currentShow     = null;
    /**
     * Set only on the favorites path, and null when no favorite has the given MEDIA_ID.
     */
    FavoriteModel             favoriteModel   = null;
    /**
     * Stays empty when there are no extras, in which case no request is made.
     */
    String                    showId          = "";
    boolean                   isFromFavorites = false;

    private AudioManager       audioManager   = null;
    private ProgressUtil       progressUtil;
    /**
     * Starts as the application's whole media list, then setAdapter replaces it with the per-show
     * list when a favorite or show is known; smoothScrollToMedia searches it, so scrolling follows
     * the rows on screen.
     */
    private ArrayList<Media>   mediaList      = new ArrayList<>();
    /**
     * Entries of the application's list whose show id matches showId ignoring case; used only to
     * decide whether a request is needed.
     */
    private ArrayList<Media>   actualMediaList= new ArrayList<>();
    private KProgressHUD       dialog         = null;
    private CastContext        mCastContext;
    private IntroductoryOverlay mIntroductoryOverlay;
    private CastStateListener  mCastStateListener;
    private MenuItem           mediaRouteMenuItem;
    private SessionManagerListener<CastSession> mSessionManagerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(getActivity());
        init();
    }

    private void init() {
        globals = (LifeCycleApplication) getApplicationContext();
        progressUtil = ProgressUtil.getInstance();
        // The dialog is hidden by each path that finishes loading, either here in init or in the
        // request callbacks.
        dialog = progressUtil.initProgressBar(getActivity());
        setSupportActionBar(toolbar);
        mCastContext = CastContext.getSharedInstance(this);
        // Any state other than no devices tries to show the Cast intro overlay, which only appears
        // once the Cast menu item exists.
        mCastStateListener = newState -> {
            if (newState != CastState.NO_DEVICES_AVAILABLE) {
                showIntroductoryOverlay();
            }
        };

        // session manager
        mCastContext.getSessionManager().getCurrentCastSession();

        bundle = getIntent().getExtras();
        if (bundle != null) {
            showId = bundle.getString("SHOW_ID");
            // The favorites path needs both SHOW_ID and IsFromFav. The favorite is then looked up
            // by MEDIA_ID, and its show id, not SHOW_ID, is what gets requested; with no favorite
            // of that id, SHOW_ID is.
            if (bundle.containsKey("SHOW_ID") && bundle.containsKey("IsFromFav")) {
                isFromFavorites = bundle.getBoolean("IsFromFav");
                favoriteModel = DataManager.getInstance()
                        .getFavorite(bundle.getString("MEDIA_ID"));
            } else {
                currentShow = DataManager.getInstance().getShow(showId);
            }
            // A null list becomes empty so the isEmpty and size checks below hold.
            mediaList = globals.getMedia();
            if (mediaList == null) {
                mediaList = new ArrayList<>();
            }
            if(actualMediaList == null){
                actualMediaList = new ArrayList<>();
            }
            if(!mediaList.isEmpty()){
                // Example: showId "abc" keeps items whose show id is "ABC" or "abc", since the
                // match ignores case.
                for (int i = 0; i < mediaList.size(); i++) {
                   if(mediaList.get(i).getShowId().equalsIgnoreCase(showId)){
                       actualMediaList.add(mediaList.get(i));
                   }
                }
                // Nothing cached for this show, so it is fetched, using the favorite's show id
                // when the favorites path found one.
                if(actualMediaList.isEmpty()){
                    if (isFromFavorites && favoriteModel != null) {
                        doRequestForMediaByShowId(favoriteModel.getShow_id());
                    } else {
                        doRequestForMediaByShowId(showId);
                    }
                }else{
                    // Cached items exist, so no request is made and the list is built straight
                    // away.
                    progressUtil.hideDialog(dialog, new ProgressBar(getActivity()));
                    setAdapter();
                }
            }else{
                if (isFromFavorites && favoriteModel != null) {
                    doRequestForMediaByShowId(favoriteModel.getShow_id());
                } else {
                    doRequestForMediaByShowId(showId);
                }
            }
        }
        // Runs on every path, including no extras and a pending request, so the list is built at
        // once from whatever is cached; a successful request later rebuilds it.
        setAdapter();

        //setup the volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        assignUILogic();
    }

    private void assignUILogic() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The slider range matches the music stream's volume steps, so each progress value is
            // a volume index.
            sbVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Flags 0 changes the volume without showing the system volume panel. fromUser
                    // is not checked, so progress set from code also writes the volume back.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            // Any failure during setup is only printed, which can leave the slider partly set up.
            e.printStackTrace();
        }
    }

    /**
     * Requests the media list for the given show.
     */
    private void doRequestForMediaByShowId(final String Id) {
        if (Id != null && !Id.isEmpty()) {
            // Example: Id "42" gives the resource "vokal-now/media/42", requested against the base
            // URL below.
            String resource = "vokal-now/media/" + Id;
            APIService apiService = RetrofitClient.getClient("https://api.media-cdn.example/").create(APIService.class);
            // The stored access token is sent with a "JWT " prefix as the call's token argument.
            String
                Token =
                "JWT " + PreferenceUtils.getInstance().getAccessToken();

            Call<ArrayList<Media>> call = apiService.getMedia(Token, resource);
            // Retrofit runs the call off the main thread and on Android delivers both callbacks on
            // the main thread, so they can update views.
            call.enqueue(new Callback<ArrayList<Media>>() {
                @Override
                public void onResponse(Call<ArrayList<Media>> call, Response<ArrayList<Media>> response) {
                    progressUtil.hideDialog(dialog, new ProgressBar(getActivity()));
                    // Only a successful, non-empty body replaces the application's media; an empty
                    // list counts as a failure and keeps the old media.
                    if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                        globals.setMedia(response.body());
                        setAdapter();
                    } else {
                        LifeCycleApplication.showToast(getActivity(), getString(R.string.msg_load_failure));
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Media>> call, Throwable t) {
                    progressUtil.hideDialog(dialog, new ProgressBar(getActivity()));
                    LifeCycleApplication.showToast(getActivity(), getString(R.string.msg_load_failure));
                }
            });
        } else {
            // A null or empty id skips the request but still ends loading with the failure toast.
            progressUtil.hideDialog(dialog, new ProgressBar(getActivity()));
            LifeCycleApplication.showToast(getActivity(), getString(R.string.msg_load_failure));
        }

    }

    /**
     * Builds a fresh adapter on each call and takes its rows from the application's media for the
     * favorite's show id, or else the current show's id. When neither is known, mediaList keeps
     * its earlier value. The activity becomes the episode selection callback, and the new adapter
     * replaces the one on the list.
     */
    private void setAdapter() {
        //refresh adapter data
        episodesListViewAdapter = new NewEpisodesListViewAdapter(getActivity(), isFromFavorites, favoriteModel, currentShow, showId);
        if (isFromFavorites) {
            if (favoriteModel != null && favoriteModel.getShow_id() != null) {
                mediaList = globals.getMediaForShow(favoriteModel.getShow_id());
            }
        } else {
            if (currentShow != null && currentShow.getId() != null) {
                mediaList = globals.getMediaForShow(currentShow.getId());
            }
        }
        episodesListViewAdapter.doRefresh(mediaList);
        episodesListViewAdapter.episodeSelectedCallback = this;
        rvList.setHasFixedSize(false);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(episodesListViewAdapter);
    }

    @Override
    public View createContentView() {
        // The activity layout is returned wrapped in the sliding music panel's view.
        return wrapSlidingMusicPanel(R.layout.activity_on_demand);
    }

    @Override
    public void onPlayingDataChange() {
        // Both refresh hooks redraw every row of the adapter last built by setAdapter.
        episodesListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void adapterNotifyDataSetChanged() {
        episodesListViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void updateLiveStationData(String title, String artist) {

    }

    @Override
    public void onResume() {
        super.onResume();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Reattaches the latest adapter, since setAdapter may have replaced it while the screen
        // was away.
        rvList.setAdapter(episodesListViewAdapter);
        // Paired with the removal in onPause, so the overlay can only be triggered while the
        // screen is in front.
        mCastContext.addCastStateListener(mCastStateListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu and configure the media router action provider.
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // Kept so showIntroductoryOverlay can anchor to the Cast button; it stays null until the
        // menu is created.
        mediaRouteMenuItem =
            CastButtonFactory.setUpMediaRouteButton(getActivity(), menu,
                R.id.media_route_menu_item);
        return true;
    }

    @Override
    protected void onPanelChanged(float slideOffset) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The slider is refreshed only on key up, after the system changed the volume on
                // key down. Returning false without calling super leaves the key unconsumed by
                // this activity.
                if (action == KeyEvent.ACTION_UP) {
                    sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                return false;

            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Smoothly scroll to the media row
     */
    @Override
    protected void smoothScrollToMedia(Media media) {
        // The row scrolled to is the match's index. With no match, position ends at size and
        // nothing scrolls. A media id of 0 never scrolls.
        if (media != null && media.getMediaId() != 0) {
            if (mediaList != null && mediaList.size() != 0) {
                // Example: ids 7, 12 and 30 with media id 12 give position 1; media id 99 gives
                // position 3, equal to the size, so nothing scrolls.
                int position = 0;
                for (Media listMedia : mediaList) {
                    if ((String.valueOf(listMedia.getMediaId()).equalsIgnoreCase(String.valueOf(media.getMediaId()))))
                        break;
                    position++;
                }

                if (mediaList.size() > position) {
                    rvList.smoothScrollToPosition(position);
                }
            }
        }
    }

    @Override
    protected void setCurrentMedia(Media currentMedia) {
        // Passes the now-playing media on to the adapter.
        episodesListViewAdapter.setCurrentMedia(currentMedia);
    }

    @OnClick({R.id.ivCloseIc})
    public void onClickListener(View view) {
        switch (view.getId()) {
            // The close icon behaves like back, so an expanded panel collapses before the screen
            // closes.
            case R.id.ivCloseIc:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded music panel and only finishes the screen from the
        // collapsed state.
        if (slpLayout.isPanelExpanded()) {
            slpLayout.collapsePanel();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Saves what is playing before the screen goes: the media as JSON under LastAudioPlayed
        // and the player position under LastAudioDuration. Nothing is saved when no service is
        // active, it is not playing, or its media or player is null.
        if (AudioService.activeService != null) {
            if (AudioService.activeService.isPlaying) {
                Gson gson = new Gson();
                if (AudioService.activeService.currentMedia != null && AudioService.activeService.player != null) {
                    String json = gson.toJson(AudioService.activeService.currentMedia);
                    PreferenceUtils.getInstance().setStringExtra("LastAudioPlayed", json);
                    PreferenceUtils.getInstance().setIntExtra("LastAudioDuration", AudioService.activeService.player.getCurrentPosition());
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, mirroring the addition after super.onResume.
        mCastContext.removeCastStateListener(mCastStateListener);
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        super.onPause();
    }

    /**
     * Showing introductoryOverlay
     */
    private void showIntroductoryOverlay() {
        // A previous overlay is removed first so at most one is attached.
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            // The handler posts to the current thread's looper, so the build waits for a later
            // turn of that loop. setSingleTime limits the overlay to a single showing, and the
            // dismiss listener clears the field so a dismissed overlay is not removed again.
            new Handler().post(() -> {
                mIntroductoryOverlay =
                    new IntroductoryOverlay.Builder(getActivity(), mediaRouteMenuItem)
                        .setTitleText("Introducing Cast")
                        .setSingleTime()
                        .setOnOverlayDismissedListener(
                            () -> mIntroductoryOverlay = null)
                        .build();
                mIntroductoryOverlay.show();
            });
        }
    }

    private Activity getActivity() {
        // Gives anonymous callbacks the activity instance, where a bare this would name the inner
        // class.
        return OnDemandActivity.this;
    }
}
