/*
 * Shows either a group header title or a station image in a radio list row. The owner picks one
 * with showGroupHeader. setHeaderTitle and setStation store their values, which the getters
 * return, and update the matching views. init inflates the layout and finds the views, and each
 * constructor runs it. The LoadMediaHandler methods have no body here.
 */
package net.quavitra.vokal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import net.quavitra.vokal.R;
import net.quavitra.vokal.interfaces.LoadMediaHandler;
import net.quavitra.vokal.model.Station;

public class RadioListViewItem extends ConstraintLayout implements LoadMediaHandler {

    AppCompatTextView tvGroupTitle;
    LinearLayoutCompat llGroupHeader;
    FrameLayout mediaContainer;
    private Station station;
    private String headerTitle;
    private AppCompatImageView image;

    public RadioListViewItem(Context context) {
        super(context);
        init(context);
    }

    public RadioListViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioListViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void Completed() {
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    /**
     * Sets the title text but not its visibility; showGroupHeader controls that.
     */
    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        tvGroupTitle.setText(headerTitle);
    }

    public Station getStation() {
        return station;
    }

    /**
     * station must not be null. When its image is null, no load starts and the image view keeps
     * whatever it showed before.
     */
    public void setStation(Station station) {
        this.station = station;
        if(this.station.getImage() != null){
            Glide.with(this).load(station.getImage()).centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);
        }
    }

    /**
     * The two parts exclude each other: true shows only the header, false shows only the media
     * container with the image.
     */
    public void showGroupHeader(boolean headerVisible) {
        if (headerVisible) {
            llGroupHeader.setVisibility(VISIBLE);
            mediaContainer.setVisibility(GONE);
        } else {
            llGroupHeader.setVisibility(GONE);
            mediaContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * The views are found on the returned root, which is this view, since the layout is inflated
     * into it.
     */
    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View view = inflater.inflate(R.layout.radio_item_view, this);
         image = view.findViewById(R.id.mediaImage);
         llGroupHeader = view.findViewById(R.id.llGroupHeader);
         tvGroupTitle = view.findViewById(R.id.tvGroupTitle);
         mediaContainer = view.findViewById(R.id.mediaContainer);
    }


    @Override
    public void Error() {
    }
}
