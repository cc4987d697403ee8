/*
 * Tests LandingActivity's section switches (radio, on demand, search, home), the category lists
 * they show, jump targets, and taps on the now-playing notification. home() follows the path of a
 * user who has not signed in: MainActivity preloads from the test backend and starts
 * LandingActivity, and that intent is replayed into a fresh controller. It is public so other
 * tests can reuse it. opened() idles the main looper and pops the next started activity, so each
 * assertion sees the screen a switch or tap just launched, or null. The tall h1200dp qualifier
 * lets enough list rows be laid out for getChildAt to reach them.
 */
package net.quavitra.vokal.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.managers.DataManager;
import net.quavitra.vokal.model.JumpTarget;
import net.quavitra.vokal.model.Show;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.services.PlayerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 15: the sections LandingActivity switches to, their lists by category, and jump targets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = {PlayerHost.Session.class, PlayerHost.Controller.class, PlayerHost.Controls.class})
public class LandingSectionsTest {
    private ActivityController<LandingActivity> controller;
    private LandingActivity landing;
    // The test backend's base URL, used to build the media file URLs handed to
    // PlayerHost.playable.
    private String base;

    /** The home screen as a user without sign-in reaches it: preload, then LandingActivity, its player bound. */
    public static ActivityController<LandingActivity> home() {
        TestHost.audioService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda hand back the intent it found, since a lambda may
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // Polls until MainActivity starts its next activity, which happens only after the preload
        // ends.
        TestHost.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        // Building from the captured intent gives LandingActivity the extras that MainActivity
        // passed.
        ActivityController<LandingActivity> controller = Robolectric.buildActivity(LandingActivity.class, next[0]).setup();
        // Drops the battery-optimization and phone-state permission requests.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
        }
        return controller;
    }

    @Before
    public void setUp() throws Exception {
        base = TestHost.start(false).getBaseUrl();
        controller = home();
        landing = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        PlayerHost.finish();
    }

    /** The screen the last switch or tap opened, or null. */
    private Intent opened() {
        // Idling first runs any posted tasks, so a start queued by a click is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(landing).getNextStartedActivity();
    }

    @Test
    public void radioAndOnDemandListByCategoryAndOpenTheTappedItem() {
        landing.switchToRadio();
        // A switch changes the view in place; no activity may start.
        assertNull(opened());
        ListView stations = landing.findViewById(R.id.radioListView);
        String text = TestHost.visibleText(landing);
        assertTrue(text, text.contains("Pop\nRock\nTalk\n"));
        assertEquals(8, stations.getAdapter().getCount());
        // The tap goes through the list's click path with the child view and position 3, and the
        // station it opens must have id "2".
        stations.performItemClick(stations.getChildAt(3), 3, 0);
        Intent station = opened();
        assertEquals(RadioActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("2", station.getStringExtra("STATION_ID"));

        landing.switchToOnDemand();
        assertNull(opened());
        ListView shows = landing.findViewById(R.id.onDemandListView);
        text = TestHost.visibleText(landing);
        assertTrue(text, text.contains("Music\n") && text.contains("Talk\n"));
        // Child 1 of the on-demand list is taken as the Talk category row; each category row holds
        // its own RecyclerView of shows, and the first show's image is tapped.
        RecyclerView talk = ((ViewGroup) shows.getChildAt(1)).findViewById(R.id.llRecylerView);
        talk.getChildAt(0).findViewById(R.id.mediaImage).performClick();
        Intent show = opened();
        assertEquals(OnDemandActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("30", show.getStringExtra("SHOW_ID"));

        landing.switchToSearch();
        shadowOf(Looper.getMainLooper()).idle();
        // isShown is true only if the view and all its ancestors are visible, so it tells which
        // section is on screen.
        assertTrue(landing.findViewById(R.id.searchView).isShown());
        landing.switchToHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(landing.findViewById(R.id.search_image).isShown());
    }

    @Test
    public void backFromSearchReturnsHomeAndKeepsTheApp() {
        landing.switchToSearch();
        shadowOf(Looper.getMainLooper()).idle();
        landing.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(landing.findViewById(R.id.search_image).isShown());
        // Back from search returns to the home section instead of finishing the activity.
        assertFalse(landing.isFinishing());
    }

    @Test
    public void categoryJumpsPassSectionsWithoutACategory() {
        Show show = new Show();
        show.setId("40");
        // An id-only show and station are inserted at index 0, so they are the first entries a
        // category jump meets, and they have no category.
        DataManager.getInstance().getShows().add(0, show);
        Station station = new Station();
        station.setId("9");
        DataManager.getInstance().getStations().add(0, station);
        // The target names a section and a category after '#'; the switch that follows must open
        // nothing and still show the Talk category.
        landing.jumpTo(new JumpTarget("on_demand#Talk"));
        landing.switchToOnDemand();
        assertNull(opened());
        assertTrue(TestHost.visibleText(landing).contains("Talk\n"));
        landing.jumpTo(new JumpTarget("radio#Talk"));
        landing.switchToRadio();
        assertNull(opened());
        assertTrue(TestHost.visibleText(landing).contains("Talk\n"));
    }

    /** Taps the now-playing notification once it is posted; the system hands the tap to the running LandingActivity. */
    private void tapNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for both conditions: playback has started and the notification is posted under the
        // service's id.
        TestHost.waitFor(() -> PlayerHost.playing() && shadowOf(notifications).getNotification(AudioService.activeService.NotificationId) != null);
        Notification posted = shadowOf(notifications).getNotification(AudioService.activeService.NotificationId);
        // Inflating the notification's remote views and clicking ll_main fires its pending intent,
        // which Robolectric records as an activity started on the application.
        posted.contentView.apply(app, null).findViewById(R.id.ll_main).performClick();
        // That intent goes to the existing LandingActivity through newIntent, as the system does
        // for an activity that is already running.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationTapOpensThePlayingShowOnce() {
        // Marks this file URL playable through PlayerHost before the episode's play button is
        // tapped.
        PlayerHost.playable(base + "files/media/101.wav", 60_000);
        OnDemandActivity show = OnDemandActivityTest.open("10");
        OnDemandActivityTest.row(show, "Session one").findViewById(R.id.butPlay).performClick();
        tapNotification();
        Intent opened = opened();
        assertEquals(OnDemandActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10", opened.getStringExtra("SHOW_ID"));
        landing.switchToOnDemand();
        // Switching sections afterwards opens nothing, so the tap opened the show once and left
        // nothing pending.
        assertNull(opened());
    }

    @Test
    public void notificationTapOpensThePlayingStationOnce() {
        PlayerHost.playable(base + "files/stations/pop.wav", 60_000);
        RadioActivityTest.open("1");
        tapNotification();
        Intent opened = opened();
        assertEquals(RadioActivity.class.getName(), opened.getComponent().getClassName());
        // The station route reads its id through RadioActivity's own key constant rather than a
        // literal.
        assertEquals("1", opened.getStringExtra(RadioActivity.RADIO_INTENT_STATION_ID_KEY));
        landing.switchToRadio();
        assertNull(opened());
    }
}
