/*
 * Drives the home screen from sign-in or skip, through MainActivity's hand-off, to
 * LandingActivity. It checks the rows shown, pull-to-refresh, the live TV preview, the drawer's
 * favourite, sign-in and log-out items, and which activity or player each tile opens. home()
 * reaches the landing screen; next() and MainActivityTest.started() read the intents it starts;
 * row() and tap() reach view holders inside the nested lists. A tall screen gives the list room so
 * the rows the tests reach have view holders. pullDown() and spinnerSettled() together stand in
 * for a user's drag and the drawn frame that ends the refresh spinner.
 */
package net.quavitra.vokal.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.quavitra.vokal.R;
import net.quavitra.vokal.TestHost;
import net.quavitra.vokal.activities.LandingActivity;
import net.quavitra.vokal.activities.MainActivity;
import net.quavitra.vokal.activities.MainActivityTest;
import net.quavitra.vokal.activities.VideoActivity;
import net.quavitra.vokal.adapters.HomeListViewAdapter;
import net.quavitra.vokal.adapters.StationRecylerAdapter;
import net.quavitra.vokal.interfaces.onClickItem;
import net.quavitra.vokal.loginregister.LoginActivity;
import net.quavitra.vokal.managers.DataManager;
import net.quavitra.vokal.model.ListSection;
import net.quavitra.vokal.model.Station;
import net.quavitra.vokal.services.AudioService;
import net.quavitra.vokal.services.PlayerHost;
import net.quavitra.vokal.utils.Constant;
import net.quavitra.vokal.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

