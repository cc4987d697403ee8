/*
 * Wires the search row holder to its item view. The constructor finds six views by id and stores
 * each in the matching holder field: the image container, the group header, the image, the header
 * title, and the result title and description. unbind clears all six fields and the target, and a
 * second call throws because the target is already null.
 */
package net.quavitra.vokal.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

public class SearchListViewAdapter$VHSearchListViewAdapter_ViewBinding implements Unbinder {
  private SearchListViewAdapter.VHSearchListViewAdapter target;

  @UiThread
  public SearchListViewAdapter$VHSearchListViewAdapter_ViewBinding(
      SearchListViewAdapter.VHSearchListViewAdapter target, View source) {
    this.target = target;

    // Each lookup throws, naming its field, when the layout has no view with that id or the view
    // has a different class; the lookups after a failing one do not run.
    target.llSearchImage = Utils.findRequiredViewAsType(source, R.id.llSearchImage, "field 'llSearchImage'", ConstraintLayout.class);
    target.llGroupHeader = Utils.findRequiredViewAsType(source, R.id.llGroupHeader, "field 'llGroupHeader'", LinearLayoutCompat.class);
    target.mediaImageSearch = Utils.findRequiredViewAsType(source, R.id.mediaImageSearch, "field 'mediaImageSearch'", AppCompatImageView.class);
    target.tvGroupTitle = Utils.findRequiredViewAsType(source, R.id.tvGroupTitle, "field 'tvGroupTitle'", AppCompatTextView.class);
    target.tv_search_title = Utils.findRequiredViewAsType(source, R.id.tv_search_title, "field 'tv_search_title'", AppCompatTextView.class);
    target.tv_search_description = Utils.findRequiredViewAsType(source, R.id.tv_search_description, "field 'tv_search_description'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchListViewAdapter.VHSearchListViewAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSearchImage = null;
    target.llGroupHeader = null;
    target.mediaImageSearch = null;
    target.tvGroupTitle = null;
    target.tv_search_title = null;
    target.tv_search_description = null;
  }
}
