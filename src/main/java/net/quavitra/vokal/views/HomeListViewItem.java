/*
 * Shows one of three content kinds in a home list row, chosen by the runtime type passed to
 * setItem. A String becomes a group header title, a Promotion becomes an image loaded with Glide,
 * and a ListSection becomes a horizontal RecyclerView of stations backed by StationRecylerAdapter.
 * init inflates the layout, finds the three containers and hides them all. Each setItem call then
 * reveals exactly one of them, or none for other types. The LoadMediaHandler methods have no body
 * here.
 */
package net.quavitra.vokal.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.quavitra.vokal.R;
import net.quavitra.vokal.adapters.StationRecylerAdapter;
import net.quavitra.vokal.interfaces.LoadMediaHandler;
import net.quavitra.vokal.model.ListSection;
import net.quavitra.vokal.model.Promotion;

public class HomeListViewItem extends ConstraintLayout implements LoadMediaHandler {

    private AppCompatTextView tvGroupTitle;
    private AppCompatImageView mediaImage;
    private LinearLayoutCompat llGroupHeader;
    private LinearLayoutCompat llMediaContainer;
    private RecyclerView llRecylerView;
    MediaPlayer mediaPlayer;

    public HomeListViewItem(Context context) {
        super(context);
        init(context);
    }

    public HomeListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeListViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Hiding all three sections first means only the section for the current item's type is left
     * visible, whatever an earlier call showed. A null or any other type leaves the row empty.
     */
    public void setItem(Object item) {
        llGroupHeader.setVisibility(GONE);
        llMediaContainer.setVisibility(GONE);
        llRecylerView.setVisibility(GONE);
        if (item instanceof String) {
            llGroupHeader.setVisibility(VISIBLE);
            tvGroupTitle.setText(((String) item));

        } else if (item instanceof Promotion) {
            llMediaContainer.setVisibility(VISIBLE);
            Promotion promotion = (Promotion) item;
            // Glide.with(this) ties the request to this view. DiskCacheStrategy.ALL keeps both the
            // original download and the center-cropped result on disk.
            Glide.with(this).load(promotion.getImage()).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mediaImage);

        } else if (item instanceof ListSection) {
            llRecylerView.setVisibility(VISIBLE);
            ListSection section = (ListSection) item;
            // Clearing the adapter stops stations from an earlier section showing when this
            // section has no rows.
            if (section.getRows() == null) {
                llRecylerView.setAdapter(null);
            }
            else {
                // A new adapter is built on every call, even for the same section.
                StationRecylerAdapter stationRecylerAdapter = new StationRecylerAdapter(getContext(),section.getRows());
                llRecylerView.setAdapter(stationRecylerAdapter);
            }
        }
    }

    @Override
    public void Completed() {
    }

    @Override
    public void Error() {
    }

    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =   inflater.inflate(R.layout.home_item_view, this);
        mediaPlayer = new MediaPlayer();
        llGroupHeader = view.findViewById(R.id.llGroupHeader);
        llMediaContainer = view.findViewById(R.id.llMediaContainer);
        tvGroupTitle = view.findViewById(R.id.tvGroupTitle);
        mediaImage = view.findViewById(R.id.mediaImage);
        // Horizontal and not reversed, so stations scroll left to right in row order.
        LinearLayoutManager linearLayoutManager  = new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        llRecylerView = view.findViewById(R.id.llRecylerView);
        llRecylerView.setLayoutManager(linearLayoutManager);

        // Everything starts hidden; setItem decides what shows.
        llGroupHeader.setVisibility(GONE);
        llMediaContainer.setVisibility(GONE);
        llRecylerView.setVisibility(GONE);

    }


}
