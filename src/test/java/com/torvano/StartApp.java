package com.torvano;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torvano.bizbar.ContentActivity;
import com.torvano.bizbar.MainActivity;
import com.torvano.bizbar.R;
import com.torvano.bizbar.UserGuideActivity;
import com.torvano.classes.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (README: mvn -B test -Dtest=StartApp). Launches
 * MainActivity, lets the splash run, follows the user guide's Skip on a first run, waits for the main
 * screen and saves a screenshot of it to target/start.png. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity splash = AppDriver.launch(MainActivity.class, new Intent());
        boolean firstRun = !SessionManager.isUserGuideShowed(splash);
        AppDriver.idleFor(2000);
        Activity next = splash;
        if (firstRun) {
            next = AppDriver.follow(splash, UserGuideActivity.class);
            report(next);
            next.findViewById(R.id.skip).performClick();
        }
        ContentActivity content = AppDriver.follow(next, ContentActivity.class);
        AppDriver.waitFor("the main screen", () -> content.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        AppDriver.idleFor(3000);
        report(content);
        View screen = content.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    private static void report(Activity activity) {
        String screen = "";
        if (activity instanceof ContentActivity) {
            screen = ", screen " + ((ContentActivity) activity).getSupportFragmentManager()
                    .findFragmentById(R.id.content_frame).getClass().getSimpleName();
        }
        System.out.println("reached " + activity.getClass().getSimpleName() + screen);
    }
}
