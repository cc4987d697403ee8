/*
 * The home screen of the landing activity: a toolbar with a navigation drawer, a muted live-video
 * banner, and a vertical list that mixes favorites, movies, image ads, stations and show
 * categories. The list is built from data cached in DataManager. When no stations are cached, a
 * Retrofit request fills the cache and rebuilds the list, and a swipe refresh reloads everything
 * through PreLoadData, which reports back through Completed, Error or NetworkError.
 * prepareDataForListView fills the shared data list, which loadView later indexes, and also picks
 * the banner stream, whose saved fields onResume and onTouch reuse. Taps become JumpTargets for
 * jumpTargetCallback, or start the video, radio, on-demand or login screens.
 */
package net.quavitra.vokal.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.quavitra.vokal.R;
import net.quavitra.vokal.activities.LandingActivity;
import net.quavitra.vokal.activities.OnDemandActivity;
import net.quavitra.vokal.activities.RadioActivity;
import net.quavitra.vokal.activities.VideoActivity;
import net.quavitra.vokal.adapters.HomeListViewAdapter;
import net.quavitra.vokal.apis.APIService;
import net.quavitra.vokal.apis.GetCall;
import net.quavitra.vokal.apis.PostRequest;
import net.quavitra.vokal.apis.ProgressUtil;
import net.quavitra.vokal.apis.ResponseListener;
import net.quavitra.vokal.apis.RetrofitClient;
import net.quavitra.vokal.classes.PreLoadData;
import net.quavitra.vokal.interfaces.JumpTargetCallback;
import net.quavitra.vokal.interfaces.LoadDataHandler;
import net.quavitra.vokal.interfaces.onClickItem;
import net.quavitra.vokal.loginregister.LoginActivity;
import net.quavitra.vokal.managers.DataManager;
import net.quavitra.vokal.model.AdsModel;
import net.quavitra.vokal.model.FavoriteModel;
import net.quavitra.vokal.model.JumpTarget;
import net.quavitra.vokal.model.ListSection;
import net.quavitra.vokal.model.ListSectionDemand;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.MovieDetailModel;
import net.quavitra.vokal.model.MovieModel;
import net.quavitra.vokal.model.Promotion;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.utils.Constant;
import net.quavitra.vokal.utils.LifeCycleApplication;
import net.quavitra.vokal.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance takes the adapter's item callbacks, clicks and touches on its own views,
 * swipe-refresh events and PreLoadData results, so every handler shares the fields below.
 */
