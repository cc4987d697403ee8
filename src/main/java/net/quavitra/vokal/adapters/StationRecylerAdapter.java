/*
 * Shows a list of station rows as image tiles at least 160dp on each side. onCreateViewHolder
 * inflates and sizes each item view, ViewHolder binds its image view through ButterKnife, and
 * onBindViewHolder loads the row's station image through Glide and attaches the row's click
 * listener. The constructor keeps the caller's row list itself rather than a copy, so a caller
 * that changes that list must notify the adapter.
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
import net.quavitra.vokal.model.ListSection;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.utils.PixelConverter;

public class StationRecylerAdapter extends RecyclerView.Adapter<StationRecylerAdapter.ViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero.
     */
    private List<ListSection<Station>.Row<Station>> rowList;
    private Context context;

    public StationRecylerAdapter(Context context, List<ListSection<Station>.Row<Station>> rowList) {
        this.context = context;
        this.rowList = rowList;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.media_recyler_item_view, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // The minimum size is set in pixels converted from 160dp, so tiles keep the same physical
        // size across screen densities.
        view.setMinimumWidth(PixelConverter.convertDpToPixels(context, 160));
        view.setMinimumHeight(PixelConverter.convertDpToPixels(context, 160));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

        ListSection<Station>.Row<Station> row = rowList.get(position);

        // Rows without an item get no image load, and the image a recycled view kept is cleared.
        if (row.getItem() != null) {
            // DiskCacheStrategy.ALL keeps both the fetched source and the cropped result on disk,
            // so a rebind after scrolling can skip the network.
            Glide.with(context).load(row.getItem().getImage()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).
                    into(viewHolder.mediaImageView);
        } else {
            Glide.with(context).clear(viewHolder.mediaImageView);
        }

        // The listener goes on the image view, not on the whole item view. A row without one
        // drops the listener a recycled view kept.
        viewHolder.mediaImageView.setOnClickListener(row.getOnClickListener());
    }

    @Override
    public int getItemCount() {
        if (rowList == null) return 0;
        return rowList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mediaImage)
        AppCompatImageView mediaImageView;

        /**
         * Binding happens once per holder, and RecyclerView reuses the holder, so mediaImageView
         * stays set for every later bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
