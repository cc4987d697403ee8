/*
 * Connects a SearchFragment to the view tree it is given. The constructor fills four view fields
 * and wires the back icon, and unbind reverses both. There is no window-based constructor, so the
 * caller must pass the root view that holds these ids.
 */
package net.quavitra.vokal.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

/**
 * Binds SearchFragment's search box, result list, back icon and no-results text from source, and
 * sends back icon taps to onBackClick. Every view is required.
 */
public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  private View ivBackView;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.rv_search = Utils.findRequiredViewAsType(source, R.id.recyclerView_search, "field 'rv_search'", RecyclerView.class);
    // The back icon is looked up once and used twice: it is cast into the iv_back field and kept
    // as ivBackView for the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onBackClick'");
    target.iv_back = Utils.castView(view, R.id.iv_back, "field 'iv_back'", AppCompatImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops a tap that comes before the main looper re-enables clicks,
    // so a quick double tap calls onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.tvNoDataFound = Utils.findRequiredViewAsType(source, R.id.tvNoDataFound, "field 'tvNoDataFound'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.rv_search = null;
    target.iv_back = null;
    target.tvNoDataFound = null;

    // Removing the listener also drops the listener's reference to the fragment, not just the
    // field's.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
