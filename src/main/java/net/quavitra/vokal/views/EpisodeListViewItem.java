/*
 * Shows one episode as a list row. init inflates the layout into the view and wires three buttons.
 * setEpisode binds a Media object's text and shows or hides the audio and video blocks. Play and
 * stop clicks pass the current item to episodeSelectedCallback, if one is set, and swap the row
 * between a playing state (animation and stop button) and an idle state (play button). stopPlay
 * and showPlaying set those same states from outside without calling the callback. showPlaying
 * reads item, so setEpisode must have been given a non-null Media first.
 */
package net.quavitra.vokal.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import net.quavitra.vokal.R;
import net.quavitra.vokal.interfaces.EpisodeSelectedCallback;
import net.quavitra.vokal.model.Media;

/**
 * Only the Context constructor exists, so this view is built in code and cannot be inflated from
 * XML, which needs a constructor that takes an AttributeSet.
 */
public class EpisodeListViewItem extends ConstraintLayout {

    AppCompatImageButton butPlay,butStop,butVideo;
    AppCompatTextView tvLine1,tvLine2,tvLine3,tvGroupTitle;
    RelativeLayout rlAudioBlock,rlVideoBlock;
    LottieAnimationView animationView;
    /**
     * Left null, clicks still switch the play and stop state but notify no one.
     */
    public EpisodeSelectedCallback episodeSelectedCallback = null;
    Context context;
    /**
     * The Media from the last setEpisode call, possibly null; every click handler passes it to the
     * callback as it is.
     */
    Media item;

    public EpisodeListViewItem(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with this as the root attaches the layout's views as children, so the plain
     * findViewById calls below find them. The group title starts GONE, taking no space, until
     * showEpisodeHeader is called.
     */
    private void init(Context context){
        this.context =  context;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tvGroupTitle = inflater.inflate(R.layout.episode_listview_item, this)
                .findViewById(R.id.tvGroupTitle);
        tvGroupTitle.setText(R.string.episodes_text);
        tvGroupTitle.setVisibility(GONE);
        tvLine1 = findViewById(R.id.tvLine1);
        tvLine2 = findViewById(R.id.tvLine2);
        tvLine3 = findViewById(R.id.tvLine3);
        butPlay = findViewById(R.id.butPlay);
        butStop = findViewById(R.id.butPause);
        animationView = findViewById(R.id.animation_view);
        butVideo = findViewById(R.id.butVideo);
        rlAudioBlock= findViewById(R.id.rlAudioBlock);
        rlVideoBlock= findViewById(R.id.rlVideoBlock);
        assignUiLogic();
    }

    /**
     * A null item is stored, but the texts and block visibility keep whatever an earlier call set.
     * Blocks are set INVISIBLE rather than GONE, so a missing audio or video block still keeps its
     * space in the layout.
     */
    public void setEpisode(Media item){
        this.item = item;
        if(item!=null){
            tvLine1.setText(item.getTitle());
            tvLine2.setText(item.getDescription());
            // A duration of "45:00" and a date of "Monday" give "45:00 | Monday".
            tvLine3.setText(String.format("%s | %s",item.getDuration(),item.getDate()));
            if(this.item.getAudio()!=null && !this.item.getAudio().isEmpty()){
                rlAudioBlock.setVisibility(View.VISIBLE);
            }
            else{
                rlAudioBlock.setVisibility(View.INVISIBLE);
            }

            if(this.item.getVideo()!=null && !this.item.getVideo().isEmpty()){
                rlVideoBlock.setVisibility(View.VISIBLE);
            }
            else{
                rlVideoBlock.setVisibility(View.INVISIBLE);
            }

        }
    }
    public void showEpisodeHeader(){
        tvGroupTitle.setVisibility(VISIBLE);
    }
    public void hideEpisodeHeader(){
        tvGroupTitle.setVisibility(GONE);
    }
    private void assignUiLogic(){
        // The callback runs before the state swap, and the swap happens even when there is no
        // callback.
        butPlay.setOnClickListener(view->{
            if(episodeSelectedCallback!=null){
                episodeSelectedCallback.PlayEpisode(item);
            }
            animationView.setVisibility(VISIBLE);
            butStop.setVisibility(VISIBLE);
            butPlay.setVisibility(GONE);
        });
        butStop.setOnClickListener(view->{
            if(episodeSelectedCallback!=null){
                episodeSelectedCallback.StopEpisode(item);
            }
            animationView.setVisibility(GONE);
            butStop.setVisibility(GONE);
            butPlay.setVisibility(VISIBLE);
        });
        butVideo.setOnClickListener(view->{
            if(episodeSelectedCallback!=null){
                episodeSelectedCallback.PlayVideo(item);
            }
        });

    }
    /**
     * Same state change as a stop click, but the callback is not called, so the owner can reset
     * rows itself.
     */
    public void stopPlay(){
        animationView.setVisibility(GONE);
        butStop.setVisibility(GONE);
        butPlay.setVisibility(VISIBLE);
    }

    /**
     * Unlike setEpisode, this checks only for a null audio value, not an empty one. A row without
     * audio stays in its current state.
     */
    public void showPlaying(){
        if(item.getAudio()!=null){
            animationView.setVisibility(VISIBLE);
            butStop.setVisibility(VISIBLE);
            butPlay.setVisibility(GONE);
        }
    }

}
