/*
 * Drives the home screen's vertical list, where each entry in items is drawn according to its
 * runtime type. getItemViewType sends a non-empty List whose first element is an AdsModel to an ad
 * row with an auto-cycling slider, and sends every other entry to a generic row. onBindViewHolder
 * fills the generic row as a title header (String), a horizontal strip of stations (ListSection)
 * or on-demand media (ListSectionDemand), or a favorites or movies strip chosen by the first
 * element of a List. Taps inside the favorites and movies strips share one one-second debounce
 * before they reach the onClickItem callback.
 */
package net.quavitra.vokal.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.smarteist.autoimageslider.SliderView;

import java.util.List;
import java.util.Objects;

import net.quavitra.vokal.R;
import net.quavitra.vokal.interfaces.LoadMediaHandler;
import net.quavitra.vokal.interfaces.onClickItem;
import net.quavitra.vokal.model.AdsModel;
import net.quavitra.vokal.model.FavoriteModel;
import net.quavitra.vokal.model.ListSection;
import net.quavitra.vokal.model.ListSectionDemand;
import net.quavitra.vokal.model.MovieModel;

public class HomeListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadMediaHandler {

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder; any value other
     * than BANNER_AD_VIEW_TYPE gets the generic row.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;
    /**
     * Mixed entries: header strings, ListSection, ListSectionDemand, or a List whose first element
     * decides how it is drawn.
     */
    private List<Object> items;
    private final Context context;
    private final onClickItem onClickItem;
    /**
     * Time of the last accepted strip tap, in SystemClock.elapsedRealtime milliseconds. Every
     * favorites and movies strip this adapter builds shares it, so a tap in one strip also blocks
     * taps in another for a second.
     */
    private long mLastClickTime = 0;

    /**
     * The context is used for every inflate, for the child adapters and for the section title
     * strings; onClickItem receives both strip taps and whole-row taps.
     */
    public HomeListViewAdapter(Context context, onClickItem onClickItem) {
        this.context = context;
        this.onClickItem = onClickItem;
    }

