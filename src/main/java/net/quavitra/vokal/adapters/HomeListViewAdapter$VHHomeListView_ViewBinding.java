/*
 * Fills the seven view fields of a home list row holder from its inflated row, looking each one up
 * by id and expected type, and unbind nulls them all again. Each binding allows only one unbind,
 * because target is cleared on the first call.
 */
package net.quavitra.vokal.adapters;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

public class HomeListViewAdapter$VHHomeListView_ViewBinding implements Unbinder {
  private HomeListViewAdapter.VHHomeListView target;

  @UiThread
  public HomeListViewAdapter$VHHomeListView_ViewBinding(HomeListViewAdapter.VHHomeListView target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row has no view with that id or the
    // view has another type, so the row layout must contain all seven views.
    target.llGroupHeader = Utils.findRequiredViewAsType(source, R.id.llGroupHeader, "field 'llGroupHeader'", LinearLayoutCompat.class);
    target.llMediaContainer = Utils.findRequiredViewAsType(source, R.id.llMediaContainer, "field 'llMediaContainer'", LinearLayoutCompat.class);
    target.llRecylerView = Utils.findRequiredViewAsType(source, R.id.llRecylerView, "field 'llRecylerView'", RecyclerView.class);
    target.tvGroupTitle = Utils.findRequiredViewAsType(source, R.id.tvGroupTitle, "field 'tvGroupTitle'", AppCompatTextView.class);
    target.constrLayout = Utils.findRequiredViewAsType(source, R.id.constrLayout, "field 'constrLayout'", ConstraintLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.ivLeft, "field 'ivLeft'", AppCompatImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'ivRight'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    HomeListViewAdapter.VHHomeListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes any later call fail at the check above.
    this.target = null;

    // After this the holder's view fields are null, so the holder cannot be used for drawing again
    // without a new lookup.
    target.llGroupHeader = null;
    target.llMediaContainer = null;
    target.llRecylerView = null;
    target.tvGroupTitle = null;
    target.constrLayout = null;
    target.ivLeft = null;
    target.ivRight = null;
  }
}
