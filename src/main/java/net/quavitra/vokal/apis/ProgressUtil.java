package net.quavitra.vokal.apis;

import android.content.Context;
import android.widget.ProgressBar;

import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Creates, shows and hides the progress HUD. A null dialog is ignored by showDialog and
 * hideDialog.
 */
public class ProgressUtil {
    private static ProgressUtil mInstance;

    /**
     * Created on first call; every later call returns the same instance.
     */
    public static ProgressUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ProgressUtil();
        }
        return mInstance;
    }

    /**
     * Creates a HUD for context and shows it at once; callers hide it when their request ends.
     */
    public KProgressHUD initProgressBar(Context context) {
        KProgressHUD dialog = KProgressHUD.create(context);
        dialog.show();
        return dialog;
    }

    public void showDialog(KProgressHUD dialog, ProgressBar progressBar, boolean show) {
        if (dialog != null && show && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void hideDialog(KProgressHUD dialog, ProgressBar progressBar) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
