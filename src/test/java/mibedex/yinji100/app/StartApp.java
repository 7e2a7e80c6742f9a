package mibedex.yinji100.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import mibedex.yinji100.app.home.view.MainActivity;

/**
 * The app's start in its host: the API server stand-in on this machine, then ScApplication and the
 * launcher MainActivity. Prints what each screen shows and saves a screenshot of it into
 * target/screens. System property app.steps runs taps after the start, separated by ';':
 * tap:ID, type:ID=TEXT, code:ID=MOBILE (types the SMS code
 * the stand-in sent to that mobile), idle:MS (lets MS milliseconds of the app's clock pass), back, wait,
 * drag:ID=DY (drags a wheel by DY pixels), link:ID=WORDS (taps the link on those words of a text),
 * allow and deny (answer the system's permission dialog), photo (answers the camera or the gallery).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartApp {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        app.launch(MainActivity.class, new Intent());
        app.waitFor(() -> ScConstants.kf != null);
        show(app, 0, "start");
        String steps = System.getProperty("app.steps", "");
        int n = 1;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("tap:")) app.tap(step.substring(4));
            else if (step.startsWith("type:")) {
                String[] parts = step.substring(5).split("=", 2);
                app.type(parts[0], parts[1]);
            } else if (step.startsWith("code:")) {
                String[] parts = step.substring(5).split("=", 2);
                app.type(parts[0], AppDriver.server.lastCode(parts[1]));
            } else if (step.startsWith("drag:")) {
                String[] parts = step.substring(5).split("=", 2);
                app.drag(parts[0], Float.parseFloat(parts[1]));
            } else if (step.startsWith("link:")) {
                String[] parts = step.substring(5).split("=", 2);
                app.link(parts[0], parts[1]);
            } else if (step.equals("allow") || step.equals("deny")) app.permissions(step.equals("allow"));
            else if (step.equals("photo")) app.photo(48, 32);
            else if (step.startsWith("idle:")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
                app.settle();
                app.follow();
            } else if (step.equals("back")) app.back();
            else app.settle();
            show(app, n++, step);
        }
        AppDriver.server.stop();
    }

    private static void show(AppDriver app, int n, String step) throws Exception {
        System.out.println("-- step " + n + ": " + step);
        System.out.print(app.describe());
        ShadowToast.reset(); // a toast is shown once
        File shot = app.screenshot(new File(System.getProperty("screens.dir", "target/screens"), n + "-" + app.current().getClass().getSimpleName() + ".png"));
        System.out.println("screenshot " + shot.getPath());
    }
}
