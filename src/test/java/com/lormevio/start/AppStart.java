package com.lormevio.start;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.gjj.sbgj.R;
import com.lormevio.AppHost;
import com.lormevio.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app as a phone would, from the manifest's launcher activity through
 * the splash countdown and the intro into home, against the stand-in backend, and saves a picture
 * of each screen under target/screens/. Only the host's part is here; the app's classes do the rest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubBackend backend = AppHost.startBackend();
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = AppHost.launch(launcher);
            int count = 0;
            while (screen != null && count < 5) {
                AppHost.idle(1500);
                String name = ++count + "-" + screen.getClass().getSimpleName();
                System.out.println("screen: " + name + " -> " + AppHost.screenshot(screen, name));
                if (screen.findViewById(R.id.intro_begin) != null) {
                    // A person swipes to the last intro page and taps its button.
                    ViewPager pager = (ViewPager) screen.findViewById(R.id.gallery);
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                    AppHost.idle(500);
                    screen.findViewById(R.id.intro_begin).performClick();
                }
                Activity next = AppHost.next(screen, 8000);
                if (next == null) {
                    break;
                }
                screen = next;
            }
            assertNotNull(screen);
            System.out.println("requests: " + backend.requests);
        } finally {
            backend.stop();
        }
    }
}
