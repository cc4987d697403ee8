/*
 * Main screen that puts one section fragment (home, radio, on-demand or search) at a time into
 * fragmentContainer, inside a sliding music panel layout. An intent with MEDIA_TYPE and MEDIA_ID
 * extras becomes a JumpTarget, which jumpTo stores and the next radio or on-demand switch hands to
 * its fragment before clearing it. At creation it asks to be exempt from battery optimization,
 * keeps the screen on, requests phone-state permission and starts the NotificationListenerEx
 * service. While audio plays, pausing saves the current media as JSON and stopping saves it with
 * its position through PreferenceUtils. A resume that needs a data sync hands over to
 * MainActivity.
 */
package net.quavitra.vokal.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import java.util.Objects;

import net.quavitra.vokal.R;
import net.quavitra.vokal.classes.PreLoadData;
import net.quavitra.vokal.fragments.HomeFragment;
import net.quavitra.vokal.fragments.OnDemandFragment;
import net.quavitra.vokal.fragments.RadioFragment;
import net.quavitra.vokal.fragments.SearchFragment;
import net.quavitra.vokal.interfaces.JumpTargetCallback;
import net.quavitra.vokal.model.JumpTarget;
import net.quavitra.vokal.model.Media;
import net.quavitra.vokal.receiver.NotificationListenerEx;
import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.slidinguppanel.SlidingUpMusicPanelActivity;
import net.quavitra.vokal.utils.PreferenceUtils;

public class LandingActivity extends SlidingUpMusicPanelActivity implements JumpTargetCallback {
    /**
     * Set only by jumpTo for radio or on_demand targets; each switch method clears it, and only
     * the radio and on-demand switches pass it on, so it reaches one fragment at most.
     */
    private JumpTarget selectedJumpTarget;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_PHONE_STATE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent();
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Opens the system prompt only when the app is not already exempt; otherwise no activity
        // is started.
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            this.startActivity(intent);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Home is the first section shown; it gets this activity as its JumpTargetCallback.
        switchToHome();
        permissionDialog();

