/*
 * Shows search results as image tiles in a RecyclerView, one tile per list entry. Binding loads
 * the Station's image into the tile. It also sets a click listener that puts the station in the
 * clicked view's tag and then calls onRecStation with that view. filterListStation swaps the list
 * and redraws all tiles.
 */
package net.quavitra.vokal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.quavitra.vokal.R;
import net.quavitra.vokal.interfaces.onClickStation;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.utils.PixelConverter;

public class SearchStationRecylerAdapter extends RecyclerView.Adapter<SearchStationRecylerAdapter.ViewHolder> {

    /**
     * Entries are cast to Station when bound; a null list counts as empty, and filterListStation
     * replaces the whole list.
     */
    List<Object> listStation;
    Context context;
    onClickStation onClickStation;


    public SearchStationRecylerAdapter(Context context, List<Object> listStation, onClickStation onClickStation) {
        this.context = context;
        this.listStation = listStation;
        this.onClickStation = onClickStation;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View mediaView = inflater.inflate(R.layout.media_recyler_item_view, viewGroup, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(mediaView);
        // Both minimums are 160 dp, converted to pixels by PixelConverter for the parent's
        // context.
        mediaView.setMinimumWidth(PixelConverter.convertDpToPixels(context, 160));
        mediaView.setMinimumHeight(PixelConverter.convertDpToPixels(context, 160));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Object object = listStation.get(i);
        // Only a Station entry starts an image load, and Glide drops any pending load from the
        // holder's earlier item when the new one starts.
        if (object instanceof Station){
            //Get the data model based on position

            //Set itmes up
            Glide.with(context)
                    .load(((Station) object).getImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.mediaImageView);
        }
        Station station = (Station) object;
        // The listener captures this position's station and replaces the one a recycled holder
        // carried, so a tap reports the item last bound.
        viewHolder.mediaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(station);
                onClickStation.onRecStation(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (listStation == null) {
            return 0;
        }
        return listStation.size();
    }

    public void filterListStation(List<Object> filterdNames) {
        // The list is stored by reference, and every visible tile is rebound because no per-item
        // change is computed.
        this.listStation = filterdNames;
        notifyDataSetChanged();
    }

    /**
     * Provide a direct reference to each of the views within a data item
     * Used to cache the views within the item layout for fast access
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * ButterKnife fills this from the item view in the constructor below.
         */
        @BindView(R.id.mediaImage)
        AppCompatImageView mediaImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