    public void doRefresh(List<Object> items) {
        // Only the reference is replaced; this method sends RecyclerView no change notification.
        this.items = items ;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Both layouts are inflated with attachToRoot false, because RecyclerView attaches the row
        // itself.
        if (viewType == BANNER_AD_VIEW_TYPE) {
            View bannerLayoutView = LayoutInflater.from(context).inflate(R.layout.home_item_ad_view, viewGroup, false);
            return new AdViewHolder(bannerLayoutView);
        }
        else {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.home_item_view, viewGroup, false);
            return new HomeListViewAdapter.VHHomeListView(layoutView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerHolder, int position) {
        // The type is worked out again from the same entry, so the holder cast below matches the
        // kind of holder that was created for it.
        int viewType = getItemViewType(position);
        final Object object = items.get(position);
        if(viewType == BANNER_AD_VIEW_TYPE) {
            AdViewHolder viewHolderAd = (AdViewHolder) recyclerHolder;
            // These checks repeat the test in getItemViewType. Only the first element is checked,
            // and the rest of the list is passed on unchecked.
            if(object instanceof List){
                List<AdsModel> ads = (List<AdsModel>) object;
                if (ads.size() > 0 && ads.get(0) instanceof AdsModel){
                    // A new slider adapter is built on every bind, including rebinds of a recycled
                    // holder, and it replaces whatever the slider showed before. Both indicator
                    // colors are transparent, so no page dots show, and pages advance every 5
                    // seconds.
                    SliderAdsAdapter adapter = new SliderAdsAdapter(context,ads);
                    viewHolderAd.slider_ad.setSliderAdapter(adapter);
                    viewHolderAd.slider_ad.setIndicatorSelectedColor(Color.TRANSPARENT);
                    viewHolderAd.slider_ad.setIndicatorUnselectedColor(Color.TRANSPARENT);
                    viewHolderAd.slider_ad.setScrollTimeInSec(5);
                    viewHolderAd.slider_ad.startAutoCycle();
                }
            }


        } else{
            VHHomeListView viewHolder = (HomeListViewAdapter.VHHomeListView) recyclerHolder;
            // Holders are recycled, so every section is hidden and the row's click listener dropped
            // first, and each branch shows only its own parts. An empty list or an unknown object
            // leaves the row blank.
            viewHolder.constrLayout.setOnClickListener(null);
            viewHolder.llGroupHeader.setVisibility(View.GONE);
            viewHolder.llMediaContainer.setVisibility(View.GONE);
            viewHolder.llRecylerView.setVisibility(View.GONE);

            // A String entry is a section heading, so only the header part is shown.
            if(object instanceof String){
                viewHolder.llGroupHeader.setVisibility(View.VISIBLE);
                viewHolder.tvGroupTitle.setText((String) object);
            }else if(object instanceof ListSection){
                viewHolder.llRecylerView.setVisibility(View.VISIBLE);
                ListSection stationObj = (ListSection) object;
                // Clearing the adapter keeps a recycled holder from showing the previous row's
                // items. With no adapter, the scroll listener in VHHomeListView leaves the arrows
                // alone.
                if(stationObj.getRows() == null){
                    viewHolder.llRecylerView.setAdapter(null);
                }
                else {
                    // Each bind builds a new adapter and layout manager. The manager has to be a
                    // LinearLayoutManager because the arrow code in VHHomeListView casts to it.
                    StationRecylerAdapter adapter = new StationRecylerAdapter(context, stationObj.getRows());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                    viewHolder.llRecylerView.setLayoutManager(linearLayoutManager);
                    viewHolder.llRecylerView.setAdapter(adapter);
                }
            }else if(object instanceof ListSectionDemand) {
                // On-demand sections show both the header title and the strip.
                viewHolder.llRecylerView.setVisibility(View.VISIBLE);
                viewHolder.llGroupHeader.setVisibility(View.VISIBLE);

                ListSectionDemand mediaObj = (ListSectionDemand) object;
                viewHolder.tvGroupTitle.setText(mediaObj.getTitle());
                if(viewHolder.llRecylerView != null){

                    if(mediaObj.getRows() == null){
                        viewHolder.llRecylerView.setAdapter(null);
                    }else {
                        OnDemandRecylerAdapterHome adapter = new OnDemandRecylerAdapterHome(context, mediaObj.getRows());
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                        viewHolder.llRecylerView.setLayoutManager(linearLayoutManager);
                        viewHolder.llRecylerView.setAdapter(adapter);
                    }
                }
            }else if(object instanceof List) {
                // A plain List is told apart only by the class of its first element, and the whole
                // list is then passed on unchecked.
                List modelList = (List) object;
                if (modelList.size() > 0 && modelList.get(0) instanceof FavoriteModel) {
                    viewHolder.llRecylerView.setVisibility(View.VISIBLE);
                    viewHolder.llGroupHeader.setVisibility(View.VISIBLE);

                    viewHolder.tvGroupTitle.setText(context.getString(R.string.text_favorites));
                    if (viewHolder.llRecylerView != null) {
                        // The raw list goes to the favorites adapter as is; on a tap, the tapped
                        // entry is read as a FavoriteModel for its show and media ids.
                        final FavoritesAdapter favoritesAdapter = new FavoritesAdapter(context);
                        favoritesAdapter.doRefresh(modelList);

                        viewHolder.llRecylerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        viewHolder.llRecylerView.setAdapter(favoritesAdapter);
                        favoritesAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
                                // For example, a tap at elapsed time 5000 ms sets mLastClickTime;
                                // a second tap at 5600 ms is dropped (600 < 1000); a tap at 6100
                                // ms is accepted and resets the time.
                                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                    return;
                                }
                                mLastClickTime = SystemClock.elapsedRealtime();
                                // itemPosition is the tapped holder's position inside the
                                // favorites strip, and it indexes the same list the strip shows.
                                onClickItem.onClickFavoriteItem(itemPosition, favoritesAdapter.getAllFavList().get(itemPosition).getShow_id(), favoritesAdapter.getAllFavList().get(itemPosition).getMedia_id());
                            }
                        });
                    }
                    // A tap on the whole row first tags the clicked view with this row's list,
                    // then reports position + 1, so an entry at index 2 reports 3. The position is
                    // captured when the row is bound.
                    viewHolder.constrLayout.setOnClickListener(view -> {
                        view.setTag(object);
                        onClickItem.onClickRecyclerViewItem(position + 1);
                    });

                }else if (modelList.size() > 0 && modelList.get(0) instanceof MovieModel) {
                    viewHolder.llRecylerView.setVisibility(View.VISIBLE);
                    viewHolder.llGroupHeader.setVisibility(View.VISIBLE);

                    viewHolder.tvGroupTitle.setText(context.getString(R.string.text_movies));
                    if (viewHolder.llRecylerView != null) {
                        final MoviesAdapter moviesAdapter = new MoviesAdapter(context);
                        moviesAdapter.doRefresh(modelList);

                        viewHolder.llRecylerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        viewHolder.llRecylerView.setAdapter(moviesAdapter);
                        // Same one-second debounce as the favorites strip, using the same
                        // mLastClickTime.
                        moviesAdapter.setOnItemClickListener((adapterView, view, itemPosition, id) -> {
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            // Unlike the favorites strip, this passes the whole MovieModel rather
                            // than its ids.
                            onClickItem.onClickMovieItem(itemPosition,moviesAdapter.getAllMovieList().get(itemPosition));
                        });
                    }
                    // Like the favorites row, this tags the view with the list and reports
                    // position + 1.
                    viewHolder.constrLayout.setOnClickListener(view -> {
                        view.setTag(object);
                        onClickItem.onClickRecyclerViewItem(position + 1);
                    });

                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Before doRefresh is first called, items is null and the list shows no rows.
        if(items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the first element of a List is checked, and the cast itself inspects nothing. For
        // example, [AdsModel, AdsModel] gives the banner type, while an empty list, a list
        // starting with a FavoriteModel, or a String gives the generic row.
        final Object object = items.get(position);
        if(object instanceof List){

            List<AdsModel> ads = (List<AdsModel>) object;
            if (ads.size() > 0 && ads.get(0) instanceof AdsModel)
                return BANNER_AD_VIEW_TYPE;
            else
                return MENU_ITEM_VIEW_TYPE;

        } else {
            return MENU_ITEM_VIEW_TYPE;
        }

    }

    /**
     * Generic home row: an optional header, plus a horizontal strip with left and right arrow
     * buttons for paging through it.
     */
    public static class VHHomeListView extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.llGroupHeader) LinearLayoutCompat llGroupHeader;
        @BindView(R.id.llMediaContainer) LinearLayoutCompat llMediaContainer;
        @BindView(R.id.llRecylerView) RecyclerView llRecylerView;
        @BindView(R.id.tvGroupTitle) AppCompatTextView tvGroupTitle;
        @BindView(R.id.constrLayout) ConstraintLayout constrLayout;
        @BindView(R.id.ivLeft) AppCompatImageView ivLeft;
        @BindView(R.id.ivRight) AppCompatImageView ivRight;

