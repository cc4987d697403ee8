/*
 * Wires the media search row holder to its item view. The constructor finds the image container,
 * the image, and the title and description text views by id and stores them in the holder. unbind
 * clears them once and throws on any later call, when the target is already gone.
 */
package net.quavitra.vokal.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

public class SearchMediaAdapter$SearchMediaViewAdapter_ViewBinding implements Unbinder {
  private SearchMediaAdapter.SearchMediaViewAdapter target;

  @UiThread
  public SearchMediaAdapter$SearchMediaViewAdapter_ViewBinding(
      SearchMediaAdapter.SearchMediaViewAdapter target, View source) {
    this.target = target;

    // A missing id or a view of another class throws at once, naming the field, so a layout
    // mismatch surfaces when the holder is created.
    target.llSearchImage = Utils.findRequiredViewAsType(source, R.id.llSearchImage, "field 'llSearchImage'", ConstraintLayout.class);
    target.mediaImageSearch = Utils.findRequiredViewAsType(source, R.id.mediaImageSearch, "field 'mediaImageSearch'", AppCompatImageView.class);
    target.tv_search_title = Utils.findRequiredViewAsType(source, R.id.tv_search_title, "field 'tv_search_title'", AppCompatTextView.class);
    target.tv_search_description = Utils.findRequiredViewAsType(source, R.id.tv_search_description, "field 'tv_search_description'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMediaAdapter.SearchMediaViewAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSearchImage = null;
    target.mediaImageSearch = null;
    target.tv_search_title = null;
    target.tv_search_description = null;
  }
}