public class HomeFragment extends Fragment implements onClickItem, View.OnClickListener, View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener, LoadDataHandler {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.drawer)
    DrawerLayout drawer;

    @BindView(R.id.nav_view)
    NavigationView nav_view;

    @BindView(R.id.homeListView)
    RecyclerView homeListView;

    @BindView(R.id.iv_logout)
    AppCompatImageView iv_logout;

    @BindView(R.id.tv_sign_in)
    AppCompatTextView tv_sign_in;

    @BindView(R.id.iv_menu)
    AppCompatImageView iv_menu;

    @BindView(R.id.search_image)
    AppCompatImageView search_image;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;

    @BindView(R.id.videoView_thumbnail)
    AppCompatImageView videoView_thumbnail;

    @BindView(R.id.tv_video_title)
    AppCompatTextView tv_video_title;

    @BindView(R.id.tv_video_desc)
    AppCompatTextView tv_video_desc;

    /**
     * The banner video. Touching it opens the full-screen VideoActivity through onTouch.
     */
    @BindView(R.id.tv_fr_videoView)
    VideoView tv_fr_videoView;

    @BindView(R.id.rd_video_fr)
    RelativeLayout rd_video_fr;

    /**
     * Loading animation shown while the banner video prepares. The prepared listener in
     * playLiveVideo hides it again.
     */
    @BindView(R.id.animation_view)
    LottieAnimationView animation_view;

    private HomeListViewAdapter homeListViewAdapter;
    /**
     * The list last built by prepareDataForListView and handed to the adapter. loadView indexes
     * into it, so it must match what the adapter shows.
     */
    private List<Object> data;
    private Context context;
    /**
     * The title, description and id of the TV station chosen for the banner. They stay empty until
     * a TV station is found and are sent to VideoActivity on touch.
     */
    private String vid_title = "";
    private String vid_desc = "";
    private String vid_id = "";
    /**
     * Stream shown in the banner. It stays null until prepareDataForListView sees stations, and
     * onResume uses it to decide whether to show the banner at all.
     */
    private String streamURL;

    /**
     * Progress HUD created in init. It is shown only while the station request runs.
     */
    private KProgressHUD dialog = null;

    private ProgressUtil progressUtil;

    LifeCycleApplication globals;
    /**
     * Host activity, cast in onAttach and used to start audio and video playback.
     */
    LandingActivity landingActivity;
    private RemoteMediaClient remoteMediaClient;

    /**
     * Receives navigation targets from promotions and station rows. It may be null, and then those
     * jumps are skipped.
     */
    private JumpTargetCallback jumpTargetCallback;

    public JumpTargetCallback getJumpTargetCallback() {
        return jumpTargetCallback;
    }

    public void setJumpTargetCallback(JumpTargetCallback jumpTargetCallback) {
        this.jumpTargetCallback = jumpTargetCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the host's options-menu callbacks reach this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than LandingActivity.
        this.landingActivity = (LandingActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before init, because init uses the bound views. It also wires the
        // @OnClick methods below.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    /**
     * Runs on every view creation, so listeners, the adapter and the delayed audio resume are set
     * up again each time the view is rebuilt.
     */
    private void init() {
        setupToolbar();
        setupNavigationDrawer();

        globals = ((LifeCycleApplication) requireActivity().getApplicationContext());

        // The banner starts hidden. It only appears when prepareDataForListView picks a stream and
        // calls playLiveVideo.
        tv_fr_videoView.setVisibility(View.GONE);
        videoView_thumbnail.setVisibility(View.GONE);
        rd_video_fr.setVisibility(View.GONE);

        progressUtil = ProgressUtil.getInstance();
        // The HUD is created and then hidden at once, so it starts hidden until
        // doRequestForStation shows it.
        dialog = progressUtil.initProgressBar(context);
        progressUtil.hideDialog(dialog, new ProgressBar(context));

        homeListViewAdapter = new HomeListViewAdapter(context, this);
        homeListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // With cached stations the list is built at once. Otherwise the adapter is attached only
        // when the station request succeeds.
        if (DataManager.getInstance().getStations() != null && !DataManager.getInstance().getStations().isEmpty()) {
            homeListViewAdapter.doRefresh(prepareDataForListView());
            homeListView.setAdapter(homeListViewAdapter);
        } else {
            doRequestForStation();
        }
        homeListView.setOnClickListener(this);
        tv_fr_videoView.setOnTouchListener(this);
        search_image.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);

        nav_view.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_create_fav:
                    openCreateFavScreen();
                    break;
                case R.id.nav_user_signin:
                    // Users who skipped login and have no access token are offered sign-in.
                    // Everyone else gets the logout confirmation. The same test at the menu-title
                    // step below keeps the item's label in step.
                    if (PreferenceUtils.getInstance().getIsSkip() && PreferenceUtils.getInstance().getAccessToken().isEmpty())
                        openSignInProcess();
                    else
                        openLogoutProcess();
                    break;
                default:
                    break;
            }
            // The drawer closes after any item, including ids that match no case.
            drawer.closeDrawer(GravityCompat.START);
            return true;
        });

        Menu menu = nav_view.getMenu();
        if (PreferenceUtils.getInstance().getIsSkip() && PreferenceUtils.getInstance().getAccessToken().isEmpty())
            menu.findItem(R.id.nav_user_signin).setTitle(getString(R.string.text_sign_in));
        else
            menu.findItem(R.id.nav_user_signin).setTitle(getString(R.string.text_logout));

        // Resume the last played audio episode once the service is up
        new Handler().postDelayed(() -> {
            // The saved episode is stored as Media JSON under "LastAudioPlayed" and is resumed at
            // the saved "LastAudioDuration" value. If AudioService still has no active instance
            // when the 3000 ms delay ends, nothing is resumed and no retry is scheduled.
            if (PreferenceUtils.getInstance().getStringExtra("LastAudioPlayed") != null
                    && !PreferenceUtils.getInstance().getStringExtra("LastAudioPlayed").isEmpty()) {
                Gson gson = new Gson();
                Media media = gson.fromJson(PreferenceUtils.getInstance().getStringExtra("LastAudioPlayed"), Media.class);
                if (media != null) {
                    if (AudioService.activeService == null) {
                        return;
                    }
                    // The final true argument is passed through to the host's
                    // PlayEpisodeAtPosition along with the saved position.
                    landingActivity.PlayEpisodeAtPosition(media, PreferenceUtils.getInstance().getIntExtra("LastAudioDuration"), true);
                }
            }
        }, 3000);
    }

    private void setupToolbar() {
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
    }

    private void setupNavigationDrawer() {
        // The toggle follows the drawer through the added listener. A click on the toolbar's
        // navigation icon opens the drawer from the start edge.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.setDrawerIndicatorEnabled(true);
        toggle.setToolbarNavigationClickListener(view -> drawer.openDrawer(GravityCompat.START));
    }

    /**
     * Loads the station list asynchronously. Retrofit on Android delivers the callback on the main
     * thread, so the views can be updated directly inside it.
     */
    private void doRequestForStation() {
        progressUtil.showDialog(dialog, new ProgressBar(context), true);
        // The server expects the access token after a "JWT " prefix. With no stored token, only
        // the prefix and a space are sent.
        String token = "JWT " + PreferenceUtils.getInstance().getAccessToken();
        APIService apiService = RetrofitClient.getClient("https://api.media-cdn.example/").create(APIService.class);
        Call<ArrayList<Station>> call = apiService.getStation(
                token,
                getString(R.string.get_station_url));
        call.enqueue(new Callback<ArrayList<Station>>() {
            @Override
            public void onResponse(Call<ArrayList<Station>> call, Response<ArrayList<Station>> response) {
                // Both outcomes hide the HUD and stop the swipe spinner, because Completed may
                // start this request during a refresh.
                progressUtil.hideDialog(dialog, new ProgressBar(context));
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                // A failed response or an empty body leaves the list unchanged.
                if (response.isSuccessful()) {
                    if (response.body() != null && !response.body().isEmpty()) {
                        // Stations must be cached before the rebuild, since prepareDataForListView
                        // reads them from DataManager and not from the response.
                        DataManager.getInstance().setStations(response.body());
                        homeListViewAdapter.doRefresh(prepareDataForListView());
                        // On the first load, when init found no cached stations, this is where the
                        // adapter is first attached.
                        homeListView.setAdapter(homeListViewAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Station>> call, Throwable t) {
                // A failure shows no message. The list keeps whatever it showed before.
                progressUtil.hideDialog(dialog, new ProgressBar(context));
                swipe_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClickRecyclerViewItem(int position) {
        // The adapter's position goes to loadView, which shifts it by one before indexing data.
        loadView(position);
    }

    @Override
    public void onClickFavoriteItem(int position, String showId, int media_id) {
        try {
            ArrayList<FavoriteModel> favorites = (ArrayList<FavoriteModel>) DataManager.getInstance().getFavorites();
            FavoriteModel favoriteModel = null;
            if (favorites != null && favorites.size() > 0) {
                for (int i = 0; i < favorites.size(); i++) {
                    if (favorites.get(i).getMedia_id() == media_id) {
                        favoriteModel = favorites.get(i);
                        break;
                    }
                }
                if (favoriteModel != null) {
                    Media media = new Media();
                    media.setVideo(favoriteModel.getVideo());
                    media.setTitle(favoriteModel.getTitle());
                    media.setShowId(favoriteModel.getShow_id());
                    // Media stores the premium flag as a string, so the favorite's value is
                    // converted with String.valueOf.
                    media.setPremium(String.valueOf(favoriteModel.getPremium()));
                    media.setMediaId(favoriteModel.getMedia_id());
                    media.setImage(favoriteModel.getImage());
                    media.setDuration(favoriteModel.getDuration());
                    media.setDescription(favoriteModel.getDescription());
                    media.setDate(favoriteModel.getDate());
                    media.setAudio(favoriteModel.getAudio());
                    if (media.getVideo() != null && !media.getVideo().isEmpty()) {
                        landingActivity.startVideo(media);
                    } else {
                        landingActivity.PlayEpisode(media);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickMovieItem(int position, MovieModel movieModel) {
        // The movie id is formatted into the detail URL from resources. Playback opens only when
        // the detail has a non-empty access_url. Title, description and image come from the list
        // item, not from the detail, and a failed call does nothing.
        String url = String.format(getString(R.string.get_movies_desc_url), movieModel.getId());
        new GetCall(getActivity(), url, null, true, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String response) {
                Gson gson = new Gson();
                MovieDetailModel movieDetailModel = gson.fromJson(response, MovieDetailModel.class);
                if (movieDetailModel != null) {
                    if (movieDetailModel.getAccess_url() != null && !movieDetailModel.getAccess_url().isEmpty()) {
                        startActivity(new Intent(context, VideoActivity.class)
                                .putExtra("VIDEO_TYPE", "")
                                .putExtra("VIDEO_URI", movieDetailModel.getAccess_url())
                                .putExtra("VIDEO_TITLE", movieModel.getTitle())
                                .putExtra("VIDEO_DES", movieModel.getDescription())
                                .putExtra("VIDEO_ID", movieModel.getId())
                                .putExtra("VIDEO_IMAGE", movieModel.getImage_url()));
                    }
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String message) {

            }
        }).execute("JWT " + PreferenceUtils.getInstance().getAccessToken());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadView(int position) {
        // Adapter positions are one ahead of data indexes. For example, adapter position 3 reads
        // data index 2. Position 0 becomes -1 and fails the bounds check.
        position -= 1;
        if (position >= 0 && position < data.size()) {
            Object object = data.get(position);
            // Only Promotion items do anything here. All other list entries are ignored.
            if (object instanceof Promotion) {
                Promotion promotion = (Promotion) object;
                // A promotion with no destination is ignored, even when it has a web link.
                if (promotion.getDestination() == null) return;
                if (promotion.getWebLink() != null) {
                    JumpTarget target = new JumpTarget(promotion.getWebLink());
                    // A web link that yields a section type wins and ends the method. Otherwise
                    // the code falls through to the type and destination pair below.
                    if (target.getSectionType() != null) {
                        if (jumpTargetCallback != null) {
                            jumpTargetCallback.jumpTo(target);
                        }
                        return;
                    }
                }
                if (promotion.getType() != null && promotion.getDestination() != null) {
                    JumpTarget target = new JumpTarget(promotion.getType(), promotion.getDestination());
                    if (jumpTargetCallback != null) {
                        jumpTargetCallback.jumpTo(target);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the data field in this order: favorites and movies (each only when any exist),
     * image ads (only when any ads exist), the now-playing header string and station section,
     * then one section per show category. When the fragment is not attached, it returns the new
     * empty list.
     */
    private List<Object> prepareDataForListView() {
        // A new list replaces data on each call, so loadView always indexes the list most recently
        // given to the adapter.
        data = new ArrayList<>();
        if (getActivity() != null && isAdded()) {
            List<FavoriteModel> favorites = DataManager.getInstance().getFavorites();
            if (favorites != null && favorites.size() > 0) {
                // The whole favorites list, and the movies list below it, each become one entry of
                // data rather than one entry per item.
                data.add(favorites);
            }
            List<MovieModel> movies = DataManager.getInstance().getMovies();
            if (movies != null && movies.size() > 0) {
                data.add(movies);
            }

            List<AdsModel> images = new ArrayList<>();

            List<AdsModel> adsModelList = DataManager.getInstance().getAdsList();
            // The image list is added whenever any ads exist, even if none are image ads. For
            // example, two video ads give an empty list entry.
            if (adsModelList != null && adsModelList.size() > 0) {
                for (int i = 0; i < adsModelList.size(); i++) {
                    // The type is matched without regard to case, so "Image" also counts.
                    if (adsModelList.get(i).getType().equalsIgnoreCase("image")) {
                        images.add(adsModelList.get(i));
                    }
                }
                data.add(images);
            }

            ArrayList<Station> stations = DataManager.getInstance().getStations();

            boolean tvFound = false;

            // Play the first TV station, or the promo clip if there is none
            if (stations != null && stations.size() > 0) {
                // Only the first TV station is used. The banner is started while the list is being
                // built, so every rebuild restarts it.
                for (Station station : stations) {
                    if (station.getType().equalsIgnoreCase("tv")) {
                        streamURL = station.getStream();
                        vid_title = station.getTitle();
                        vid_desc = station.getDescription();
                        vid_id = station.getId();
                        playLiveVideo(streamURL, vid_title, vid_desc);
                        tvFound = true;
                        break;
                    }
                }
                if (!tvFound) {
                    streamURL = "https://media-cdn.example/video/promo.mp4";
                    // Empty title and description make playLiveVideo hide the banner text for the
                    // promo clip.
                    playLiveVideo("https://media-cdn.example/video/promo.mp4", "", "");
                }
            }

            if (stations != null && stations.size() > 0) {
                // The header string and the station section are two separate entries, which shifts
                // the index of every later entry.
                data.add(getString(R.string.music_now_playing));
                ListSection section = new ListSection();
                section.setTitle(getString(R.string.music_now_playing));
                for (Station station : stations) {
                    // Each row gets its own listener, which holds that row's station.
                    StationClickListener stationClickListener = new StationClickListener();
                    stationClickListener.setStation(station);
                    section.addRow(station, stationClickListener);
                }
                data.add(section);
            }

            ArrayList<Show> shows = DataManager.getInstance().getShows();
            // With no shows, the list built so far (favorites, movies, ads and stations) is shown.
            if (shows == null || shows.size() == 0) {
                return data;
            }
            // Group shows by category, keeping their order
            Map<String, ArrayList<Show>> map = new LinkedHashMap<>();
            // The LinkedHashMap keeps categories in the order they are first seen. For example,
            // shows in categories A, B, A give section A with two shows, then section B with one.
            // Shows with a null category share a null key.
            for (Show show : shows) {
                ArrayList<Show> categoryShows;
                if (map.containsKey(show.getVokalCategory())) {
                    categoryShows = map.get(show.getVokalCategory());
                } else {
                    categoryShows = new ArrayList<>();
                }
                if (categoryShows != null)
                    categoryShows.add(show);
                // Putting an existing key again keeps its original place in a LinkedHashMap.
                map.put(show.getVokalCategory(), categoryShows);
            }
            if (map.size() == 0) {
                return null;
            }
            List<ListSectionDemand> listSectionList = new ArrayList<>();
            for (String key : map.keySet()) {
                ListSectionDemand listSectionDemand = new ListSectionDemand();
                listSectionDemand.setTitle(key);
                if (map.containsKey(key)) {
                    ArrayList<Show> categoryShows = map.get(key);
                    if (categoryShows != null) {
                        for (Show show : categoryShows) {
                            ShowClickListener showClickListener = new ShowClickListener();
                            showClickListener.setShow(show);
                            listSectionDemand.addRow(show, showClickListener);
                        }
                    }
                }
                listSectionList.add(listSectionDemand);
            }
            data.addAll(listSectionList);
            return data;
        } else
            return data;
    }

    /**
     * Shows the banner, thumbnail and animation until the video is prepared. The text appears only
     * when both title and description are non-empty, so a title "X" with an empty description
     * hides both. A null or empty url plays the promo clip.
     */
    public void playLiveVideo(String url, String str_title, String str_desc) {
        animation_view.setVisibility(View.VISIBLE);
        rd_video_fr.setVisibility(View.VISIBLE);
        videoView_thumbnail.setVisibility(View.VISIBLE);
        if (str_title == null || str_title.isEmpty() || str_desc == null || str_desc.isEmpty()) {
            tv_video_title.setVisibility(View.GONE);
            tv_video_desc.setVisibility(View.GONE);
        } else {
            tv_video_title.setVisibility(View.VISIBLE);
            tv_video_desc.setVisibility(View.VISIBLE);
            tv_video_title.setText(str_title);
            tv_video_desc.setText(str_desc);
        }
        if (url != null && !url.isEmpty()) {
            tv_fr_videoView.setVideoURI(Uri.parse(url));
            tv_fr_videoView.setVisibility(View.VISIBLE);
        } else {
            tv_fr_videoView.setVideoURI(Uri.parse("https://media-cdn.example/video/promo.mp4"));
            tv_fr_videoView.setVisibility(View.VISIBLE);
        }

        // Each call replaces the prepared listener. When the video is ready, it is muted through
        // setVolume(0, 0), the thumbnail and animation are hidden, and playback starts.
        tv_fr_videoView.setOnPreparedListener(mp -> {
            mp.setVolume(0, 0);
            videoView_thumbnail.setVisibility(View.GONE);
            animation_view.setVisibility(View.GONE);
            tv_fr_videoView.start();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner from the saved fields after the fragment comes back into view. If no
        // stream has been chosen yet, the banner is hidden.
        if (streamURL != null && !streamURL.isEmpty())
            playLiveVideo(streamURL, vid_title, vid_desc);
        else
            rd_video_fr.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_logout)
    public void onLogoutClick() {
        openLogoutProcess();
    }

    private void openLogoutProcess() {
        Activity activity = getActivity();
        // The confirmation dialog is shown only while the fragment is attached. Only Confirm
        // starts the logout request.
        if (activity != null && isAdded()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.text_logout)
                    .setMessage(R.string.text_logout_msg)
                    .setNegativeButton(R.string.text_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.text_confirm, (dialog, which) -> doRequestForLogout())
                    .show();
        }
    }

    private void doRequestForLogout() {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            // The logout request is sent with an empty JSON body. Success and failure do the same
            // thing: they drop cached favorites and movies, clear every preference including the
            // token, open LoginActivity and finish the host. The user is signed out locally even
            // when the server call fails.
            PostRequest postRequest = new PostRequest(activity, new JsonObject(), getString(R.string.do_logout_url), true, true, new ResponseListener() {
                @Override
                public void onSucceedToPostCall(String response) {
                    DataManager.getInstance().setFavorites(null);
                    DataManager.getInstance().setMovies(null);
                    PreferenceUtils.getInstance().clear();
                    startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }

                @Override
                public void onFailedToPostCall(int statusCode, String message) {
                    DataManager.getInstance().setFavorites(null);
                    DataManager.getInstance().setMovies(null);
                    PreferenceUtils.getInstance().clear();
                    startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }
            });
            postRequest.execute("JWT " + PreferenceUtils.getInstance().getAccessToken());
        }
    }

    @OnClick(R.id.tv_sign_in)
    public void onSignInClick() {
        openSignInProcess();
    }

    @OnClick(R.id.iv_menu)
    public void onMenuClick() {
        // Toggles the start drawer. When it opens, bringToFront and requestLayout make it draw
        // above its sibling views.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
            drawer.bringToFront();
            drawer.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeListView:
                loadView(v.getId());
                break;
            // Replaces the fragment container with the search screen and passes the host as its
            // callback. The cast throws if the host does not implement JumpTargetCallback. The
            // transaction is not added to the back stack.
            case R.id.search_image:
                SearchFragment fragment = new SearchFragment();
                fragment.setJumpTargetCallback((JumpTargetCallback) getActivity());
                getParentFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A live station is stopped and cleared as the current playable. Other playback is only
        // paused, so it can continue later. Before the audio service has started there is
        // nothing to stop.
        if (AudioService.activeService != null && AudioService.activeService.currentStation != null) {
            AudioService.activeService.setCurrentPlayable(null);
            AudioService.activeService.stop();
        } else if (AudioService.activeService != null) {
            AudioService.activeService.pause();
        }
        // Opens the full-screen player with the banner's saved stream and details, marked as type
        // "tv".
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("VIDEO_URI", streamURL);
        intent.putExtra("VIDEO_TYPE", "tv");
        intent.putExtra("VIDEO_TITLE", vid_title);
        intent.putExtra("VIDEO_DES", vid_desc);
        intent.putExtra("VIDEO_ID", vid_id);
        startActivity(intent);
        // Returning false leaves the touch event unconsumed for the VideoView.
        return false;
    }

    /**
     * Fragment has no back-press callback by this name, so this runs only when called directly. It
     * returns true when the press was used to close the open drawer.
     */
    public boolean onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else {
            return false;
        }
    }

    private void openCreateFavScreen() {
        // Opens the favorites URL in any app that handles ACTION_VIEW. startActivity throws
        // ActivityNotFoundException if no such app exists.
        String url = Constant.VA_CREATE_FAV_URL;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void openSignInProcess() {
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            // The "IsFromHome" extra tells LoginActivity it was opened from this screen.
            startActivity(new Intent(activity, LoginActivity.class).putExtra("IsFromHome", true));
        }
    }

    @Override
    public void onRefresh() {
        // Reloads all data with this fragment as the handler. The result comes back through
        // Completed, Error or NetworkError.
        PreLoadData preLoadData = new PreLoadData(context, this);
        preLoadData.Load();
    }

    @Override
    public void Completed() {
        // Hides the banner, then rebuilds the list with a new adapter. prepareDataForListView
        // shows the banner again if stations exist, and with no stations cached the station
        // request runs instead.
        tv_fr_videoView.setVisibility(View.GONE);
        videoView_thumbnail.setVisibility(View.GONE);
        rd_video_fr.setVisibility(View.GONE);

        homeListViewAdapter = new HomeListViewAdapter(context, this);
        homeListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        if (DataManager.getInstance().getStations() != null && !DataManager.getInstance().getStations().isEmpty()) {
            homeListViewAdapter.doRefresh(prepareDataForListView());
            homeListView.setAdapter(homeListViewAdapter);
            // The refresh spinner is stopped here only when stations are cached. Otherwise the
            // station request stops it when it ends.
            if (swipe_refresh.isRefreshing()) {
                swipe_refresh.setRefreshing(false);
            }
        } else {
            doRequestForStation();
        }
    }

    @Override
    public void Error() {
        // Error and NetworkError stop the refresh spinner and show the same network message, and
        // OK only closes the dialog.
        swipe_refresh.setRefreshing(false);
        new AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(R.string.network_error)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    public void NetworkError() {
        swipe_refresh.setRefreshing(false);
        new AlertDialog.Builder(context)
                .setTitle(R.string.error)
                .setMessage(R.string.network_error)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Each tap does two things: it opens RadioActivity for the station, and it sends a "radio"
     * JumpTarget with the same station id as its channel to the callback.
     */
    private class StationClickListener implements View.OnClickListener {
        private Station station;

        public Station getStation() {
            return station;
        }

        public void setStation(Station station) {
            this.station = station;
        }

        @Override
        public void onClick(View v) {
            // The activity starts only for a non-null station, but the jump target below is built
            // in both cases.
            if (station != null) {
                startActivity(new Intent(getActivity(), RadioActivity.class)
                        .putExtra("STATION_ID", station.getId()));
            }
            JumpTarget target = new JumpTarget();
            target.setSectionType("radio");
            target.setChannel(station.getId());
            if (jumpTargetCallback != null) {
                jumpTargetCallback.jumpTo(target);
            }
        }
    }

    private class ShowClickListener implements View.OnClickListener {
        /**
         * Opens the on-demand screen for the show's id. Taps on a row without a show are ignored.
         */
        private Show show;

        public Show getShow() {
            return show;
        }

        public void setShow(Show show) {
            this.show = show;
        }

        @Override
        public void onClick(View view) {
            if (show == null) {
                return;
            }
            Intent intent = new Intent(context, OnDemandActivity.class);
            intent.putExtra("SHOW_ID", show.getId());
            startActivity(intent);
        }
    }
}
