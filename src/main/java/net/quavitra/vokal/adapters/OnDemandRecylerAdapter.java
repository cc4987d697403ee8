/*
 * Supplies a RecyclerView with one image tile per row of a ListSection<Show>. onCreateViewHolder
 * inflates the tile and fixes its minimum size. onBindViewHolder loads the row's show image with
 * Glide and attaches the row's own click listener to the image. The list is kept by reference, so
 * getItemCount reads its size anew each time.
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
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.utils.PixelConverter;

public class OnDemandRecylerAdapter extends RecyclerView.Adapter<OnDemandRecylerAdapter.ViewHolder> {

    private Context context;
    private List<ListSection<Show>.Row<Show>> rowList;

    public OnDemandRecylerAdapter(Context context, List<ListSection<Show>.Row<Show>> rowList) {
        this.context = context;
        this.rowList = rowList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the parent's context, while image loading in onBindViewHolder uses the
        // context passed to the constructor.
        Context context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.media_recyler_item_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // The minimum size is set once, when the view is created, so recycled tiles keep it. Both
        // dimensions get the PixelConverter result for 160.
        view.setMinimumWidth(PixelConverter.convertDpToPixels(context, 160));
        view.setMinimumHeight(PixelConverter.convertDpToPixels(context, 160));

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        ListSection<Show>.Row<Show> row = rowList.get(position);
        // A row without a show triggers no image load on this bind, and clears the image a
        // recycled tile kept.
        if (row.getItem() != null) {
            Glide.with(context)
                    .load(row.getItem().getImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(viewHolder.mediaImageView);
        } else {
            Glide.with(context).clear(viewHolder.mediaImageView);
        }

        // A row without a listener drops the one a recycled tile kept.
        viewHolder.mediaImageView.setOnClickListener(row.getOnClickListener());
    }

    @Override
    public int getItemCount() {
        // A null row list yields no tiles instead of throwing a NullPointerException.
        return rowList == null ? 0 : rowList.size();
    }

    /**
     * Static, as it needs nothing from the adapter; ButterKnife fills mediaImageView through the
     * matching binding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mediaImage)
        AppCompatImageView mediaImageView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
