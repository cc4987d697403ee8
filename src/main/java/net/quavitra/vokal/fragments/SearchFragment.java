/*
 * Shows a searchable list of media items inside LandingActivity and sends taps on them to playback
 * or to other screens. Once the view is inflated, init requests the media list over Retrofit
 * unless this instance already holds one. A successful answer is stored on the
 * LifeCycleApplication and copied into mediaArrayList, which backs a SearchMediaAdapter. Each
 * query change filters mediaArrayList and hands the matches to the adapter's filterList, toggling
 * a no-results label. Media taps go to LandingActivity's players, station and show taps open
 * RadioActivity or OnDemandActivity, and the back key or back icon replace this fragment with a
 * new HomeFragment.
 */
package net.quavitra.vokal.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.quavitra.vokal.R;
import net.quavitra.vokal.activities.LandingActivity;
import net.quavitra.vokal.activities.OnDemandActivity;
import net.quavitra.vokal.activities.RadioActivity;
import net.quavitra.vokal.adapters.SearchListViewAdapter;
import net.quavitra.vokal.adapters.SearchMediaAdapter;
import net.quavitra.vokal.apis.APIService;
import net.quavitra.vokal.apis.ProgressUtil;
import net.quavitra.vokal.apis.RetrofitClient;
import net.quavitra.vokal.interfaces.JumpTargetCallback;
import net.quavitra.vokal.interfaces.onClickMedia;
import net.quavitra.vokal.interfaces.onClickShow;
import net.quavitra.vokal.interfaces.onClickStation;
import net.quavitra.vokal.model.JumpTarget;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.utils.LifeCycleApplication;
import net.quavitra.vokal.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment implements onClickStation, onClickShow, SearchView.OnQueryTextListener, onClickMedia {

    @BindView(R.id.searchView)
    SearchView searchView;

    @BindView(R.id.recyclerView_search)
    RecyclerView rv_search;

    @BindView(R.id.iv_back)
    AppCompatImageView iv_back;

    @BindView(R.id.tvNoDataFound)
    AppCompatTextView tvNoDataFound;

    private ArrayList<Station> stations;
    private ArrayList<Show> shows;

    /**
     * Unfiltered media from the last load, rebuilt from the application's list by the prepare
     * methods; filterMedia always searches this list, not the adapter's current rows.
     */
    private ArrayList<Media> mediaArrayList;
    /**
     * Set in onAttach, which runs before onCreateView, so init can use it together with
     * landingActivity.
     */
    private Context context;

    /**
     * Progress HUD created in init and shown only while the media request is in flight.
     */
    private KProgressHUD dialog = null;
    private ProgressUtil progressUtil;
    LandingActivity landingActivity;
    /**
     * Application object that stores the last loaded media list, which the prepare methods copy
     * from.
     */
    LifeCycleApplication globals;

    /**
     * Optional and null unless setJumpTargetCallback is called, so onRecStation checks it before
     * use.
     */
    private JumpTargetCallback jumpTargetCallback;
    private SearchListViewAdapter searchListViewAdapter;
    private SearchMediaAdapter searchMediaAdapter;


    public JumpTargetCallback getJumpTargetCallback() {
        return jumpTargetCallback;
    }

    public void setJumpTargetCallback(JumpTargetCallback jumpTargetCallback) {
        this.jumpTargetCallback = jumpTargetCallback;
    }

    public SearchFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Views must be bound before init, since a later response fills rv_search and wires
        // searchView.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        // The cast requires the application class to be LifeCycleApplication; landingActivity was
        // already set by onAttach.
        globals = (LifeCycleApplication) landingActivity.getApplicationContext();

        progressUtil = ProgressUtil.getInstance();
        // The HUD is created and hidden at once, and doRequestForMedia shows it again only for the
        // request.
        dialog = progressUtil.initProgressBar(context);
        progressUtil.hideDialog(dialog, new ProgressBar(context));

        // mediaArrayList is filled only after a successful response, so a failed load is retried
        // the next time this view is created.
        if ((mediaArrayList == null || mediaArrayList.isEmpty())) {
            doRequestForMedia();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException under any other activity; init and onRecMedia rely on
        // LandingActivity.
        this.landingActivity = (LandingActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Acting only on ACTION_DOWN keeps the matching ACTION_UP from replacing the
                    // fragment a second time; returning true consumes the back press so it is not
                    // passed on.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            HomeFragment homeFragment = new HomeFragment();
                            // The host activity must implement JumpTargetCallback or this cast
                            // throws.
                            homeFragment.setJumpTargetCallback((JumpTargetCallback) getActivity());
                            getParentFragmentManager().beginTransaction().replace(R.id.fragmentContainer, homeFragment).commit();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private List<Object> prepareSearchDataForListViewSearch() {
        mediaArrayList = new ArrayList<>();

        mediaArrayList.addAll(globals.getMedia());

        return new ArrayList<>(mediaArrayList);
    }

    /**
     * Returns the same list object it stores in mediaArrayList, so the adapter and filterMedia
     * start from the same items.
     */
    private List<Media> prepareSearchDataForMediaListViewSearch() {
        mediaArrayList = new ArrayList<>();

        mediaArrayList.addAll(globals.getMedia());
        return mediaArrayList;
    }

    private void doRequestForMedia() {
        // Both callbacks hide the HUD first, so it is cleared however the call ends.
        progressUtil.showDialog(dialog, new ProgressBar(context), true);
        // The stored access token is sent with a JWT prefix; enqueue runs the call in the
        // background and Retrofit delivers the callbacks on the main thread.
        RetrofitClient.getClient("https://api.streaming.example/").create(APIService.class).getMedia("JWT " + PreferenceUtils.getInstance().getAccessToken(), "vokal-now/media").enqueue(new Callback<ArrayList<Media>>() {
            @Override
            public void onResponse(Call<ArrayList<Media>> call, Response<ArrayList<Media>> response) {
                progressUtil.hideDialog(dialog, new ProgressBar(context));
                // A screen left before the answer came has no views or resources to show it in.
                if (getView() == null) return;
                // An empty list counts as a failure, like an error status or missing body, and
                // gets the same toast; only a non-empty body replaces the application's list.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    globals.setMedia(response.body());
                    // Builds the adapter from the list just stored and only then attaches the
                    // query listener.
                    setSearchMediaViewAdapter();
                } else {
                    LifeCycleApplication.showToast(context, getString(R.string.msg_load_failure));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Media>> call, Throwable t) {
                // Reached when no response arrives or it cannot be converted; the user sees the
                // same toast as for a bad response.
                progressUtil.hideDialog(dialog, new ProgressBar(context));
                if (getView() == null) return;
                LifeCycleApplication.showToast(context, getString(R.string.msg_load_failure));
            }
        });
    }

    private void setSearchListViewAdapter() {
        searchListViewAdapter = new SearchListViewAdapter(context, prepareSearchDataForListViewSearch(), this, this);
        rv_search.setNestedScrollingEnabled(false);
        rv_search.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv_search.setAdapter(searchListViewAdapter);
        searchView.setOnQueryTextListener(this);
    }

    private void setSearchMediaViewAdapter() {
        // This fragment fills both listener arguments, so row taps come back to its callbacks.
        searchMediaAdapter = new SearchMediaAdapter(context, prepareSearchDataForMediaListViewSearch(), this, this);
        rv_search.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv_search.setAdapter(searchMediaAdapter);
        // Filtering is wired only here, so typing before a successful load changes nothing.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already runs
        // on every text change.
        return false;
    }

    private void filterMedia(String newText) {
        // Before a successful load there are no items and no media adapter, so there is nothing to
        // filter.
        if (mediaArrayList == null || mediaArrayList.isEmpty()) {
            return;
        }
        if (newText.length() >= 0) {
            List<Media> filter = new ArrayList<>();
            for (Media s : mediaArrayList) {
                // Case-insensitive substring match on title, then description, then show category;
                // the else-if chain adds an item at most once. Example: query "JAZZ" becomes
                // "jazz" and keeps an item titled "Late Jazz Hour". An empty query keeps every
                // item with at least one of those fields non-null.
                if (s.getTitle() != null && s.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                    filter.add(s);
                } else if (s.getDescription() != null && s.getDescription().toLowerCase().contains(newText.toLowerCase()))
                    filter.add(s);
                else if (s.getShowCategory() != null && s.getShowCategory().toLowerCase().contains(newText.toLowerCase()))
                    filter.add(s);
            }
            searchMediaAdapter.filterList(filter);
            // No matches hide the list and show the no-results label; any match restores the list.
            if (filter.isEmpty()) {
                rv_search.setVisibility(View.GONE);
                tvNoDataFound.setVisibility(View.VISIBLE);
            } else {
                rv_search.setVisibility(View.VISIBLE);
                tvNoDataFound.setVisibility(View.GONE);
            }
        } else if (newText.length() == 0) {
            searchMediaAdapter.filterList(prepareSearchDataForMediaListViewSearch());
        }
    }

    private List<Object> removeDuplicates(ArrayList<Object> searchArrayList) {
        HashSet<Object> searchHashSet = new HashSet<>();
        List<Object> searchAr = new ArrayList<>();

        for (Object item : searchArrayList) {
            if (searchHashSet.contains(item)) continue;
            searchAr.add(item);
            searchHashSet.add(item);
        }

        return searchAr;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returns true to tell SearchView the change was handled here.
        filterMedia(newText);
        return true;
    }

    @Override
    public void onRecStation(View view) {
        // The tapped view's tag must carry the Station; a view without one does nothing.
        Station station = (Station) view.getTag();
        if (station != null) {
            startActivity(new Intent(getActivity(), RadioActivity.class).putExtra("STATION_ID", station.getId()));
        }
        if (station == null) return;
        // After RadioActivity starts, a radio JumpTarget with the same station id also goes to the
        // callback when one is set.
        JumpTarget jumpTarget = new JumpTarget();
        jumpTarget.setSectionType("radio");
        jumpTarget.setChannel(station.getId());

        if (jumpTargetCallback != null)
            jumpTargetCallback.jumpTo(jumpTarget);
    }

    @Override
    public void onRecShow(View view) {
        // The tag must carry the Show, whose id reaches OnDemandActivity under SHOW_ID.
        Show show = (Show) view.getTag();
        if (show == null) return;
        Intent intent = new Intent(context, OnDemandActivity.class);
        intent.putExtra("SHOW_ID", show.getId());
        startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        // Same replacement as the back key in onActivityCreated; the new HomeFragment gets the
        // activity as its jump callback.
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setJumpTargetCallback((JumpTargetCallback) getActivity());
        getParentFragmentManager().beginTransaction().replace(R.id.fragmentContainer, homeFragment).commit();
    }

    @Override
    public void onRecMedia(Media media) {
        if (media == null) return;
        // A non-empty video field goes to startVideo; a null or empty one falls back to
        // PlayEpisode.
        if (media.getVideo() != null && !media.getVideo().isEmpty()) {
            landingActivity.startVideo(media);
        } else {
            landingActivity.PlayEpisode(media);
        }
    }


}