/** Jobs 7 (home screen), 8 (log out) and 13 (movies and favourites on the home screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp", shadows = {PlayerHost.Session.class, PlayerHost.Controller.class, PlayerHost.Controls.class})
public class HomeFragmentTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        // Base URL of the backend that PlayerHost starts; expected stream and page addresses are
        // built from it.
        base = PlayerHost.start().getBaseUrl();
    }

    /** Signs in (or skips), lets MainActivity preload and opens the home screen it hands over to. */
    private static Activity home(boolean signIn) {
        Intent next;
        if (signIn) {
            next = MainActivityTest.signIn();
        } else {
            // The skip path signs in no one: tapping skip on the login screen leads to
            // MainActivity directly.
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.tv_skip).performClick();
            next = MainActivityTest.started(login, MainActivity.class);
        }
        // The intent is launched as MainActivity, its start of LandingActivity is taken and
        // launched in turn, and a second of main-looper time lets posted work finish.
        Activity landing = TestHost.launch(MainActivityTest.started(TestHost.launch(next), LandingActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return landing;
    }

    private static Intent next(Activity from, Predicate<Intent> wanted) {
        Intent[] next = new Intent[1];
        // Intents that don't pass the predicate are consumed and dropped, so only a matching
        // intent ends the wait.
        TestHost.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && wanted.test(next[0]));
        return next[0];
    }

    private static View row(Activity landing, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // needs the row to be on screen.
        return ((RecyclerView) landing.findViewById(R.id.homeListView)).findViewHolderForAdapterPosition(row).itemView;
    }

    private static void tap(Activity landing, int row, int item) {
        // Idling first lets the inner list bind its tiles before one of them is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView inner = row(landing, row).findViewById(R.id.llRecylerView);
        inner.findViewHolderForAdapterPosition(item).itemView.performClick();
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts 10 px from the top, moves in 30 px steps through 20 moves to 600 px over
        // 600 ms, and lifts at 700 ms, all sharing the same down time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }

    /**
     * The renderer's part: Robolectric runs the spinner's move but not the View.onAnimationEnd a
     * drawn frame calls after it, which is where SwipeRefreshLayout tells its listener.
     */
    private static void spinnerSettled(SwipeRefreshLayout swipe) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onAnimationEnd is not public, so it is reached by reflection and opened with
        // setAccessible.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // The spinner child is found by its simple class name rather than by type.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(swipe.getChildAt(i));
            }
        }
    }

    @Test
    public void homeShowsEveryRowAndPullingRefreshesItWithoutFavouritesOrMovies() throws Exception {
        Activity landing = home(false);
        String text = TestHost.visibleText(landing);
        for (String shown : new String[]{"Vokal TV\nLive television.", "Music now playing", "Music", "Talk"}) {
            assertTrue(shown, text.contains(shown));
        }

        RecyclerView list = landing.findViewById(R.id.homeListView);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // The old adapter and station list are kept so the refresh can be shown to replace both.
        Object stations = DataManager.getInstance().getStations();
        SwipeRefreshLayout swipe = landing.findViewById(R.id.swipe_refresh);
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        spinnerSettled(swipe);
        // Waits until the list has a new adapter and the spinner has stopped, both signs that the
        // refresh completed.
        TestHost.waitFor(() -> list.getAdapter() != before && !swipe.isRefreshing());
        assertNotSame(stations, DataManager.getInstance().getStations());
        // Without a sign-in the home list has five rows, and the third of them holds four tiles.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) row(landing, 2).findViewById(R.id.llRecylerView)).getAdapter().getItemCount());
        ((ViewGroup) row(landing, 0).findViewById(R.id.slider_ad)).getChildAt(0).performClick();
        assertEquals(base + "pages/ads/1", next(landing, i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
    }

    @Test
    public void touchingTheLiveTvPreviewBeforeThePlayerServiceStartsOpensIt() {
        // Clearing the running service checks that the preview opens without it.
        AudioService.activeService = null; // the player service has not started yet
        Activity landing = home(false);
        // A single ACTION_DOWN on the preview is enough to start the live video screen.
        landing.findViewById(R.id.tv_fr_videoView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent tv = MainActivityTest.started(landing, VideoActivity.class);
        assertEquals("tv", tv.getStringExtra("VIDEO_TYPE"));
        assertEquals(base + "files/tv/live.m3u8", tv.getStringExtra("VIDEO_URI"));
    }

    @Test
    public void homeWithoutShowsStillShowsAdsAndStations() {
        Activity landing = home(false);
        // With an empty show list, rebuilding home leaves three rows that still include the
        // stations.
        DataManager.getInstance().setShows(new ArrayList<>());
        ((LandingActivity) landing).switchToHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, ((RecyclerView) landing.findViewById(R.id.homeListView)).getAdapter().getItemCount());
        assertTrue(TestHost.visibleText(landing).contains("Music now playing"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void recycledRowsAndTilesDropTheClickListenersOfTheirLastRow() {
        Activity landing = home(true);
        RecyclerView list = landing.findViewById(R.id.homeListView);
        List<Object> reported = new ArrayList<>();
        // The proxy records the first argument of every onClickItem call, so any click that
        // reaches a listener shows up in the list.
        HomeListViewAdapter rows = new HomeListViewAdapter(landing, (onClickItem) Proxy.newProxyInstance(
                onClickItem.class.getClassLoader(), new Class<?>[]{onClickItem.class}, (proxy, method, args) -> reported.add(args[0])));
        rows.doRefresh(Arrays.asList(DataManager.getInstance().getFavorites(), "Music now playing"));
        RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
        rows.bindViewHolder(row, 0);
        // Binding the same holder to the second row, a plain title, must drop the first row's
        // listener, so the click that follows reports nothing.
        rows.bindViewHolder(row, 1);
        row.itemView.findViewById(R.id.constrLayout).performClick();

        ListSection<Station> section = new ListSection<>();
        section.addRow(new Station(), v -> reported.add("first station"));
        // The second station has no listener, so after rebinding the tile from the first station
        // its click must report nothing.
        section.addRow(new Station(), null);
        RecyclerView.Adapter tiles = new StationRecylerAdapter(landing, section.getRows());
        RecyclerView.ViewHolder tile = tiles.createViewHolder(list, 0);
        tiles.bindViewHolder(tile, 0);
        tiles.bindViewHolder(tile, 1);
        tile.itemView.findViewById(R.id.mediaImage).performClick();
        // An empty list shows that neither recycled view kept a listener from its earlier row.
        assertEquals(new ArrayList<>(), reported);
    }

    @Test
    public void drawerOffersTheFavouriteLinkAndSignInAfterASkip() {
        Activity landing = home(false);
        Menu menu = ((NavigationView) landing.findViewById(R.id.nav_view)).getMenu();
        // After a skip, the drawer's account item reads "Sign in".
        assertEquals("Sign in", menu.findItem(R.id.nav_user_signin).getTitle().toString());
        menu.performIdentifierAction(R.id.nav_create_fav, 0);
        assertEquals(Constant.VA_CREATE_FAV_URL, next(landing, i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
        menu.performIdentifierAction(R.id.nav_user_signin, 0);
        // Sign-in opened from the drawer carries IsFromHome set to true.
        assertTrue(MainActivityTest.started(landing, LoginActivity.class).getBooleanExtra("IsFromHome", false));
    }

    @Test
    public void logOutAfterConfirmingEndsTheSessionAndOpensSignIn() throws Exception {
        Activity landing = home(true);
        // The token is saved before logging out, to show afterwards that the server no longer
        // accepts it.
        String token = PreferenceUtils.getInstance().getAccessToken();
        Menu menu = ((NavigationView) landing.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Log out", menu.findItem(R.id.nav_user_signin).getTitle().toString());
        menu.performIdentifierAction(R.id.nav_user_signin, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivityTest.started(landing, LoginActivity.class);
        assertTrue(landing.isFinishing());
        // Both the token and the email are cleared to empty strings.
        assertEquals("", PreferenceUtils.getInstance().getAccessToken());
        assertEquals("", PreferenceUtils.getInstance().getEmail());
        HttpURLConnection favourites = (HttpURLConnection) new URL(base + "api/favorites").openConnection();
        favourites.setRequestProperty("Authorization", "JWT " + token);
        // The old token gets 401 from the favourites endpoint, so the session ended on the server
        // too.
        assertEquals(401, favourites.getResponseCode());
    }

    @Test
    public void movieOpensItsStreamAndFavouritesPlayTheirVideoOrAudio() {
        Activity landing = home(true);
        String text = TestHost.visibleText(landing);
        assertTrue(text, text.contains("Favorites") && text.contains("Movies"));
        // Row 1 holds the movies; its first tile opens that movie's stream in VideoActivity.
        tap(landing, 1, 0);
        Intent movie = MainActivityTest.started(landing, VideoActivity.class);
        assertEquals(base + "files/movies/501.mp4", movie.getStringExtra("VIDEO_URI"));
        assertEquals("Harbour Lights", movie.getStringExtra("VIDEO_TITLE"));
        // Row 0 holds the favourites; its second tile is a video and opens an HLS address.
        tap(landing, 0, 1);
        assertEquals(base + "files/media/202.m3u8", MainActivityTest.started(landing, VideoActivity.class).getStringExtra("VIDEO_URI"));
        tap(landing, 0, 0);
        TestHost.waitFor(PlayerHost::playing);
        // The first favourite is audio, so it plays through AudioService's player with that file
        // as its data source.
        assertEquals(DataSource.toDataSource(base + "files/media/102.wav"), shadowOf(AudioService.activeService.player).getDataSource());
    }
}
