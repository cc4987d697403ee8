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
import net.quavitra.vokal.model.ListSectionDemand;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.utils.PixelConverter;

/**
 * RecyclerView.Adapter used to bind show rows to the items of a recyclerview
 *
 */

public class OnDemandRecylerAdapterHome extends RecyclerView.Adapter<OnDemandRecylerAdapterHome.ViewHolder> {

    private List<ListSectionDemand<Show>.Row<Show>> rowList;
    private Context context;

    /**
     * Keeps the caller's list by reference, so later changes to that list show up only after the
     * adapter is notified.
     */
    public OnDemandRecylerAdapterHome(Context context, List<ListSectionDemand<Show>.Row<Show>> rows) {
        this.context = context;
        this.rowList = rows;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent's context is used here because the dp-to-pixel conversion depends on that
        // context.
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the custom layout
        View mediaView = inflater.inflate(R.layout.media_recyler_item_view, viewGroup, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(mediaView);
        // Every cell is at least 160 dp square, whatever the image size.
        mediaView.setMinimumWidth(PixelConverter.convertDpToPixels(context, 160));
        mediaView.setMinimumHeight(PixelConverter.convertDpToPixels(context, 160));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Each position maps to exactly one row. A row with no item loads no image, and clears
        // the image a recycled holder kept.
        ListSectionDemand<Show>.Row<Show> row = rowList.get(position);
        if (row.getItem() != null) {
            //Get the data model based on position
            Show item = row.getItem();
            //Set itmes up
            Glide.with(context)
                    .load(item.getImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.mediaImageView);
        } else {
            Glide.with(context).clear(viewHolder.mediaImageView);
        }
        // The click listener comes from the row itself, so each row decides what a tap does; a
        // row without one drops the listener a recycled holder kept.
        viewHolder.mediaImageView.setOnClickListener(row.getOnClickListener());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        if (rowList == null) {
            return 0;
        }
        return rowList.size();
    }

    /**
     * Provide a direct reference to each of the views within a data item
     * Used to cache the views within the item layout for fast access
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Bound in the constructor through the generated ViewHolder_ViewBinding class.
         */
        @BindView(R.id.mediaImage)
        AppCompatImageView mediaImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
