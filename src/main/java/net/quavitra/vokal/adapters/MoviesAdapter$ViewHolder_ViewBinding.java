package net.quavitra.vokal.adapters;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

/**
 * Binds the holder's image view by id and clears it on unbind.
 */
public class MoviesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MoviesAdapter.ViewHolder target;

  @UiThread
  public MoviesAdapter$ViewHolder_ViewBinding(MoviesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails if the layout lacks this id or the view is not an AppCompatImageView.
    target.mediaImage = Utils.findRequiredViewAsType(source, R.id.mediaImage, "field 'mediaImage'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    MoviesAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaImage = null;
  }
}
