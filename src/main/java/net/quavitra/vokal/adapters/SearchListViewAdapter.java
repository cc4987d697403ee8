/*
 * Shows search results in a RecyclerView where one list mixes group headings and results. Each
 * bind hides both the heading block and the result block, then shows one of them by the item's
 * type. A String becomes a heading, while a Station, Show or Media fills the title, description
 * and image and gets a click listener. For Station and Show, a tap puts the item in the clicked
 * view's tag and hands that view to the matching callback. filterList swaps in a new list and
 * redraws every row.
 */
package net.quavitra.vokal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.quavitra.vokal.R;
import net.quavitra.vokal.interfaces.onClickShow;
import net.quavitra.vokal.interfaces.onClickStation;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.model.Station;

public class SearchListViewAdapter extends RecyclerView.Adapter<SearchListViewAdapter.VHSearchListViewAdapter> {
    private Context context;
    /**
     * Holds String headings and Station, Show or Media results; null counts as empty, and
     * filterList replaces the whole list.
     */
    private List<Object> items;
    private onClickShow onClickShow;
    private onClickStation onClickStation;

    public SearchListViewAdapter(Context context, List<Object> items, onClickShow onClickShow, onClickStation onClickStation) {
        this.context = context;
        this.items = items;
        this.onClickShow = onClickShow;
        this.onClickStation = onClickStation;
    }


    @NonNull
    @Override
    public SearchListViewAdapter.VHSearchListViewAdapter onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates from the stored context and leaves attaching the view to the parent to the
        // RecyclerView.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.search_item_view, viewGroup, false);
        return new VHSearchListViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchListViewAdapter.VHSearchListViewAdapter vhSearchListViewAdapter, final int position) {

        Object object = items.get(position);
        // Both blocks are hidden first because holders are recycled, so a holder last used for a
        // heading would otherwise keep showing it over a result, or the reverse. An item of any
        // other type leaves both blocks hidden.
        vhSearchListViewAdapter.llGroupHeader.setVisibility(View.GONE);
        vhSearchListViewAdapter.llSearchImage.setVisibility(View.GONE);

        if (object instanceof String){
            vhSearchListViewAdapter.llGroupHeader.setVisibility(View.VISIBLE);
            vhSearchListViewAdapter.tvGroupTitle.setText((String) object);
        }

        else if (object instanceof Station){
            vhSearchListViewAdapter.llSearchImage.setVisibility(View.VISIBLE);
            Station station = (Station)object;
            vhSearchListViewAdapter.tv_search_title.setText(station.getTitle());
            vhSearchListViewAdapter.tv_search_description.setText(station.getDescription());
            // The station goes into the view's tag at tap time, and the callback reads it from the
            // view it receives; the new listener replaces any listener a recycled holder carried.
            vhSearchListViewAdapter.llSearchImage.setOnClickListener(v -> {
                v.setTag(station);
                onClickStation.onRecStation(v);
            });
            // Glide drops any pending load on this ImageView from the holder's previous item, then
            // caches both source and cropped image on disk.
            Glide.with(context)
                    .load(station.getImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vhSearchListViewAdapter.mediaImageSearch);

        }

        else if (object instanceof Show) {
            vhSearchListViewAdapter.llSearchImage.setVisibility(View.VISIBLE);
            Show show = (Show)object;

            vhSearchListViewAdapter.tv_search_title.setText(show.getTitle());
            vhSearchListViewAdapter.tv_search_description.setText(show.getDescription());
            vhSearchListViewAdapter.llSearchImage.setOnClickListener(v -> {
                v.setTag(show);
                onClickShow.onRecShow(v);
            });
            Glide.with(context)
                    .load(show.getImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vhSearchListViewAdapter.mediaImageSearch);
        }

        else if (object instanceof Media) {
            vhSearchListViewAdapter.llSearchImage.setVisibility(View.VISIBLE);
            Media media = (Media)object;
            // Media rows show the show title, not the media's own title.
            vhSearchListViewAdapter.tv_search_title.setText(media.getShowTitle());
            vhSearchListViewAdapter.tv_search_description.setText(media.getDescription());
            vhSearchListViewAdapter.llSearchImage.setOnClickListener(v -> {
                v.setTag(media);
            });
            Glide.with(context)
                    .load(media.getImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vhSearchListViewAdapter.mediaImageSearch);
        }

    }



    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void filterList(List<Object> filteredNames) {
        // The list is stored by reference, and notifyDataSetChanged rebinds every visible row.
        this.items = filteredNames;
        notifyDataSetChanged();
    }

    /**
     * ButterKnife.bind fills the annotated fields from itemView when the holder is built.
     */
    public static class VHSearchListViewAdapter extends RecyclerView.ViewHolder {
        @BindView(R.id.llSearchImage)
        ConstraintLayout llSearchImage;

        @BindView(R.id.llGroupHeader)
        LinearLayoutCompat llGroupHeader;

        @BindView(R.id.mediaImageSearch)
        AppCompatImageView mediaImageSearch;

        @BindView(R.id.tvGroupTitle)
        AppCompatTextView  tvGroupTitle;

        @BindView(R.id.tv_search_title)
        AppCompatTextView tv_search_title;

        @BindView(R.id.tv_search_description)
        AppCompatTextView tv_search_description;

        public VHSearchListViewAdapter(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
