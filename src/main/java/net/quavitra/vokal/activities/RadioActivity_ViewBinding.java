/*
 * Binds and releases the views of RadioActivity. The constructor finds each layout id in the
 * source view and assigns it, after a type check, to the matching activity field, and unbind sets
 * those fields to null again. The one-argument constructor searches the window's decor view, so
 * the content view has to be set before binding. unbind works once; after that the target is gone
 * and a second call throws.
 */
package net.quavitra.vokal.activities;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import net.quavitra.vokal.R;

public class RadioActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null afterwards marks the bindings as cleared.
     */
    private RadioActivity target;

    @UiThread
    public RadioActivity_ViewBinding(RadioActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RadioActivity_ViewBinding(RadioActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing or the view has
        // a different type.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", AppCompatImageView.class);
        target.stationImage = Utils.findRequiredViewAsType(source, R.id.stationImage, "field 'stationImage'", AppCompatImageView.class);
        target.butChat = Utils.findRequiredViewAsType(source, R.id.butChat, "field 'butChat'", AppCompatImageButton.class);
        target.butStore = Utils.findRequiredViewAsType(source, R.id.butStore, "field 'butStore'", AppCompatImageButton.class);
        target.butShare = Utils.findRequiredViewAsType(source, R.id.butShare, "field 'butShare'", AppCompatImageButton.class);
        target.butPlay = Utils.findRequiredViewAsType(source, R.id.butPlay, "field 'butPlay'", AppCompatImageButton.class);
        // The stop field is filled from the butPause id.
        target.butStop = Utils.findRequiredViewAsType(source, R.id.butPause, "field 'butStop'", AppCompatImageButton.class);
        target.tvStationName = Utils.findRequiredViewAsType(source, R.id.tvStationName, "field 'tvStationName'", AppCompatTextView.class);
        target.tvStationCategory = Utils.findRequiredViewAsType(source, R.id.tvStationCategory, "field 'tvStationCategory'", AppCompatTextView.class);
        target.tvStationDescription = Utils.findRequiredViewAsType(source, R.id.tvStationDescription, "field 'tvStationDescription'", AppCompatTextView.class);
        target.tvOnTheAir = Utils.findRequiredViewAsType(source, R.id.tvOnTheAir, "field 'tvOnTheAir'", AppCompatTextView.class);
        target.tvSongName = Utils.findRequiredViewAsType(source, R.id.tvSongName, "field 'tvSongName'", AppCompatTextView.class);
        target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvArtist'", AppCompatTextView.class);
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
        target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sbVolume, "field 'sbVolume'", SeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RadioActivity target = this.target;
        // Stops a second unbind from running.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the activity's references to the views.
        target.iv_back = null;
        target.stationImage = null;
        target.butChat = null;
        target.butStore = null;
        target.butShare = null;
        target.butPlay = null;
        target.butStop = null;
        target.tvStationName = null;
        target.tvStationCategory = null;
        target.tvStationDescription = null;
        target.tvOnTheAir = null;
        target.tvSongName = null;
        target.tvArtist = null;
        target.animationView = null;
        target.sbVolume = null;
    }
}
