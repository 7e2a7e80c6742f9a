/*
 * Drives the app's home screen through an AppDriver under Robolectric. The tests cover the privacy
 * notice on first start, the background and button music, the home images that depend on login and
 * VIP state, the honors screen and its footer, sharing, the article and FAQ pages, and the visitor
 * path to phone binding. Static state that outlives a test, namely the audio manager singleton and
 * the last recorded share, is cleared before each test. Activities still registered on the default
 * EventBus are unregistered after it. Private helpers log in by SMS, save rhythm records over
 * HTTP, and compare the bitmaps shown in ImageViews with decoded resources.
 */
package mibedex.yinji100.app;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralia.baselibrary.http.HttpUtils;
import com.talralia.baselibrary.widget.PressImageView;
import com.umeng.socialize.ShareAction;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;
import java.util.Random;

import app.device.AudioCache;
import app.device.AudioPlayerManager;
import app.device.SpUtils;
import mibedex.yinji100.app.home.view.HonorsActivity;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.home.view.WebActivity;
import mibedex.yinji100.app.user.view.BindPhoneActivity;
import mibedex.yinji100.app.user.view.FastLoginActivity;
import mibedex.yinji100.app.user.view.MyActivity;

/** Start, home screen, honors, share, web pages, FAQ. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class HomeJobsTest {
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void server() {
        // Runs once before any test of the class; the @Before method calls startServer again.
        AppDriver.startServer();
    }

    /** Per test: the server when this sandbox has none yet, a new audio manager, no share kept. */
    @Before
    public void fresh() {
        AppDriver.startServer();
        // With the singleton cleared, the players counted through getInstance in a test belong to
        // that test only.
        AudioPlayerManager.instance = null;
        // Tests read lastShare right after a tap, so a share left by an earlier test must not pass
        // for a new one.
        ShareAction.lastShare = null;
    }

    @After
    public void unregister() {
        // The default EventBus is process-wide, so an activity left registered would still get
        // events posted in later tests; only registered activities are unregistered.
        for (Activity a : app.stack) if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
    }

    @Test
    public void startShowsThePrivacyNoticeWithItsLinksAndLoadsTheMusic() {
        // No privacy value has been stored in this test, so home opens with the notice dialog
        // whose hint text holds both links.
        MainActivity home = app.launch(MainActivity.class, new Intent());
        app.link("dialog_enter_hint_tv", "《用户协议》");
        // Each link opens a web page; page checks its URL and title image, then goes back to the
        // dialog for the next link.
        page("https://www.vendor.example/registerAgreement/", R.mipmap.user_yhxy);
        app.link("dialog_enter_hint_tv", "《隐私政策》");
        page("https://www.vendor.example/privacy/", R.mipmap.home_ysxy);
        // Agreeing closes the notice, and only then does home load the music.
        app.tap("dialog_enter_hint_agree_tv");
        assertTrue(app.showingDialogs().isEmpty());

        Map<String, MediaPlayer> players = AudioPlayerManager.getInstance().bgMusicPlayers;
        // Polls until both the background and the button players exist and the background track
        // has a cached copy, since these finish after the tap.
        assertTrue(app.waitFor(() -> players.size() == 2 && AudioCache.getCachedPath(ScConstants.bgMusicUrl) != null));
        // The background player's data source is the remote URL as wrapped by Robolectric's
        // DataSource, even though a cached copy now exists.
        assertEquals(toDataSource(ScConstants.bgMusicUrl), shadowOf(players.get("BG_MUSIC_URL")).getDataSource());
        // A second of main-looper time lets preparation complete and playback start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(players.get("BG_MUSIC_URL").isPlaying() && players.get("BG_MUSIC_URL").isLooping());
        // A PressImageView built on its own is enough to test the press sound: a click with a
        // listener plays the button player.
        PressImageView button = new PressImageView(home);
        button.setOnClickListener(v -> { });
        button.performClick();
        assertTrue(players.get("BUTTON_MUSIC_URL").isPlaying());
        // With the listener removed, performClick returns false, as View does when no click
        // listener ran.
        button.setOnClickListener(null);
        assertFalse(button.performClick());

        // Home closing while a music player still prepares: that player is dropped, not stored.
        AudioPlayerManager.getInstance().loadPlayer("BG_MUSIC_URL", ScConstants.bgMusicUrl);
        // releaseBgMusic runs before the looper is idled, so the load started just above is still
        // pending; the idle afterwards lets it complete, so a late player put back into the map
        // would show.
        AudioPlayerManager.getInstance().releaseBgMusic();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(AudioPlayerManager.getInstance().bgMusicPlayers);
    }

    @Test
    public void aMusicDownloadCutOffLeavesNoCachedFile() throws Exception {
        // Port 0 lets the system pick a free port; backlog 1 on the loopback address admits just
        // this one local connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/audio/cut.mp3";
            // downloadToCache returns before the server side accepts, so the request is already
            // sent when this thread reaches accept.
            AudioCache.downloadToCache(url);
            try (Socket client = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads request lines until the blank line that ends the headers before answering.
                while (!request.readLine().isEmpty()) { }
                // Announces a chunk of 0x1000 (4096) bytes but sends only three; the socket closes
                // as this try block ends, cutting the body short.
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\nID3".getBytes());
            }
            // Gives the failed download half a second to finish before the cache is checked.
            Thread.sleep(500);
            assertNull(AudioCache.getCachedPath(url));
        }
    }

    @Test
    public void homeFollowsLoginAndUserInfo() {
        MainActivity home = agreedHome();
        // The first permission requested on this start is external storage writing.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Logged out, the buy tap shows something that back then closes; only after that does the
        // avatar lead to fast login.
        app.tap("home_buy_iv");
        assertEquals(FastLoginActivity.class, app.back().tap("home_user_iv").current().getClass());
        String mobile = login();
        // The avatar counts as loaded once it holds a bitmap 96 pixels wide instead of none.
        assertTrue(app.waitFor(() -> width(home.avatarImage) == 96));
        assertTrue(shows(home.rhythmHintImage, R.mipmap.home_mfsy));

        // blockingFirst waits for the order to exist, so payLastOrder finds it for this mobile
        // right after.
        HttpUtils.Companion.post("open/vip/pay", Map.of("viptype", 3, "paytype", 1)).blockingFirst();
        assertTrue(AppDriver.server.payLastOrder(mobile));
        // A three-star record and a new home launch make the images reflect both the payment and
        // the record.
        saveRhythmRecord(3);
        MainActivity again = app.launch(MainActivity.class, new Intent());
        assertTrue(app.waitFor(() -> width(again.rhythmHonorImage) == 96));
        assertTrue(shows(again.rhythmHintImage, R.mipmap.home_ksxla) && shows(again.tenorHintImage, R.mipmap.home_ksxlb));
        assertTrue(shows(again.tenorHonorImage, R.mipmap.home_cj_unknow));
        app.tap("home_buy_iv");
        // After payment the buy button shows the buy_hint6 text in a hint dialog.
        assertEquals(again.getString(R.string.buy_hint6), ((TextView) app.view("dialog_hint_tv")).getText().toString());
        // Logged in, the avatar opens My page instead of the login screen.
        assertEquals(MyActivity.class, app.tap("home_user_iv").current().getClass());
    }

    @Test
    public void honorsShowTheEarnedHonorsPerTabAndShare() {
        agreedHome();
        String mobile = login();
        saveRhythmRecord(1);
        // Cleared before honors opens so the share title checked at the end is not a value left in
        // the static field.
        ScConstants.honorShareTitle = null;
        HonorsActivity honors = (HonorsActivity) app.tap("home_rhythm_iv").current();
        assertTrue(app.waitFor(() -> honors.rhythmHonors != null));
        // One passed level with one honor; footer joins hintText and hintCountText with a space.
        assertEquals("已通过1关 已达成（1）个成就", footer(honors));
        // Both icons need a bitmap before their first pixel can be read.
        assertTrue(app.waitFor(() -> width(icon(honors.rhythmList, 0)) == 96 && width(icon(honors.rhythmList, 1)) == 96));
        // The first honor is earned and drawn in colour, the second is not earned and drawn grey.
        assertTrue(grey(icon(honors.rhythmList, 1)) && !grey(icon(honors.rhythmList, 0)));

        app.tap("honors_tenor_iv");
        assertTrue(app.waitFor(() -> honors.tenorHonors != null));
        // The tenor tab hides the rhythm list and refills the footer from tenor honors, where this
        // user has passed nothing.
        assertEquals(View.GONE, honors.rhythmList.getVisibility());
        assertEquals("已通过0关 已达成（0）个成就", footer(honors));
        app.tap("honors_rhythm_iv");
        assertEquals(View.VISIBLE, honors.rhythmList.getVisibility());
        assertEquals("已通过1关 已达成（1）个成就", footer(honors));

        app.tap("title_right");
        assertEquals("我的训练成就", ShareAction.lastShare.title);
        // The nickname is the prefix plus the last four of the 11 digits, e.g. 13912345678 gives
        // 5678, URL-encoded before the type name.
        assertTrue(ShareAction.lastShare.url.endsWith("?nickname=" + Uri.encode("用户" + mobile.substring(7)) + "&typename=rhythm"));
    }

    @Test
    public void shareHandsTheDownloadShareToTheShareStandIn() {
        agreedHome();
        app.tap("home_share_iv");
        ShareAction.Share share = ShareAction.lastShare;
        // Platforms, title and description are joined into one string so a failure shows all
        // three.
        assertEquals("[WEIXIN, WEIXIN_CIRCLE] 节奏与音准训练 一起来练节奏和音准吧", share.platforms + " " + share.title + " " + share.description);
        // Checks the download URL and the icon path together as one concatenation.
        assertEquals(ScConstants.shareDownUrl + ScConstants.downloadShareIcon, share.url + share.imageUrl);
    }

    @Test
    public void articlesOpenTheirPageEvenBeforeTheUrlIsKnown() {
        agreedHome();
        // With the list URL unset, the tap has to obtain it before opening the page.
        ScConstants.newListUrl = null;
        app.tap("home_info_iv");
        assertNotNull(ScConstants.newListUrl);
        page(ScConstants.newListUrl, R.mipmap.home_zxzx);
    }

    @Test
    public void faqRowsOpenPagesAndQuestionsExpandAndCollapse() {
        agreedHome();
        View list = app.tap("home_problem_iv").view("problems_rv");
        // Waits for all five rows to be bound before clicking any.
        assertTrue(app.waitFor(() -> AppDriver.items(list, R.id.item_problems_iv).size() == 5));
        // The first two rows are links to the user agreement and the privacy page.
        AppDriver.items(list, R.id.item_problems_rl).get(0).performClick();
        page(ScConstants.registerUrl, R.mipmap.user_yhxy);
        AppDriver.items(list, R.id.item_problems_rl).get(1).performClick();
        page(ScConstants.privacyUrl, R.mipmap.home_ysxy);

        // The first question's arrow toggles its answer between gone and visible.
        View arrow = AppDriver.items(list, R.id.item_problems_iv).get(0);
        View answer = AppDriver.items(list, R.id.item_problems_content_tv).get(0);
        assertEquals(View.GONE, answer.getVisibility());
        arrow.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(((TextView) answer).getText().toString().startsWith("登录后"));
        arrow.performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void tenPassesInADayTurnTheHonorsFooterIntoTheStreakText() {
        agreedHome();
        login();
        // Ten one-star passes of the same level on the same day.
        for (int i = 0; i < 10; i++) saveRhythmRecord(1);
        HonorsActivity honors = (HonorsActivity) app.tap("home_rhythm_iv").current();
        assertTrue(app.waitFor(() -> honors.rhythmHonors != null));
        // The footer switches to the day-streak form, and the honor count rises to two.
        assertEquals("已连续1天通过10关 已达成（2）个成就", footer(honors));
    }

    @Test
    public void thePrivacyChoiceIsKeptOnlyWhenAgreed() {
        MainActivity first = app.launch(MainActivity.class, new Intent());
        // Disagreeing finishes home and keeps nothing, so the next launch shows the notice again.
        app.tap("dialog_enter_hint_disagree_tv");
        assertTrue(first.isFinishing());
        app.launch(MainActivity.class, new Intent());
        app.tap("dialog_enter_hint_agree_tv");
        // Only agreeing stores the value that lets a later launch skip the dialog.
        assertEquals("agreed", SpUtils.getString("privacy"));
        app.launch(MainActivity.class, new Intent());
        assertTrue(app.showingDialogs().isEmpty());
    }

    @Test
    public void aVisitorsAvatarLeadsToPhoneBinding() {
        agreedHome();
        // A random udid per run, so this visitor login does not share an id with other tests.
        SpUtils.putString("udid", "visitor-" + new Random().nextInt());
        app.tap("home_user_iv").tap("fast_login_visitor_tv");
        // Visitor login returns to home with isVisitor set; the avatar then opens phone binding
        // instead of My page.
        assertTrue(app.waitFor(() -> ((MainActivity) app.current()).isVisitor));
        assertEquals(BindPhoneActivity.class, app.tap("home_user_iv").current().getClass());
    }

    /** The home screen once the notice was agreed, after this start's config has arrived. */
    private MainActivity agreedHome() {
        // Storing the choice first skips the notice; the wait on bgMusicPlayers marks the end of
        // start-up.
        SpUtils.putString("privacy", "agreed");
        MainActivity home = app.launch(MainActivity.class, new Intent());
        assertTrue(app.waitFor(() -> AudioPlayerManager.getInstance().bgMusicPlayers != null));
        return home;
    }

    /** Logs in by SMS code from the home screen, as a person would; returns the new number. */
    private String login() {
        // Builds 13910000000 to 13999999999: nextInt(90000000) gives 0 to 89999999, so the suffix
        // always has eight digits.
        String mobile = "139" + (10000000 + new Random().nextInt(90000000));
        // From any screen other than home, the login screen is expected to be showing already.
        if (app.current() instanceof MainActivity) app.tap("home_user_iv");
        // Enters the number, ticks the agreement box and asks for a code; the code typed is the
        // one the server last sent to this mobile.
        app.type("fast_login_number_et", mobile).tap("fast_login_cb").tap("fast_login_to_verify_iv")
                .type("verify_code_et", AppDriver.server.lastCode(mobile));
        // Login is done once home is back and the nickname ends with the number's last four
        // digits.
        assertTrue(app.waitFor(() -> app.current() instanceof MainActivity
                && String.valueOf(ScConstants.nickName).endsWith(mobile.substring(7))));
        return mobile;
    }

    /** Saves a passed rhythm level as the training screen does (free level 101). */
    private static void saveRhythmRecord(int star) {
        // blockingFirst waits for the response, so the record exists before the next step.
        HttpUtils.Companion.post("open/rhythm/saveRecord", Map.of("levelid", 101, "star", star)).blockingFirst();
    }

    /** The app opened the page of this URL with this title image; goes back. */
    private void page(String url, int title) {
        // follow is called first so that current is the WebActivity that was started.
        app.follow();
        WebActivity web = (WebActivity) app.current();
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(shows(web.findViewById(R.id.title_name), title));
        app.back();
    }

    private static String footer(HonorsActivity honors) {
        return honors.hintText.getText() + " " + honors.hintCountText.getText();
    }

    private static ImageView icon(View list, int i) {
        return (ImageView) AppDriver.items(list, R.id.item_honors_iv).get(i);
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int width(ImageView view) {
        // Zero while no bitmap is shown, so waitFor can poll on a width.
        return view.getDrawable() instanceof BitmapDrawable ? bitmap(view).getWidth() : 0;
    }

    /** The stand-in draws an honor's unlit icon grey. */
    private static boolean grey(ImageView view) {
        // Reads only the top-left pixel and compares it with one opaque grey value.
        return bitmap(view).getPixel(0, 0) == 0xff9e9e9e;
    }

    private static boolean shows(ImageView view, int res) {
        // Decodes the resource with the view's own resources so density matches; sameAs then
        // compares size, config and pixels.
        return bitmap(view).sameAs(BitmapFactory.decodeResource(view.getResources(), res));
    }
}
