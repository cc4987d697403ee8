/*
 * Connects an OnDemandActivity to its layout. The constructor fills three view fields and wires
 * the close icon, and unbind undoes both. The one-argument constructor searches the whole window's
 * decor view, so it works only after the activity has set its content view.
 */
package net.quavitra.vokal.activities;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

/**
 * Binds OnDemandActivity's episode list, volume bar and toolbar by id, and sends close icon taps to
 * onClickListener. Every view is required.
 */
public class OnDemandActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how a second unbind is detected.
   */
  private OnDemandActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View ivCloseIcView;

  public OnDemandActivity_ViewBinding(OnDemandActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OnDemandActivity_ViewBinding(final OnDemandActivity target, View source) {
    this.target = target;

    View view;
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sbVolume, "field 'sbVolume'", SeekBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The close icon has no field of its own; findRequiredView throws, naming the quoted method,
    // when the id is absent.
    view = Utils.findRequiredView(source, R.id.ivCloseIc, "method 'onClickListener'");
    ivCloseIcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OnDemandActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.sbVolume = null;
    target.toolbar = null;

    ivCloseIcView.setOnClickListener(null);
    ivCloseIcView = null;
  }
}
