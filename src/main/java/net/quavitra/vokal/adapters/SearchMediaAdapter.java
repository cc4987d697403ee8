/*
 * Lists Media search results in a RecyclerView, one row per item, each with a title, a description
 * and an image. A tap on a row's image block passes that row's Media straight to the onClickMedia
 * callback. filterList replaces the list and redraws all rows.
 */
package net.quavitra.vokal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import net.quavitra.vokal.R;
import net.quavitra.vokal.interfaces.onClickMedia;
import net.quavitra.vokal.interfaces.onClickStation;
import net.quavitra.vokal.model.Media;

public class SearchMediaAdapter extends RecyclerView.Adapter<SearchMediaAdapter.SearchMediaViewAdapter> {
    private Context context;
    private List<Media> items;
    private onClickMedia onclickmedia;


    public SearchMediaAdapter(Context context, List<Media> items, onClickMedia onClickMedia, onClickStation onClickStation) {

        this.context = context;
        this.items = items;
        this.onclickmedia = onClickMedia;
    }

    @NonNull
    @Override
    public SearchMediaViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_search_media, parent, false);
        return new SearchMediaViewAdapter(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchMediaViewAdapter holder, int position) {
        // position comes from the RecyclerView and stays below getItemCount while the list is
        // unchanged, so get stays in range.
        Media media = items.get(position);
        holder.tv_search_title.setText(media.getTitle());
        holder.tv_search_description.setText(media.getDescription());
        holder.llSearchImage.setVisibility(View.VISIBLE);

        // Glide replaces any earlier request on this ImageView, so a recycled holder does not keep
        // showing the previous row's image. The image is center-cropped, and both the original and
        // the resized image go to the disk cache.
        Glide.with(context)
                .load(media.getImage())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mediaImageSearch);

        // The lambda captures this row's Media, so each bind installs a fresh listener tied to the
        // current item rather than reading a position later.
        holder.llSearchImage.setOnClickListener(v -> onclickmedia.onRecMedia(media));

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public void filterList(List<Media> filteredNames) {
        // The list is stored by reference, and notifyDataSetChanged makes the RecyclerView rebind
        // every visible row.
        this.items = filteredNames;
        notifyDataSetChanged();
    }

    public static class SearchMediaViewAdapter extends RecyclerView.ViewHolder{

        @BindView(R.id.llSearchImage)
        ConstraintLayout llSearchImage;

        @BindView(R.id.mediaImageSearch)
        AppCompatImageView mediaImageSearch;

        @BindView(R.id.tv_search_title)
        AppCompatTextView tv_search_title;

        @BindView(R.id.tv_search_description)
        AppCompatTextView tv_search_description;

        public SearchMediaViewAdapter(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