        public VHHomeListView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivRight.setOnClickListener(this);
            ivLeft.setOnClickListener(this);
            // Arrow visibility is recalculated on each scroll: ivLeft hides when item 0 is
            // visible, and ivRight hides when the last item is visible. For example, with 8 items
            // and positions 5–7 on screen, ivRight hides. Until the strip scrolls, the arrows keep
            // whatever visibility they had, including visibility left over from an earlier bind of
            // this holder.
            llRecylerView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // With no adapter (a section whose rows are null), the arrows are left as they
                // are.
                if(llRecylerView.getAdapter() != null) {
                    if (((LinearLayoutManager) Objects.requireNonNull(llRecylerView.getLayoutManager())).findFirstVisibleItemPosition() == 0)
                        ivLeft.setVisibility(View.GONE);
                    else
                        ivLeft.setVisibility(View.VISIBLE);

                    if (((LinearLayoutManager) llRecylerView.getLayoutManager()).findLastVisibleItemPosition() == llRecylerView.getAdapter().getItemCount() - 1)
                        ivRight.setVisibility(View.GONE);
                    else
                        ivRight.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivRight:
                    // Brings the item just past the last visible one into view. For example, with
                    // items 2–4 visible this calls scrollToPosition(5), which scrolls only as far
                    // as needed to show item 5.
                    llRecylerView.scrollToPosition(((LinearLayoutManager) Objects.requireNonNull(llRecylerView.getLayoutManager())).findLastVisibleItemPosition() + 1);
                    break;
                case R.id.ivLeft:
                    // With items 2–4 visible, this scrolls to item 1.
                    llRecylerView.scrollToPosition(((LinearLayoutManager) Objects.requireNonNull(llRecylerView.getLayoutManager())).findFirstVisibleItemPosition() - 1);
                    break;
            }
        }
    }

    /**
     * Holder for the ad row. Both views are found by id in the inflated ad layout, and
     * onBindViewHolder fills only slider_ad.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView iv_ad;
        SliderView slider_ad;
        public AdViewHolder(View itemView) {
            super(itemView);
            iv_ad = itemView.findViewById(R.id.iv_ad);
            slider_ad = itemView.findViewById(R.id.slider_ad);
        }
    }

    @Override
    public void Completed() {

    }

    @Override
    public void Error() {
    }

    private void openAdScreenBrowser(Context context, String adUrl) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(adUrl));
        context.startActivity(browserIntent);
    }



}
