// Stand-in for Google Cast's ExpandedControllerActivity
// (com.google.android.gms.cast.framework.media.widget): the full-screen controls of what a cast
// device plays. Here it shows the title of the current session's media.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public class ExpandedControllerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = new TextView(this);
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        MediaInfo media = session != null ? session.getRemoteMediaClient().getMediaInfo() : null;
        if (media != null && media.getMetadata() != null) {
            titleView.setText(media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        }
        setContentView(titleView);
    }
}