        this.startService(new Intent(getApplicationContext(), NotificationListenerEx.class));
    }

    private void permissionDialog(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
        }
    }
    public void onRequestPermissionsResult (int requestCode,
                                            String[] permissions,
                                            int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode){
            case REQUEST_READ_PHONE_STATE:
                // An empty result or a denial asks again; a grant does nothing further.
                if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    permissionDialog();
                }
        }
    }
    @Override
    public View createContentView() {
        // Inflated without a parent; the content layout is wrapped by wrapSlidingMusicPanel and
        // placed inside fragmentLandingContainer, and the outer view is returned as the whole
        // content.
        View res = getLayoutInflater().inflate(R.layout.activity_landing, null);
        ViewGroup container = res.findViewById(R.id.fragmentLandingContainer);
        View view = wrapSlidingMusicPanel(R.layout.activity_landing_content);
        container.addView(view);
        return res;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation; when a sync is needed, MainActivity is
        // started and this activity finishes.
        boolean shouldSync = PreLoadData.shouldSync(this);
        if (shouldSync) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing MEDIA_TYPE extra throws in requireNonNull and is only logged. A matching type
        // stores the target and switches to its section, which uses it.
        try{
            if(intent.getExtras()!=null){
                // Example: MEDIA_TYPE "Radio" matches case-insensitively, giving a target with
                // section radio and channel from MEDIA_ID; jumpTo stores it, then switchToRadio
                // passes it to the new RadioFragment. jumpTo must run first because the switch
                // clears the field after reading it. Any other MEDIA_TYPE leaves the current
                // fragment unchanged.
                if(Objects.requireNonNull(intent.getExtras().getString("MEDIA_TYPE")).equalsIgnoreCase("radio")) {
                    JumpTarget target = new JumpTarget();
                    target.setSectionType("radio");
                    target.setChannel(intent.getExtras().getString("MEDIA_ID"));
                    jumpTo(target);
                    switchToRadio();
                } else if(Objects.requireNonNull(intent.getExtras().getString("MEDIA_TYPE")).equalsIgnoreCase("on_demand")) {
                    JumpTarget target = new JumpTarget();
                    target.setSectionType("on_demand");
                    target.setChannel(intent.getExtras().getString("MEDIA_ID"));
                    jumpTo(target);
                    switchToOnDemand();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Home and search get the callback instead of a target, so switching to them drops any pending
     * target.
     */
    public void switchToHome() {
        HomeFragment fragmentObj = new HomeFragment();
        fragmentObj.setJumpTargetCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragmentObj).commit();
        selectedJumpTarget = null;
    }

    public void switchToRadio() {
        RadioFragment fragmentObj = new RadioFragment();
        fragmentObj.setJumpTarget(selectedJumpTarget);
        // The target is set on the fragment before the commit; clearing the field afterwards only
        // drops this activity's reference.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragmentObj).commit();
        selectedJumpTarget = null;
    }

    public void switchToOnDemand() {
        OnDemandFragment fragmentObj = new OnDemandFragment();
        fragmentObj.setJumpTarget(selectedJumpTarget);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragmentObj).commit();
        selectedJumpTarget = null;
    }

    public void switchToSearch() {
        SearchFragment fragmentObj = new SearchFragment();
        fragmentObj.setJumpTargetCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragmentObj).commit();
        selectedJumpTarget = null;
    }

    @Override
    protected void onPanelChanged(float slideOffset)
    {

    }

    @Override
    public void jumpTo(JumpTarget jumpTarget) {
        // Null targets and targets without a section are ignored, as is any section other than
        // radio or on_demand (case-insensitive).
        if ((jumpTarget == null) || (jumpTarget.getSectionType() == null)) {
            return;
        }
        if (jumpTarget.getSectionType().equalsIgnoreCase("radio")) {
            selectedJumpTarget = jumpTarget;
        }else if (jumpTarget.getSectionType().equalsIgnoreCase("on_demand")) {
            selectedJumpTarget = jumpTarget;
        }
    }

    public void onBackPressed() {
        boolean processed = false;
        FragmentManager fm = getSupportFragmentManager();
        // A HomeFragment can take the back press. A SearchFragment always takes it (it returns
        // home), so the panel collapse or finish below runs only when no fragment took it.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof HomeFragment) {
                HomeFragment hf = (HomeFragment) f;
                // A HomeFragment returning false lets the loop go on to later fragments.
                processed = hf.onBackPressed();
                if (processed) {
                    break;
                }
            }
            if (f instanceof SearchFragment) {
                SearchFragment sf = (SearchFragment) f;
                sf.onBackClick();
                processed = true;
                break;
            }
        }
        if (!processed) {
            // With no fragment taking it, back collapses an expanded panel first and finishes the
            // activity only when the panel is already collapsed.
            if (slpLayout.isPanelExpanded()) {
                slpLayout.collapsePanel();
            } else {
                finish();
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * These playback hooks have empty bodies, so media and data changes do not alter this screen.
     */
    @Override
    protected void setCurrentMedia(Media currentMedia) {

    }

    @Override
    protected void smoothScrollToMedia(Media currentMedia) {

    }

    @Override
    public void onPlayingDataChange() {

    }

    @Override
    public void adapterNotifyDataSetChanged() {

    }

    @Override
    public void onStop() {
        // Saves only while audio is playing and both currentMedia and player are non-null: the
        // media as JSON under LastAudioPlayed and the player position under LastAudioDuration,
        // before super.onStop runs.
        if(AudioService.activeService != null){
            if(AudioService.activeService.isPlaying){
                Gson gson = new Gson();
                if(AudioService.activeService.currentMedia != null && AudioService.activeService.player != null){
                    String json = gson.toJson(AudioService.activeService.currentMedia);
                    PreferenceUtils.getInstance().setStringExtra("LastAudioPlayed", json);
                    PreferenceUtils.getInstance().setIntExtra("LastAudioDuration", AudioService.activeService.player.getCurrentPosition());
                }
            }
        }
        super.onStop();
    }
    @Override
    protected void onPause() {
        if(AudioService.activeService != null){
            if(AudioService.activeService.isPlaying){
                Gson gson = new Gson();
                // Only the media JSON is saved here; the playback position is saved in onStop.
                String json = gson.toJson(AudioService.activeService.currentMedia);
                PreferenceUtils.getInstance().setStringExtra("LastAudioPlayed", json);
            }
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void updateLiveStationData(String title, String artist) {

    }
}
