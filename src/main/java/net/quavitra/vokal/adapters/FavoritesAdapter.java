/*
 * Shows a list of favorites as a horizontal run of images and reports taps to a listener.
 * doRefresh swaps in the list and redraws every row. Each holder loads its item's image with Glide
 * through the adapter's context. A tap on a row goes from the holder to onItemHolderClick, which
 * forwards the holder's current position to the listener set with setOnItemClickListener.
 */
package net.quavitra.vokal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.quavitra.vokal.R;
import net.quavitra.vokal.model.FavoriteModel;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {

    private List<FavoriteModel> favoriteList = new ArrayList<>();
    Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Non-static, so setDataToView can read the outer adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.mediaImage) AppCompatImageView mediaImage;
        FavoritesAdapter favoritesAdapter;

        ViewHolder(View view, FavoritesAdapter adapter) {
            super(view);
            this.favoritesAdapter=adapter;
            ButterKnife.bind(this, view);
            // The whole row view takes the click, not only the image.
            view.setOnClickListener(this);

        }

        void setDataToView(FavoriteModel favoriteModel) {
            Glide.with(context)
                    .load(favoriteModel.getImage())
                    .into(mediaImage);
        }


        @Override
        public void onClick(View v) {
            favoritesAdapter.onItemHolderClick(ViewHolder.this);
        }
    }

    public FavoritesAdapter(Context context){
        this.context=context;
    }

    public void doRefresh(List<FavoriteModel> medias) {
        // Keeps the caller's list object itself, and getAllFavList returns that same object; a
        // null list gives zero rows through getItemCount.
        this.favoriteList = medias ;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(ViewHolder viewHolder) {
        if (this.onItemClickListener != null) {
            // No AdapterView exists here, so null is passed. The position can be
            // RecyclerView.NO_POSITION (-1) while the layout is updating, and the id is NO_ID
            // unless stable ids are turned on.
            this.onItemClickListener.onItemClick(null, viewHolder.itemView, viewHolder.getAdapterPosition(), viewHolder.getItemId());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_recyler_item_view, viewGroup, false);
        return new ViewHolder(view,this);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Any exception from the lookup or the image load is only printed, and the holder keeps
        // the image it last showed.
        try {
            viewHolder.setDataToView(favoriteList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return favoriteList != null ? favoriteList.size() : 0 ;
    }

    public List<FavoriteModel> getAllFavList(){
        return favoriteList;
    }

}
