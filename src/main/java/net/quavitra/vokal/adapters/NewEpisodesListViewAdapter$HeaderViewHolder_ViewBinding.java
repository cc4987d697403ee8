/*
 * Connects a NewEpisodesListViewAdapter.HeaderViewHolder to the views of one header layout, and
 * later detaches it. The constructor looks up each of the seven views by id in source and stores
 * it in the holder field of the same name. Utils.findRequiredViewAsType fails right there if an id
 * is absent or its view has another type, so a constructed holder never has a missing view. unbind
 * nulls those fields and the target reference, and works once per binding.
 */
package net.quavitra.vokal.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

public class NewEpisodesListViewAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private NewEpisodesListViewAdapter.HeaderViewHolder target;

  @UiThread
  public NewEpisodesListViewAdapter$HeaderViewHolder_ViewBinding(
      NewEpisodesListViewAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", AppCompatImageView.class);
    target.showName = Utils.findRequiredViewAsType(source, R.id.showName, "field 'showName'", AppCompatTextView.class);
    target.showType = Utils.findRequiredViewAsType(source, R.id.showType, "field 'showType'", AppCompatTextView.class);
    target.showDescription = Utils.findRequiredViewAsType(source, R.id.showDescription, "field 'showDescription'", AppCompatTextView.class);
    target.butShare = Utils.findRequiredViewAsType(source, R.id.butShare, "field 'butShare'", AppCompatImageButton.class);
    target.butStore = Utils.findRequiredViewAsType(source, R.id.butStore, "field 'butStore'", AppCompatImageButton.class);
    target.tvNoEpisodes = Utils.findRequiredViewAsType(source, R.id.tvNoEpisodes, "field 'tvNoEpisodes'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewEpisodesListViewAdapter.HeaderViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.showName = null;
    target.showType = null;
    target.showDescription = null;
    target.butShare = null;
    target.butStore = null;
    target.tvNoEpisodes = null;
  }
}
