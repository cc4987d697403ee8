package net.quavitra.vokal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 15: the sections LandingActivity switches to, their lists by category, and jump targets. */
@RunWith(RobolectricTestRunner.class)
public class LandingSectionsTest {
    private ActivityController<LandingActivity> controller;
    private LandingActivity landing;

    /** The home screen as a user without sign-in reaches it: preload, then LandingActivity, its player bound. */
    public static ActivityController<LandingActivity> home() {
        TestHost.audioService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] next = new Intent[1];
        TestHost.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class, next[0]).setup();
        // Drops the battery-optimization and phone-state permission requests.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
        }
        return controller;
    }

    @Before
    public void setUp() throws Exception {
        TestHost.start(false);
        controller = home();
        landing = controller.get();
    }

    /** The screen the last switch or tap opened, or null. */
    private Intent opened() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(landing).getNextStartedActivity();
    }

    @Test
    public void radioAndOnDemandListByCategoryAndOpenTheTappedItem() {
        landing.switchToRadio();
        assertNull(opened());
        ListView stations = landing.findViewById(R.id.radioListView);
        String text = TestHost.visibleText(landing);
        assertTrue(text, text.contains("Pop\nRock\nTalk\n"));
        assertEquals(8, stations.getAdapter().getCount());
        stations.performItemClick(stations.getChildAt(3), 3, 0);
        Intent station = opened();
        assertEquals(RadioActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("2", station.getStringExtra("STATION_ID"));

        landing.switchToOnDemand();
        assertNull(opened());
        ListView shows = landing.findViewById(R.id.onDemandListView);
        text = TestHost.visibleText(landing);
        assertTrue(text, text.contains("Music\n") && text.contains("Talk\n"));
        RecyclerView talk = ((ViewGroup) shows.getChildAt(1)).findViewById(R.id.llRecylerView);
        talk.getChildAt(0).findViewById(R.id.mediaImage).performClick();
        Intent show = opened();
        assertEquals(OnDemandActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("30", show.getStringExtra("SHOW_ID"));

        landing.switchToSearch();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(landing.findViewById(R.id.searchView).isShown());
        landing.switchToHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(landing.findViewById(R.id.search_image).isShown());
    }

    @Test
    public void notificationTapJumpsToItsStationOrShowOnTheNextSwitchOnly() {
        controller.newIntent(new Intent().putExtra("MEDIA_TYPE", "radio").putExtra("MEDIA_ID", "3"));
        assertNull(opened());
        landing.switchToRadio();
        assertEquals("3", opened().getStringExtra(RadioActivity.RADIO_INTENT_STATION_ID_KEY));
        landing.switchToRadio();
        assertNull(opened());

        controller.newIntent(new Intent().putExtra("MEDIA_TYPE", "on_demand").putExtra("MEDIA_ID", "20"));
        landing.switchToHome();
        landing.switchToOnDemand();
        assertNull(opened());
        controller.newIntent(new Intent().putExtra("MEDIA_TYPE", "on_demand").putExtra("MEDIA_ID", "20"));
        landing.switchToOnDemand();
        Intent show = opened();
        assertEquals(OnDemandActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("20", show.getStringExtra("SHOW_ID"));
    }
}
