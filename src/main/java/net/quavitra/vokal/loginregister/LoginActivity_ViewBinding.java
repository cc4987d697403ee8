/*
 * Wires LoginActivity's two input fields and six click targets to the activity, and undoes that
 * wiring on unbind. The constructor looks each view up by id in the given root, keeps each
 * clickable view in a field, and installs a debouncing listener that calls the matching activity
 * method. unbind clears the fields and listeners and may run only once.
 */
package net.quavitra.vokal.loginregister;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quavitra.vokal.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * Each clickable view is kept so that unbind can remove its listener.
     */
    private View view7f0a01b3;
    private View view7f0a007f;
    private View view7f0a0191;
    private View view7f0a0192;
    private View view7f0a0196;
    private View view7f0a0324;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the decor view as the root, so the activity's content must already be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is missing from the layout, and the quoted text names
        // the field or method in that error.
        target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", AppCompatEditText.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", AppCompatEditText.class);
        view = Utils.findRequiredView(source, R.id.ll_sign_up, "method 'onRegisterClick'");
        view7f0a01b3 = view;
        // Debouncing drops clicks that come in quick succession, so a double tap does not start
        // two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRegisterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_sign_in, "method 'onLoginClick'");
        view7f0a007f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClick();
            }
        });
        // All three social icons call the same method with the tapped view, which switches on its
        // id.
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
        view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onSkipClick'");
        view7f0a0324 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSkipClick();
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind fails here, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields and listeners lets the views and the activity be released.
        target.et_email = null;
        target.et_password = null;

        view7f0a01b3.setOnClickListener(null);
        view7f0a01b3 = null;
        view7f0a007f.setOnClickListener(null);
        view7f0a007f = null;
        view7f0a0191.setOnClickListener(null);
        view7f0a0191 = null;
        view7f0a0192.setOnClickListener(null);
        view7f0a0192 = null;
        view7f0a0196.setOnClickListener(null);
        view7f0a0196 = null;
        view7f0a0324.setOnClickListener(null);
        view7f0a0324 = null;
    }
}
