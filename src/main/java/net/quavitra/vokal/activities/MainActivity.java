package net.quavitra.vokal.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import net.quavitra.vokal.R;
import net.quavitra.vokal.classes.PreLoadData;
import net.quavitra.vokal.interfaces.LoadDataHandler;

/**
 * Shown after sign-in or skip, and again when a sync is due: loads the startup data through
 * PreLoadData, then opens LandingActivity.
 */
public class MainActivity extends AppCompatActivity implements LoadDataHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The result arrives in Completed, Error or NetworkError.
        PreLoadData preLoadData = new PreLoadData(this, this);
        preLoadData.Load();
    }

    @Override
    public void Completed() {
        openLandingActivity();
    }

    @Override
    public void Error() {
        showErrorDialog();
    }

    @Override
    public void NetworkError() {
        showErrorDialog();
    }

    /**
     * Same message as the home screen's; OK goes on to LandingActivity, which loads the stations
     * itself when none are stored.
     */
    private void showErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.network_error)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openLandingActivity();
                    }
                })
                .show();
    }

    private void openLandingActivity() {
        startActivity(new Intent(MainActivity.this, LandingActivity.class));
        finish();
    }
}
