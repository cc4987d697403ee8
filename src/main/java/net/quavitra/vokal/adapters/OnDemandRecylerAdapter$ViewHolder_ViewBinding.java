/*
 * Connects an OnDemandRecylerAdapter.ViewHolder to the single image view of one tile. The
 * constructor resolves R.id.mediaImage in source and fails at once if it is absent or not an
 * AppCompatImageView. unbind clears the field once and throws on a repeat call.
 */
package net.quavitra.vokal.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

public class OnDemandRecylerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OnDemandRecylerAdapter.ViewHolder target;

  @UiThread
  public OnDemandRecylerAdapter$ViewHolder_ViewBinding(OnDemandRecylerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mediaImageView = Utils.findRequiredViewAsType(source, R.id.mediaImage, "field 'mediaImageView'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnDemandRecylerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaImageView = null;
  }
}
