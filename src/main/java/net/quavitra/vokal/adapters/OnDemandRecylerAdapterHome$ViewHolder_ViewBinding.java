/*
 * Connects the home adapter's row holder to its item view. The constructor looks up the mediaImage
 * view and stores it in the holder's field, and unbind clears that field again. unbind can succeed
 * only once per binding.
 */
package net.quavitra.vokal.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

public class OnDemandRecylerAdapterHome$ViewHolder_ViewBinding implements Unbinder {
  private OnDemandRecylerAdapterHome.ViewHolder target;

  @UiThread
  public OnDemandRecylerAdapterHome$ViewHolder_ViewBinding(OnDemandRecylerAdapterHome.ViewHolder target,
      View source) {
    this.target = target;

    // Throws an exception naming mediaImageView if the layout has no such id or the view is of
    // another class.
    target.mediaImageView = Utils.findRequiredViewAsType(source, R.id.mediaImage, "field 'mediaImageView'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnDemandRecylerAdapterHome.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaImageView = null;
  }
}
