package mibedex.yinji100.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mibedex.yinji100.app.home.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartTest {

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Test
    public void startLoadsConfigAndALoggedOutTrainingTapShowsTheLoginHint() {
        AppDriver app = new AppDriver();
        app.launch(MainActivity.class, new Intent());
        assertTrue(app.waitFor(() -> ScConstants.kf != null));
        assertTrue(ScConstants.privacyUrl.startsWith("http://127.0.0.1:" + AppDriver.server.getPort()));

        app.tap("dialog_enter_hint_agree_tv").tap("home_rhythm_btn_iv");
        assertEquals(MainActivity.class, app.current().getClass());
        assertTrue(app.describe().contains("登录"));
    }
}
