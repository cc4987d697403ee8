/*
 * Connects the station tile holder to its item view. The constructor stores the mediaImage view in
 * the holder, throwing if the id is absent or the view is of another class. unbind clears the
 * field once and throws on later calls.
 */
package net.quavitra.vokal.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

public class SearchStationRecylerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchStationRecylerAdapter.ViewHolder target;

  @UiThread
  public SearchStationRecylerAdapter$ViewHolder_ViewBinding(
      SearchStationRecylerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mediaImageView = Utils.findRequiredViewAsType(source, R.id.mediaImage, "field 'mediaImageView'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchStationRecylerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind fail at the check above.
    this.target = null;

    target.mediaImageView = null;
  }
}
