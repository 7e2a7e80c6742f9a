/*
 * Walks a signed-in user's pages through AppDriver under Robolectric: My page and its rows,
 * logout, editing nickname, gender, birthday and avatar, photo compression, buying VIP, purchase
 * records and the activation code screen. Most tests begin with myPage, which logs a new random
 * mobile in by SMS and opens My page from the home avatar. Before each test the privacy choice is
 * stored as agreed, and the static nickname and PayManager singleton are cleared. After each test,
 * activities left on the default EventBus are unregistered. Small helpers read a view's text,
 * collect the toast a tap shows, and compare ImageView bitmaps.
 */
package mibedex.yinji100.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import com.talralia.baselibrary.base.BaseConstants;
import com.talralia.baselibrary.http.HttpUtils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zyyoona7.picker.DatePickerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import app.device.ImageUtil;
import app.device.SpUtils;
import app.ixlevio.PayManager;
import mibedex.yinji100.app.home.view.HonorsActivity;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.home.view.WebActivity;
import mibedex.yinji100.app.user.view.*;

/** Logout, My page, personal data, buying VIP, activation code, purchase records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MineJobsTest {
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Before
    public void agreed() {
        // Stored before any launch so home opens without the privacy notice.
        SpUtils.putString("privacy", "agreed");
        // myPage waits for the nickname to match the new mobile, so a name left by an earlier test
        // must not satisfy it.
        ScConstants.nickName = null;
        PayManager.instance = null; // its WeChat client keeps the first Application it saw
    }

    @After
    public void unregister() {
        for (Activity a : app.stack) if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
    }

    @Test
    public void myPageShowsTheUserCopiesTheContactAndEachRowReachesItsScreen() {
        String m = myPage();
        // The default name is the fixed prefix plus the last four digits of the mobile.
        assertEquals("用户" + m.substring(7), text("my_name_tv"));
        assertEquals("1.0", text("my_version_tv"));
        // These four views stay gone for a new user who has bought nothing; the id is the
        // assertion message.
        for (String id : new String[]{"my_vip_rhythm_iv", "my_vip_tenor_iv", "my_vip_buy_record_rl", "my_bind_phone_rl"}) {
            assertEquals(id, View.GONE, app.view(id).getVisibility());
        }
        // Tapping the contact copies it to the clipboard and confirms with a toast.
        assertEquals("复制成功", toastOf("my_kf_tv"));
        ClipboardManager clip = (ClipboardManager) app.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("standin-kf", clip.getText().toString());
        Object[][] rows = {{"my_head_iv", PersonalDataActivity.class}, {"my_wdcj_iv", HonorsActivity.class},
                {"my_vip_iv", BuyActivity.class}, {"my_jhmjh_iv", ActivationCodeActivity.class},
                {"my_modify_pwd_rl", ModifyPwdActivity.class}, {"my_question_rl", ProblemsActivity.class}};
        // Each row is tapped, the opened activity's class is checked, and back returns to My page
        // for the next row.
        for (Object[] row : rows) {
            app.tap((String) row[0]);
            assertEquals(row[1], app.current().getClass());
            app.back();
        }
        app.tap("my_share_rl");
        assertEquals(ScConstants.shareDownUrl, com.umeng.socialize.ShareAction.lastShare.url);
    }

    @Test
    public void logoutDropsTheTokenAndHomeShowsTheLoggedOutImages() {
        myPage();
        // The first activity in the stack is the home screen still beneath My page.
        MainActivity home = (MainActivity) app.stack.get(0);
        // Waits until home shows a picture other than the guest one, so the later check proves
        // logout put it back.
        assertTrue(app.waitFor(() -> !shows(home.avatarImage, R.mipmap.home_yk)));
        app.tap("my_log_off_iv");
        // Logout closes My page onto the same home instance.
        assertSame(home, app.current());
        assertFalse(BaseConstants.IS_LOGIN);
        // The token is gone in three places: the login flag, the stored authorization and the HTTP
        // client.
        assertEquals("", SpUtils.getString("authorization"));
        assertNull(HttpUtils.Companion.getToken());
        assertTrue(shows(home.avatarImage, R.mipmap.home_yk));
        assertTrue(shows(home.rhythmHintImage, R.mipmap.home_mfsy));
    }

    @Test
    public void personalDataRefusesAnEmptyNicknameAndSavesThePickedGenderAndBirthday() {
        myPage();
        // Clearing the name field and saving is refused with a toast.
        app.tap("my_head_iv").type("personal_data_name_et", "");
        assertEquals("用户名不能为空", toastOf("personal_data_save_iv"));
        app.type("personal_data_name_et", "新名字").tap("personal_data_sex_rl");
        // Dragging the choice wheel up selects the other gender before confirming.
        app.drag("dialog_choose_wv", -500).tap("dialog_choose_sure_iv");
        assertEquals("女", text("personal_data_sex_tv"));
        app.tap("personal_data_date_rl");
        DatePickerView picker = app.view("dialog_choose_date_dpv");
        // Drags the year, month and day wheels (children 0, 2 and 4); the long drags bring month
        // and day to their first values.
        app.drag("dialog_choose_date_dpv/0", 400).drag("dialog_choose_date_dpv/2", 5000).drag("dialog_choose_date_dpv/4", 5000);
        // The year is read back from the picker, because the drag alone decides it.
        int year = picker.getYearWv().getSelectedItemData();
        app.tap("dialog_choose_date_tv");
        assertEquals(year + "年1月1日", text("personal_data_date_tv"));
        app.tap("personal_data_save_iv");
        assertTrue(app.waitFor(() -> "新名字".equals(text("my_name_tv")) && "新名字".equals(ScConstants.nickName)));

        // Reopened from the server (birthday sent as yyyy-MM-dd): the picker starts on it; saving it again is accepted.
        app.tap("my_head_iv");
        assertEquals(year + "-01-01", text("personal_data_date_tv"));
        assertEquals("女", text("personal_data_sex_tv"));
        app.tap("personal_data_date_rl").tap("dialog_choose_date_tv");
        assertEquals(year + "年1月1日", text("personal_data_date_tv"));
        // Saving again with the birthday in the server's form is accepted and returns to My page.
        app.tap("personal_data_save_iv");
        assertEquals(MyActivity.class, app.current().getClass());
    }

    @Test
    public void avatarAsksForThePermissionThenUploadsTheCameraAndGalleryPhotosAndShowsThem() {
        myPage();
        MyActivity my = (MyActivity) app.current();
        Activity data = app.tap("my_head_iv").current();
        app.tap("personal_data_head_iv");
        // Tapping the avatar first asks for the camera permission and shows no chooser until it is
        // granted.
        assertTrue(app.showingDialogs().isEmpty());
        assertTrue(Arrays.asList(shadowOf(data).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        // Grants the permission, confirms the first choice and returns a 37 by 23 photo.
        app.permissions(true).tap("dialog_choose_sure_iv").photo(37, 23);
        ImageView head = app.view("personal_data_head_iv");
        assertTrue(app.waitFor(() -> width(head) == 37));
        // My page also picks up the uploaded path and redraws its avatar at the new width.
        assertTrue(app.waitFor(() -> my.user.getAvatar().contains("/static/upload/") && width(my.avatarView) == 37));

        app.tap("personal_data_head_iv");
        // Dragging the wheel picks the other source; a 29 by 19 photo then replaces the first.
        app.drag("dialog_choose_wv", -500).tap("dialog_choose_sure_iv").photo(29, 19);
        assertTrue(app.waitFor(() -> width(head) == 29));
    }

    @Test
    public void aDetailedPhotoIsSavedWithinTheSizeLimitOrAtTheLowestQuality() {
        Bitmap photo = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        int[] pixels = new int[800 * 800];
        // Random opaque pixels from a fixed seed compress poorly, so the quality has to drop to
        // fit the limit.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt();
        photo.setPixels(pixels, 0, 800, 0, 0, 800, 800);
        Context context = RuntimeEnvironment.getApplication();
        // The saved file, in whole KB, must not exceed the 200 asked for.
        assertTrue(new File(ImageUtil.saveCompressed(context, photo, 200)).length() / 1024 <= 200);
        assertNotNull(ImageUtil.saveCompressed(context, photo, 1));   // not even quality 0 reaches 1 KB
    }

    @Test
    public void buyShowsPricesChecksTheChoicesAndShowsEachUnpaidAnswerAsAFailure() {
        myPage();
        app.tap("my_vip_iv");
        // Prices come from the server; the wait ends once the full package price is shown.
        assertTrue(app.waitFor(() -> "168.0元".equals(text("buy_all_tv"))));
        assertEquals("98.0元", text("buy_rhythm_tv"));
        // Pay checks the item first, then the payment method, then the client; each missing step
        // ends in a toast.
        assertEquals("请选择购买项目", toastOf("buy_pay_iv"));
        app.tap("buy_tenor_iv");
        assertEquals("支付金额：98.0元", text("buy_money_tv"));
        assertEquals("请选择支付方式", toastOf("buy_pay_iv"));
        app.tap("buy_wx_iv");
        assertEquals("no WeChat client is installed here", toastOf("buy_pay_iv"));
        app.tap("buy_alipay_iv");
        assertEquals("no Alipay client is installed here", toastOf("buy_pay_iv"));
    }

    @Test
    public void aPaidOrderMarksTheVipGreysThePartAndIsListedInTheRecords() {
        String m = myPage();
        app.tap("my_vip_iv").tap("buy_rhythm_iv").tap("buy_wx_iv");
        // The payment platform's paid notice, as soon as the order exists.
        new Thread(() -> {
            try {
                for (int i = 0; i < 500 && !AppDriver.server.payLastOrder(m); i++) Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
        }).start();
        // The flag makes the payment client report success; finally clears it even if the tap
        // throws, so later tests are not paid.
        WXAPIFactory.setPaidForTest(true);
        try {
            app.tap("buy_pay_iv");
        } finally {
            WXAPIFactory.setPaidForTest(false);
        }
        assertEquals(app.current().getString(R.string.buy_hint7), text("dialog_hint_tv"));
        app.tap("dialog_hint_login_iv");
        assertTrue(app.waitFor(() -> app.view("my_vip_rhythm_iv").getVisibility() == View.VISIBLE));
        // Only the bought part shows its VIP badge.
        assertEquals(View.GONE, app.view("my_vip_tenor_iv").getVisibility());

        app.tap("my_vip_iv");
        assertTrue(app.waitFor(() -> "98.0元".equals(text("buy_tenor_tv"))));
        // The bought item and the full package show the VIP text; the bought item can no longer be
        // tapped and the full package is half-faded.
        for (String id : new String[]{"buy_rhythm_tv", "buy_all_tv"}) assertEquals("已成为VIP", text(id));
        assertFalse(app.view("buy_rhythm_iv").isClickable());
        assertEquals(0.5f, app.view("buy_all_iv").getAlpha(), 0f);
        app.back();

        app.tap("my_vip_buy_record_rl");
        ViewGroup list = ((BuyRecordActivity) app.current()).recordList;
        // One record, laid out as one row.
        assertTrue(app.waitFor(() -> list.getChildCount() == 1));
        assertEquals(1, ((ViewGroup) list.getChildAt(0)).getChildCount());
        assertEquals("节奏训练VIP", text("item_buy_record_title_tv"));
        // The time is shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(text("item_buy_record_time_tv").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void activationRefusesAnEmptyCodeTheServerRefusesAnyCodeAndTheShopLinkOpens() {
        myPage();
        app.tap("my_jhmjh_iv");
        assertEquals("兑换码不能为空", toastOf("activation_code_exchange_iv"));
        app.type("activation_exchange_number_et", "VIP-2024-0001");
        // Any non-empty code gets the invalid toast and no dialog.
        assertEquals("激活码无效", toastOf("activation_code_exchange_iv"));
        assertTrue(app.showingDialogs().isEmpty());
        app.link("activation_code_taobao_tv", "淘宝店铺");
        assertEquals(WebActivity.class, app.current().getClass());
        assertEquals(ScConstants.taobaoUrl, app.current().getIntent().getStringExtra("url"));
    }

    /** Logs a new mobile in through the SMS screens and opens My page from the home avatar; gives the mobile. */
    private String myPage() {
        // 137 followed by eight zero-padded digits, e.g. nextInt giving 42 yields 13700000042.
        String m = "137" + String.format("%08d", new Random().nextInt(100000000));
        app.launch(MainActivity.class, new Intent());
        app.smsLogin(m);
        assertTrue(app.waitFor(() -> ("用户" + m.substring(7)).equals(ScConstants.nickName)));
        app.tap("home_user_iv");
        // My page is ready once its user has loaded.
        assertTrue(app.waitFor(() -> ((MyActivity) app.current()).user != null));
        return m;
    }

    private String toastOf(String id) {
        // Reset so an earlier toast is not taken for this tap's.
        ShadowToast.reset();
        app.tap(id);
        // The wait's result is ignored; if no toast comes, null is returned and the caller's
        // assertEquals fails on it.
        app.waitFor(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the toast's own layout through tv_toast_title.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_title)).getText().toString();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static int width(ImageView view) {
        // Zero while no bitmap is shown, so waitFor can poll on a width.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    private static boolean shows(ImageView view, int res) {
        // Returns false rather than failing on a cast when the drawable is not a bitmap.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(view.getResources(), res));
    }
}
