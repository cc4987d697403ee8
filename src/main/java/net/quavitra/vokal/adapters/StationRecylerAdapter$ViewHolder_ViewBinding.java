/*
 * Binds the mediaImage view from an item layout onto a StationRecylerAdapter.ViewHolder's
 * mediaImageView and clears it again on unbind, holding the target only between the two calls.
 */
package net.quavitra.vokal.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

public class StationRecylerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StationRecylerAdapter.ViewHolder target;

  @UiThread
  public StationRecylerAdapter$ViewHolder_ViewBinding(StationRecylerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mediaImageView = Utils.findRequiredViewAsType(source, R.id.mediaImage, "field 'mediaImageView'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StationRecylerAdapter.ViewHolder target = this.target;
    // A second unbind finds target already nulled and throws, so each binding can be released
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaImageView = null;
  }
}
