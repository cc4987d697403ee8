/*
 * Binds VideoActivity's three fields to views found under a given root, failing with the field's
 * name if one is missing, and routes ib_minimize clicks to pipModeClick through a debouncing
 * listener. unbind clears the fields and that listener.
 */
package net.quavitra.vokal.activities;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

import net.quavitra.vokal.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  private View ibMinimizeView;

  public VideoActivity_ViewBinding(VideoActivity target) {
    // Without an explicit root, views are looked up under the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    target.player_view = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'player_view'", PlayerView.class);
    view = Utils.findRequiredView(source, R.id.ib_minimize, "field 'ib_minimize' and method 'pipModeClick'");
    target.ib_minimize = Utils.castView(view, R.id.ib_minimize, "field 'ib_minimize'", ImageButton.class);
    // The button is kept so unbind can remove its click listener.
    ibMinimizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pipModeClick();
      }
    });
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player_view = null;
    target.ib_minimize = null;
    target.ivShare = null;

    ibMinimizeView.setOnClickListener(null);
    ibMinimizeView = null;
  }
}
