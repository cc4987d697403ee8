package net.quavitra.vokal;

import android.app.Activity;
import android.content.Intent;

import net.quavitra.vokal.loginregister.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a new user would: the backend replacement, then the manifest's launcher
 * activity, following each screen the app opens and printing its activity and visible text.
 * Not a test: it runs only when asked, with mvn -q test -Dtest=StartApp (-Dscreens=N for more).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestHost.start(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = TestHost.launch(intent);
        int screens = Integer.getInteger("screens", 2);
        for (int i = 1; ; i++) {
            System.out.println("== " + screen.getClass().getSimpleName());
            System.out.print(TestHost.visibleText(screen));
            if (i >= screens) {
                break;
            }
            screen = TestHost.follow(screen);
        }
    }
}
