/*
 * Feeds a RecyclerView that shows one show's header followed by its episodes. Adapter position 0
 * is always the header, filled from favoriteModel or currentShow depending on isFromFavorites, and
 * position p from 1 up shows items[p - 1], so getItemCount is the list size plus one. Episode rows
 * ask the optional episodeSelectedCallback to play, stop or play video. They choose the play or
 * pause look from AudioService.activeService and from selectedItemPos, an items index shared by
 * all rows. Lists arrive through doRefresh, and setCurrentMedia or a play tap trigger rebinding
 * through the notify calls.
 */
package net.quavitra.vokal.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import net.quavitra.vokal.R;
import net.quavitra.vokal.activities.StoreActivity;
import net.quavitra.vokal.interfaces.EpisodeSelectedCallback;
import net.quavitra.vokal.model.FavoriteModel;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.services.AudioService;

public class NewEpisodesListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both hold items indexes, not adapter positions, and -1 means none. selectedItemPos is the
     * row whose play button was tapped last, and lastItemSelectedPos is the one before it, which
     * must be redrawn.
     */
    int selectedItemPos=-1, lastItemSelectedPos=-1;


    private static final int Type_Header = 0;
    private static final int Type_ListItem = 1;
    Show currentShow;
    String showId;
    FavoriteModel favoriteModel;
    boolean isFromFavorites;
    /**
     * Starts empty, so the adapter shows only the header before doRefresh. doRefresh may also set
     * it to null, which getItemCount treats the same way.
     */
    private ArrayList<Media> items = new ArrayList<>();
    /**
     * Static, so every holder and every instance of this adapter share it. Each episode bind
     * overwrites it with that row's item, and setCurrentMedia writes it directly.
     */
    private static Media currentMedia;
    private Context context;

    /**
     * Optional receiver of play, stop and video requests; every click checks it for null. When it
     * is null, a play or pause tap only changes the row's views and a video tap does nothing.
     */
    public EpisodeSelectedCallback episodeSelectedCallback;

    public NewEpisodesListViewAdapter(Context context, boolean isFromFavorites,
                                      FavoriteModel favoriteModel, Show currentShow, String showId) {
        this.context = context;
        this.isFromFavorites = isFromFavorites;
        this.favoriteModel = favoriteModel;
        this.currentShow = currentShow;
        this.showId = showId;
    }

    /**
     * Keeps the caller's list object itself, without copying, and redraws every row.
     */
    public void doRefresh(ArrayList<Media> mediaArrayList) {
        this.items = mediaArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return Type_Header;
        } else {
            return Type_ListItem;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case Type_Header:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ondemand_listview_header, parent, false);
                return new HeaderViewHolder(view);
            case Type_ListItem:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_listview_item, parent, false);
                return new ListViewHolder(view);

            default:
                throw new IllegalStateException("Unexpected View Holder value: " + viewType);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case Type_Header:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
               headerViewHolder.setDataToView();
                break;
            case Type_ListItem:
                // Position 0 is the header, so list items are shifted by one
                ListViewHolder listViewHolder = (ListViewHolder) holder;
                // With three episodes the count is 4, and position 3 binds items.get(2), passing 2
                // as the index compared against selectedItemPos.
                listViewHolder.setDataToView(items.get(position - 1), position - 1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list, possible through doRefresh(null), still leaves the header, so the count
        // never drops below 1.
        if (items != null) {
            return items.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tvGroupTitle)
        AppCompatTextView tvGroupTitle;
        @BindView(R.id.tvLine1)
        AppCompatTextView tvLine1;
        @BindView(R.id.tvLine2)
        AppCompatTextView tvLine2;
        @BindView(R.id.tvLine3)
        AppCompatTextView tvLine3;
        @BindView(R.id.butPlay)
        AppCompatImageButton butPlay;
        @BindView(R.id.butPause)
        AppCompatImageButton butPause;
        @BindView(R.id.butVideo)
        AppCompatImageButton butVideo;

        @BindView(R.id.animation_view)
        LottieAnimationView animationView;

        @BindView(R.id.rlAudioBlock)
        RelativeLayout rlAudioBlock;
        @BindView(R.id.rlVideoBlock)
        RelativeLayout rlVideoBlock;


        public ListViewHolder(View itemView) {
            super(itemView);
            // Fields must be bound before the listeners are attached below. All three buttons
            // share onClick, which tells them apart by view id.
            ButterKnife.bind(this, itemView);
            butPlay.setOnClickListener(this);
            butPause.setOnClickListener(this);
            butVideo.setOnClickListener(this);
        }

        public void setDataToView(Media media, int pos) {
            // Stored in the shared static field; showPlaying reads that field, not the media
            // argument.
            currentMedia = media;
            // Resets the row to the play state first, so a recycled row never keeps another
            // episode's pause button or animation.
            stopPlay();
            tvGroupTitle.setText(R.string.episodes_text);
            // Adapter position 1 is the first episode, so the heading text appears only on that
            // row.
            if (getAdapterPosition() == 1) {
                tvGroupTitle.setVisibility(View.VISIBLE);
            } else {
                tvGroupTitle.setVisibility(View.GONE);
            }


            // With a null media, the text lines and the audio and video blocks keep whatever the
            // recycled row showed last.
            if (currentMedia != null) {
                tvLine1.setText(currentMedia.getTitle());
                tvLine2.setText(currentMedia.getDescription());
                tvLine3.setText(String.format("%s | %s", currentMedia.getDuration(), currentMedia.getDate()));

                // An audio or video block is shown only for a non-null, non-empty link. Otherwise
                // it is made INVISIBLE, which keeps its space in the layout, unlike GONE.
                if (currentMedia.getAudio() != null && !currentMedia.getAudio().isEmpty()) {
                    rlAudioBlock.setVisibility(View.VISIBLE);
                } else {
                    rlAudioBlock.setVisibility(View.INVISIBLE);
                }

                if (currentMedia.getVideo() != null && !currentMedia.getVideo().isEmpty()) {
                    rlVideoBlock.setVisibility(View.VISIBLE);
                } else {
                    rlVideoBlock.setVisibility(View.INVISIBLE);
                }
            }

                // When the running service's current playable equals this item, the service
                // decides the look: paused shows the play button, and anything else shows the
                // playing state. Without such a match, the row whose index equals selectedItemPos
                // shows playing, and every other row shows the play state.
                if (AudioService.activeService != null && currentMedia != null &&  currentMedia.equals(media)
                        && AudioService.activeService.getCurrentPlayable() != null
                        && currentMedia.equals(AudioService.activeService.getCurrentPlayable())) {
                    if (AudioService.activeService.isPaused()) {
                        stopPlay();
                    } else {
                        showPlaying();
                    }
                } else if (pos == selectedItemPos) {
                    showPlaying();
                } else {
                    stopPlay();
                }

        }

        public void stopPlay() {
            animationView.setVisibility(View.GONE);
            butPause.setVisibility(View.GONE);
            butPlay.setVisibility(View.VISIBLE);
        }

        /**
         * Switches to the playing state only when the shared currentMedia has a non-null audio
         * link; otherwise the row's views stay as they are.
         */
        public void showPlaying() {
            if (currentMedia.getAudio() != null) {
                animationView.setVisibility(View.VISIBLE);
                butPause.setVisibility(View.VISIBLE);
                butPlay.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.butPause: {
                    if (episodeSelectedCallback != null) {
                        episodeSelectedCallback.StopEpisode(items.get(getAdapterPosition() - 1));
                    }
                    // Resets the views here directly. No notify is sent, and the selection fields
                    // are left unchanged.
                    animationView.setVisibility(View.GONE);
                    butPause.setVisibility(View.GONE);
                    butPlay.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.butPlay: {
                    // Example: tapping the row at adapter position 3 selects index 2.
                    selectedItemPos = getAdapterPosition() -1;

                    // On the first tap there is no earlier row to redraw. Later taps notify the
                    // previous row's adapter position (index plus one). Its rebind then finds that
                    // pos no longer equals selectedItemPos, so it returns to the play state unless
                    // the service reports it as playing.
                    if(lastItemSelectedPos == -1) {
                        lastItemSelectedPos = selectedItemPos;
                    } else {
                        notifyItemChanged(lastItemSelectedPos + 1);
                        lastItemSelectedPos = selectedItemPos;
                    }

                    // Rebinds the tapped row as well; its bind then matches selectedItemPos and
                    // shows playing when the item has audio.
                    notifyItemChanged(selectedItemPos + 1);

                    if (episodeSelectedCallback != null) {
                        episodeSelectedCallback.PlayEpisode(items.get(selectedItemPos));
                    }



                    animationView.setVisibility(View.VISIBLE);
                    butPause.setVisibility(View.VISIBLE);
                    butPlay.setVisibility(View.GONE);
                    break;
                }

                case R.id.butVideo: {
                    if (episodeSelectedCallback != null) {
                        episodeSelectedCallback.PlayVideo(items.get(getAdapterPosition() - 1));
                    }
                    break;
                }


            }
        }
    }


    /**
     * Sets the shared currentMedia and rebinds every row. Each episode bind then overwrites
     * currentMedia with its own item, so once any episode row binds, the value left is the item of
     * the last row bound.
     */
    public void setCurrentMedia(Media mediaNew) {
        currentMedia = mediaNew;
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.imageView)
        AppCompatImageView imageView;
        @BindView(R.id.showName)
        AppCompatTextView showName;
        @BindView(R.id.showType)
        AppCompatTextView showType;
        @BindView(R.id.showDescription)
        AppCompatTextView showDescription;
        @BindView(R.id.butShare)
        AppCompatImageButton butShare;
        @BindView(R.id.butStore)
        AppCompatImageButton butStore;
        @BindView(R.id.tvNoEpisodes)
        AppCompatTextView tvNoEpisodes;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            butShare.setOnClickListener(this);
            butStore.setOnClickListener(this);
        }

        public void setDataToView() {
            // isFromFavorites picks the source, and favorites carry no category, so showType is
            // blanked. A null source fills all three texts with the unknown string and starts no
            // image load.
            if (isFromFavorites) {
                if (favoriteModel == null) {
                    showName.setText(R.string.unknown);
                    showType.setText(R.string.unknown);
                    showDescription.setText(R.string.unknown);
                } else {
                    showName.setText(favoriteModel.getTitle());
                    showType.setText("");
                    showDescription.setText(favoriteModel.getDescription());
                    Glide.with(context)
                            .load(favoriteModel.getImage())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                }
            } else {
                if (currentShow == null) {
                    showName.setText(R.string.unknown);
                    showType.setText(R.string.unknown);
                    showDescription.setText(R.string.unknown);
                } else {
                    showName.setText(currentShow.getTitle());
                    showType.setText(currentShow.getVokalCategory());
                    showDescription.setText(currentShow.getDescription());
                    Glide.with(context)
                            .load(currentShow.getImage())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.butShare: {
                    // showId is appended as it is; a null showId becomes the text null in the
                    // link.
                    loadShare("https://podcasts.example/show/" + showId);
                    break;
                }
                case R.id.butStore: {
                    loadStore();
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * This picks the same source as the header: favoriteModel when isFromFavorites, otherwise
         * currentShow, and the unknown text when that source is null.
         */
        private void loadShare(String showUrl) {
            String shareBody;
            if (isFromFavorites) {
                shareBody = "Check out " + (favoriteModel == null ? context.getString(R.string.unknown) : favoriteModel.getTitle()) + "\n" + showUrl;
            } else {
                shareBody = "Check out " + (currentShow == null ? context.getString(R.string.unknown) : currentShow.getTitle()) + "\n" + showUrl;
            }
            // Sends the text/plain body in EXTRA_TEXT of an ACTION_SEND intent, wrapped in a
            // chooser so the user picks the receiving app each time.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }

        private void loadStore(){
            // Opens StoreActivity, passing a fixed page address under the Web_Url extra key.
            context.startActivity(new Intent(context, StoreActivity.class).putExtra("Web_Url", "https://podcasts.example/"));
        }
    }
}
