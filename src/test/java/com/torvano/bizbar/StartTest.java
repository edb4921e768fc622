/*
 * Drives the splash screen under Robolectric along two paths. On a first run, the splash hands
 * over to the user guide, which records that it was shown, and the guide's skip button leads to
 * the content screen. On a later run, the guide flag is set before launch, so the splash goes
 * straight to the content screen. Both paths end by waiting until the content frame holds the
 * Popular fragment.
 */
package com.torvano.bizbar;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.torvano.AppDriver;
import com.torvano.classes.SessionManager;
import com.torvano.fragments.Popular;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * True only when the fragment in content_frame is a Popular; an empty frame gives null, which
     * fails instanceof and reads false.
     */
    static boolean showsPopular(ContentActivity content) {
        Fragment shown = content.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return shown instanceof Popular;
    }

    @Test
    public void firstRunGoesThroughTheUserGuideToPopular() {
        MainActivity splash = AppDriver.launch(MainActivity.class, new Intent());
        AppDriver.idleFor(2000);
        UserGuideActivity guide = AppDriver.follow(splash, UserGuideActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(SessionManager.isUserGuideShowed(guide));

        guide.findViewById(R.id.skip).performClick();
        ContentActivity content = AppDriver.follow(guide, ContentActivity.class);
        assertTrue(guide.isFinishing());
        AppDriver.waitFor("Popular", () -> showsPopular(content));
    }

    @Test
    public void laterRunGoesStraightToPopular() {
        // The flag is set before the splash is launched, so it is already in place when the splash
        // decides where to go.
        SessionManager.setUserGuideShowed(RuntimeEnvironment.getApplication(), true);
        MainActivity splash = AppDriver.launch(MainActivity.class, new Intent());
        AppDriver.idleFor(2000);
        ContentActivity content = AppDriver.follow(splash, ContentActivity.class);
        AppDriver.waitFor("Popular", () -> showsPopular(content));
    }
}
