/*
 * Connects a NewEpisodesListViewAdapter.ListViewHolder to the ten views of one episode row, and
 * later detaches it. The constructor resolves each id in source and stores the view in the holder.
 * Utils.findRequiredViewAsType fails at once if an id is absent or names a view of another type,
 * so the holder's click setup can rely on every button being present. unbind clears target first
 * and then every field, so a second call on the same binding throws.
 */
package net.quavitra.vokal.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import net.quavitra.vokal.R;

public class NewEpisodesListViewAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private NewEpisodesListViewAdapter.ListViewHolder target;

  @UiThread
  public NewEpisodesListViewAdapter$ListViewHolder_ViewBinding(
      NewEpisodesListViewAdapter.ListViewHolder target, View source) {
    this.target = target;

    target.tvGroupTitle = Utils.findRequiredViewAsType(source, R.id.tvGroupTitle, "field 'tvGroupTitle'", AppCompatTextView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.tvLine1, "field 'tvLine1'", AppCompatTextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.tvLine2, "field 'tvLine2'", AppCompatTextView.class);
    target.tvLine3 = Utils.findRequiredViewAsType(source, R.id.tvLine3, "field 'tvLine3'", AppCompatTextView.class);
    target.butPlay = Utils.findRequiredViewAsType(source, R.id.butPlay, "field 'butPlay'", AppCompatImageButton.class);
    target.butPause = Utils.findRequiredViewAsType(source, R.id.butPause, "field 'butPause'", AppCompatImageButton.class);
    target.butVideo = Utils.findRequiredViewAsType(source, R.id.butVideo, "field 'butVideo'", AppCompatImageButton.class);
    // The field name and the id differ here: animationView comes from R.id.animation_view, and the
    // holder's BindView annotation must keep that same pairing.
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    target.rlAudioBlock = Utils.findRequiredViewAsType(source, R.id.rlAudioBlock, "field 'rlAudioBlock'", RelativeLayout.class);
    target.rlVideoBlock = Utils.findRequiredViewAsType(source, R.id.rlVideoBlock, "field 'rlVideoBlock'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewEpisodesListViewAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared before the fields, a repeated unbind is caught by the null check
    // above.
    this.target = null;

    target.tvGroupTitle = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
    target.tvLine3 = null;
    target.butPlay = null;
    target.butPause = null;
    target.butVideo = null;
    target.animationView = null;
    target.rlAudioBlock = null;
    target.rlVideoBlock = null;
  }
}
