/*
 * Connects RegisterActivity to its layout for ButterKnife. The constructor finds each required
 * view, fills the activity's five edit-text fields and attaches debounced listeners that call the
 * matching click methods, keeping each clickable view in a field. unbind reverses this by clearing
 * the activity fields and the listeners, and it may run only once.
 */
package net.quavitra.vokal.loginregister;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  private RegisterActivity target;

  private View view7f0a0080;

  private View view7f0a0324;

  private View view7f0a01b2;

  private View view7f0a0191;

  private View view7f0a0192;

  private View view7f0a0196;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // RegisterActivity does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has another type, naming the field
    // in its message.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", AppCompatEditText.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", AppCompatEditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", AppCompatEditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", AppCompatEditText.class);
    target.et_verify_password = Utils.findRequiredViewAsType(source, R.id.et_verify_password, "field 'et_verify_password'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_sign_up, "method 'onRegisterClick'");
    view7f0a0080 = view;
    // The debouncing listener drops a second click that arrives before the first has finished, so
    // a fast double tap runs onRegisterClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onSkipClick'");
    view7f0a0324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sign_in, "method 'onLoginClick'");
    view7f0a01b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    // All three social icons call the same method with the clicked view, which picks the provider.
    view = Utils.findRequiredView(source, R.id.iv_facebook, "method 'onSocialRegisterClick'");
    view7f0a0191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSocialRegisterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_google, "method 'onSocialRegisterClick'");
    view7f0a0192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSocialRegisterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_twitter, "method 'onSocialRegisterClick'");
    view7f0a0196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSocialRegisterClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws instead of failing quietly on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_email = null;
    target.et_phone = null;
    target.et_password = null;
    target.et_verify_password = null;

    // Listeners are removed before the references are dropped so the views no longer reach the
    // activity through them.
    view7f0a0080.setOnClickListener(null);
    view7f0a0080 = null;
    view7f0a0324.setOnClickListener(null);
    view7f0a0324 = null;
    view7f0a01b2.setOnClickListener(null);
    view7f0a01b2 = null;
    view7f0a0191.setOnClickListener(null);
    view7f0a0191 = null;
    view7f0a0192.setOnClickListener(null);
    view7f0a0192 = null;
    view7f0a0196.setOnClickListener(null);
    view7f0a0196 = null;
  }
}
