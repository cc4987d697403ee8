/*
 * Feeds an auto image slider with ad banners, one page per AdsModel. Each page shows the ad image
 * fitted inside its view. A tap opens the ad's external link, if it is non-empty, in any app that
 * handles a view intent for it.
 */
package net.quavitra.vokal.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

import net.quavitra.vokal.R;
import net.quavitra.vokal.model.AdsModel;

public class SliderAdsAdapter extends SliderViewAdapter<SliderAdsAdapter.SliderAdapterVH> {

    private Context context;
    private List<AdsModel> mSliderItems;

    public SliderAdsAdapter(Context context, List<AdsModel> sliderItems) {
        this.context = context;
        mSliderItems = sliderItems;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflating with no parent means the root's layout attributes that need a parent are not
        // applied at this point.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_ad_slider_layout_item, null);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        AdsModel sliderItem = mSliderItems.get(position);

        Glide.with(context)
                .load(sliderItem.getImage())
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.iv_auto_image_slider);

        // The link is read at tap time, so a null or empty link makes the tap do nothing.
        viewHolder.itemView.setOnClickListener(v -> {
            if (sliderItem.getExternal_link() != null &&
                    !sliderItem.getExternal_link().isEmpty()) {
                openAdScreenBrowser(context, sliderItem.getExternal_link());
            }
        });
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    private void openAdScreenBrowser(Context context, String externalLink) {
        try {
            Uri uri = Uri.parse(externalLink); // missing 'http://' will cause crashed

            if (!externalLink.startsWith("http://") && !externalLink.startsWith("https://")) {
                uri = Uri.parse("http://" + externalLink);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        AppCompatImageView iv_auto_image_slider;
        View itemView;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            iv_auto_image_slider = itemView.findViewById(R.id.iv_auto_image_slider);
            this.itemView = itemView;
        }
    }

}
