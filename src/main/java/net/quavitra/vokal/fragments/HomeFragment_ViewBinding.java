/*
 * Attaches the views of the home fragment's layout to fields of a HomeFragment and routes taps on
 * the menu icon, the logout icon and the sign-in text to the fragment's handlers; unbind undoes
 * all of this. The constructor looks up each view by id under the given root and casts it to the
 * field's type, using Butter Knife's required-view helpers, which stop with an exception rather
 * than leave a field null. The three clickable views are also kept in this object's own fields,
 * because unbind needs them to remove the listeners after the fragment's fields have been cleared.
 */
package net.quavitra.vokal.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;

import net.quavitra.vokal.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private HomeFragment target;

  /**
   * Clickable views are held here only so that unbind can detach their listeners; the other bound
   * views need no such handle.
   */
  private View ivMenuView;

  private View ivLogoutView;

  private View tvSignInView;

  /**
   * source is the root the ids are searched under, and every listed id must be found there with a
   * compatible type, otherwise binding throws before the later fields are set.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.nav_view = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'nav_view'", NavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'iv_menu' and method 'onMenuClick'");
    target.iv_menu = Utils.castView(view, R.id.iv_menu, "field 'iv_menu'", AppCompatImageView.class);
    ivMenuView = view;
    // Butter Knife's debouncing listener drops a click that closely follows another, so a quick
    // double tap calls onMenuClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_logout, "field 'iv_logout' and method 'onLogoutClick'");
    target.iv_logout = Utils.castView(view, R.id.iv_logout, "field 'iv_logout'", AppCompatImageView.class);
    ivLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_in, "field 'tv_sign_in' and method 'onSignInClick'");
    target.tv_sign_in = Utils.castView(view, R.id.tv_sign_in, "field 'tv_sign_in'", AppCompatTextView.class);
    tvSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    target.search_image = Utils.findRequiredViewAsType(source, R.id.search_image, "field 'search_image'", AppCompatImageView.class);
    target.videoView_thumbnail = Utils.findRequiredViewAsType(source, R.id.videoView_thumbnail, "field 'videoView_thumbnail'", AppCompatImageView.class);
    target.rd_video_fr = Utils.findRequiredViewAsType(source, R.id.rd_video_fr, "field 'rd_video_fr'", RelativeLayout.class);
    target.tv_fr_videoView = Utils.findRequiredViewAsType(source, R.id.tv_fr_videoView, "field 'tv_fr_videoView'", VideoView.class);
    target.animation_view = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animation_view'", LottieAnimationView.class);
    target.homeListView = Utils.findRequiredViewAsType(source, R.id.homeListView, "field 'homeListView'", RecyclerView.class);
    target.tv_video_title = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tv_video_title'", AppCompatTextView.class);
    target.tv_video_desc = Utils.findRequiredViewAsType(source, R.id.tv_video_desc, "field 'tv_video_desc'", AppCompatTextView.class);
    target.swipe_refresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipe_refresh'", SwipeRefreshLayout.class);
  }

  /**
   * Clears the target before anything else, so a repeated call throws instead of touching views
   * already released. It then nulls each bound field and removes the three click listeners, whose
   * anonymous classes hold the fragment, so the views no longer reach it.
   */
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.nav_view = null;
    target.toolbar = null;
    target.iv_menu = null;
    target.iv_logout = null;
    target.tv_sign_in = null;
    target.search_image = null;
    target.videoView_thumbnail = null;
    target.rd_video_fr = null;
    target.tv_fr_videoView = null;
    target.animation_view = null;
    target.homeListView = null;
    target.tv_video_title = null;
    target.tv_video_desc = null;
    target.swipe_refresh = null;

    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    ivLogoutView.setOnClickListener(null);
    ivLogoutView = null;
    tvSignInView.setOnClickListener(null);
    tvSignInView = null;
  }
}
