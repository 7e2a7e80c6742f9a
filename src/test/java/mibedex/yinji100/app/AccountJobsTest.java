/*
 * Drives the app's account screens end to end under Robolectric against a local API server,
 * through the shared AppDriver: each test launches a screen, taps and types by view id names, then
 * checks the screen reached, the toast shown, the login flag or the stored token. The helpers at
 * the end call the same server directly over OkHttp to create accounts and visitor tokens, to
 * request codes, and to confirm a new password afterwards. Verification codes are read back from
 * the server with lastCode, not from a message. Static app state such as ScConstants.nickName and
 * BaseConstants.IS_LOGIN outlives each test, so setup clears the nickname that the tests poll.
 */
package mibedex.yinji100.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talralia.baselibrary.base.BaseApplication;
import com.talralia.baselibrary.base.BaseConstants;
import com.talralia.baselibrary.http.HttpUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import app.device.CacheKeys;
import app.device.SpUtils;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.user.view.*;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** SMS, password and visitor login, forgotten password, phone binding and password change, then the refusals they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class AccountJobsTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh driver with an
     * empty activity stack.
     */
    private final AppDriver app = new AppDriver();

    /**
     * The server is started once and its address set as the app's base URL before any activity
     * builds its requests.
     */
    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Before
    public void agreed() {
        // Runs before each test so a screen launched next sees the privacy setting already stored.
        SpUtils.putString("privacy", "agreed");
        // Cleared so a waitFor on the nickname can only pass once this test's own login has set
        // it.
        ScConstants.nickName = null;
    }

    @Test
    public void smsLoginKeepsTheTokenAcrossARestartAndReloadsHome() throws Exception {
        String m = mobile();
        app.launch(MainActivity.class, new Intent());
        app.tap("home_user_iv").tap("fast_login_cb").type("fast_login_number_et", m).tap("fast_login_to_verify_iv");
        // The verify screen shows the number with a +86 prefix and a space.
        assertEquals("+86 " + m, text("verify_phone_tv"));
        app.type("verify_code_et", AppDriver.server.lastCode(m));
        // The nickname is a prefix plus the last four digits; for 13900000042 substring(7) gives
        // 0042. Polling is needed because the login answer arrives asynchronously.
        assertTrue(app.waitFor(() -> ("用户" + m.substring(7)).equals(ScConstants.nickName)));
        assertEquals(MainActivity.class, app.current().getClass());
        String token = HttpUtils.Companion.getToken();
        // The token in use must equal the one saved in preferences, which is what the restart
        // below depends on.
        assertEquals(token, SpUtils.getString("authorization"));

        // Clearing the in-memory token and the flag, then rerunning the application's onCreate,
        // shows that both come back from the stored value alone.
        HttpUtils.Companion.setToken(null);
        BaseConstants.IS_LOGIN = false;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(token, HttpUtils.Companion.getToken());
        assertTrue(BaseConstants.IS_LOGIN);
    }

    @Test
    public void passwordLogin() throws Exception {
        String m = mobile();
        account(m, "secret1");
        Activity login = app.launch(LoginActivity.class, new Intent());
        EditText pwd = app.type("login_number_et", m).type("login_pwd_et", "secret1").tap("login_pwd_cb").view("login_pwd_et");
        // Tapping the checkbox shows the password as plain text, and tapping it again hides it
        // before the login tap.
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        app.tap("login_pwd_cb").tap("login_btn_iv");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(login.isFinishing());
        assertTrue(BaseConstants.IS_LOGIN);
    }

    @Test
    public void visitorLoginMakesHomeOfferPhoneBinding() {
        app.launch(MainActivity.class, new Intent());
        app.tap("home_user_iv").tap("fast_login_visitor_tv");
        // Visitor login finishes asynchronously, so this polls until home switches to visitor
        // mode; a udid must have been stored.
        assertTrue(app.waitFor(() -> ((MainActivity) app.current()).isVisitor));
        assertFalse(SpUtils.getString("udid").isEmpty());
        assertTrue(ScConstants.nickName.startsWith("游客"));
        app.tap("home_user_iv");
        // For a visitor, the home avatar leads to phone binding instead of the login screen.
        assertEquals(BindPhoneActivity.class, app.current().getClass());
    }

    @Test
    public void forgottenPasswordResetsItAndLogsIn() throws Exception {
        String m = mobile();
        account(m, null);
        app.launch(LoginActivity.class, new Intent());
        app.tap("login_forget_pwd_tv").type("pwd_retake_number_et", m).tap("pwd_retake_verify_iv");
        // follow starts whatever the verify screen asked for after the code was accepted.
        app.type("verify_code_et", AppDriver.server.lastCode(m)).follow();
        assertEquals(NewPwdActivity.class, app.current().getClass());
        app.type("new_pwd_et", "newpass1").type("new_pwd_again_et", "newpass1").tap("new_pwd_btn_iv");
        // Every screen of the reset flow, login included, must be finishing once the new password
        // is saved.
        assertTrue(app.stack.stream().allMatch(Activity::isFinishing));
        assertTrue(BaseConstants.IS_LOGIN);
        // A direct login call to the server confirms that the new password took effect.
        assertEquals(200, post("open/user/login", "username", m, "password", "newpass1").get("code").getAsInt());
    }

    @Test
    public void visitorBindsAFreePhoneAndHomeReloads() throws Exception {
        String m = mobile();
        token(visitor());
        app.launch(MainActivity.class, new Intent());
        assertTrue(app.waitFor(() -> ((MainActivity) app.current()).isVisitor));
        app.tap("home_user_iv").type("bind_phone_number_et", m).tap("bind_phone_sure_iv");
        assertEquals(VerifyActivity.class, app.current().getClass());
        app.type("verify_code_et", AppDriver.server.lastCode(m));
        // Binding must end on home with visitor mode off, which needs the reload that the test
        // name refers to.
        assertTrue(app.waitFor(() -> app.current() instanceof MainActivity && !((MainActivity) app.current()).isVisitor));
    }

    @Test
    public void changePasswordFromMyPage() throws Exception {
        String m = mobile();
        token(account(m, "oldpass1"));
        app.launch(MyActivity.class, new Intent());
        app.tap("my_modify_pwd_rl").type("modify_et", "oldpass1").type("modify_again_et", "newpass2");
        // Success shows a toast and stays on the my page, as the next assertion checks.
        assertEquals("修改成功", refusal("modify_btn_iv"));
        assertTrue(app.current() instanceof MyActivity);
        assertEquals(200, post("open/user/login", "username", m, "password", "newpass2").get("code").getAsInt());
    }

    @Test
    public void smsLoginNeedsTheAgreementAndANumber() {
        app.launch(FastLoginActivity.class, new Intent());
        // The agreement is checked before the number, so with both missing the agreement message
        // comes first.
        assertEquals("请阅读并接受用户协议和隐私协议", refusal("fast_login_to_verify_iv"));
        app.tap("fast_login_cb");
        assertEquals("请输入手机号码", refusal("fast_login_to_verify_iv"));
    }

    @Test
    public void wrongCodeIsRefusedAndResendSendsAnotherThatLogsIn() {
        String m = mobile();
        app.launch(VerifyActivity.class, new Intent().putExtra("phoneNumber", m).putExtra("type", 1));
        // The countdown text must read 50S to 58S, which shows the timer has started and has not
        // yet run out.
        assertTrue(app.waitFor(() -> text("verify_timer_tv").matches("5[0-8]S")));
        // Picks a code that is sure to be wrong: 1111 when the real one is 0000, else 0000.
        app.type("verify_code_et", AppDriver.server.lastCode(m).equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误或已失效", toast());
        // A refused code clears the field, so the next typed code starts from empty.
        assertEquals("", text("verify_code_et"));
        assertTrue(app.view("verify_refresh_tv").isShown());
        app.tap("verify_refresh_tv");
        // Resending brings the countdown back; lastCode then gives the new code the server issued.
        assertEquals(View.VISIBLE, app.view("verify_timer_ll").getVisibility());
        app.type("verify_code_et", AppDriver.server.lastCode(m));
        assertTrue(app.current().isFinishing());
        assertTrue(BaseConstants.IS_LOGIN);
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsUnknownNumberAndWrongPassword() throws Exception {
        String m = mobile();
        account(m, "secret1");
        app.launch(LoginActivity.class, new Intent());
        // Checks come in order: empty number, empty password, unregistered number, then wrong
        // password. Each step fills only what the previous refusal asked for.
        assertEquals("请输入手机号码", refusal("login_btn_iv"));
        // A fresh random number that has no account.
        app.type("login_number_et", mobile());
        assertEquals("请输入密码", refusal("login_btn_iv"));
        app.type("login_pwd_et", "secret1");
        assertEquals("该手机号未注册", refusal("login_btn_iv"));
        app.type("login_number_et", m).type("login_pwd_et", "secret2");
        assertEquals("密码错误", refusal("login_btn_iv"));
        // None of the refused attempts may leave the app logged in.
        assertFalse(BaseConstants.IS_LOGIN);
    }

    @Test
    public void forgottenPasswordNeedsARegisteredNumberAndAGoodNewPassword() {
        app.launch(LoginActivity.class, new Intent());
        app.tap("login_forget_pwd_tv");
        assertEquals("请输入手机号码", refusal("pwd_retake_verify_iv"));
        app.type("pwd_retake_number_et", mobile());
        assertEquals("该手机号未注册", refusal("pwd_retake_verify_iv"));

        // Launched directly with extras, skipping the code step, to reach the new-password checks.
        app.launch(NewPwdActivity.class, new Intent().putExtra("phoneNumber", mobile()).putExtra("code", "0000"));
        assertEquals("请输入新密码", refusal("new_pwd_btn_iv"));
        app.type("new_pwd_et", "12345").type("new_pwd_again_et", "12345");
        // Five characters is refused as a bad format while both fields match.
        assertEquals("密码格式错误，请重新输入", refusal("new_pwd_btn_iv"));
        app.type("new_pwd_et", "123456");
        // The first field is now 123456 but the second still holds 12345, so the mismatch message
        // is expected.
        assertEquals("两次密码输入不一致", refusal("new_pwd_btn_iv"));
    }

    @Test
    public void bindingRefusesATakenNumberAndSkipOpensMyPage() throws Exception {
        String taken = mobile();
        account(taken, null);
        token(visitor());
        app.launch(BindPhoneActivity.class, new Intent().putExtra("type", 1));
        assertEquals("请输入手机号码", refusal("bind_phone_sure_iv"));
        app.type("bind_phone_number_et", taken);
        // The number already belongs to an account, so binding is refused.
        assertEquals("此手机号已经绑定过其他账号！", refusal("bind_phone_sure_iv"));
        app.tap("bind_phone_jump_tv");
        // The skip link opens the my page.
        assertEquals(MyActivity.class, app.current().getClass());
    }

    @Test
    public void changePasswordRefusesEmptyShortAndWrongOldPasswordsAndAnExpiredLogin() throws Exception {
        token(account(mobile(), "oldpass1"));
        app.launch(ModifyPwdActivity.class, new Intent());
        assertEquals("请输入旧码", refusal("modify_btn_iv"));
        app.type("modify_et", "oldpass1");
        assertEquals("请输入新密码", refusal("modify_btn_iv"));
        app.type("modify_again_et", "12345");
        assertEquals("密码格式错误，请重新输入", refusal("modify_btn_iv"));
        // Both fields now pass the local checks, so only the server's old-password check can
        // refuse.
        app.type("modify_et", "oldpass9").type("modify_again_et", "newpass2");
        assertEquals("原密码错误", refusal("modify_btn_iv"));

        // Swapping in a token the server does not accept makes the next request fail as logged
        // out, which shows a toast and a login hint dialog.
        token("expired");
        assertEquals("请先登录", refusal("modify_btn_iv"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hint_to_login), text("dialog_hint_tv"));
        app.tap("dialog_hint_login_iv");
        // Tapping the dialog's login button dismisses it from the current screen.
        assertTrue(app.showingDialogs().isEmpty());
    }

    private static void token(String token) {
        // Rebuilds the app's request setup with this token, as if it had been restored at login.
        BaseApplication.Companion.getInstance().initRequest(token);
    }

    private static String visitor() throws Exception {
        // Each visitor call uses a new random 11-digit uuid, so each call gets a separate visitor
        // account.
        return post("open/user/loginByVisitor", "uuid", mobile()).getAsJsonObject("data").get("accessToken").getAsString();
    }

    /** Taps the view and gives the text of the toast the tap shows. */
    private String refusal(String id) {
        // Clearing earlier toasts makes the result belong to this tap, or null if the tap showed
        // none.
        ShadowToast.reset();
        app.tap(id);
        return toast();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's toast carries its text in a custom title view, so the text is read from there
        // instead of the toast's own message.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast_title)).getText().toString();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static String mobile() {
        // Gives an 11-digit number: 139 followed by a random value zero-padded to eight digits,
        // for example 42 becomes 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Registers the mobile on the stand-in, with this password unless null; gives its token. */
    private static String account(String m, String password) throws Exception {
        // Fast login with a fresh code creates the account; lastCode must be read after sendCode
        // so that it returns this code.
        sendCode(m, "3");
        JsonObject login = post("open/user/fastLogin", "mobile", m, "code", AppDriver.server.lastCode(m));
        // A second code, asked for with another source value, is spent on setting the password;
        // the token then comes from that answer instead of the first one.
        if (password != null) {
            sendCode(m, "2");
            login = post("open/user/resetPassword", "mobile", m, "code", AppDriver.server.lastCode(m), "password", password);
        }
        return login.getAsJsonObject("data").get("accessToken").getAsString();
    }

    private static void sendCode(String m, String source) throws Exception {
        String t = String.valueOf(System.currentTimeMillis());
        // The same timestamp t is both sent as a field and hashed into the sign, so the two must
        // come from one value.
        post("open/user/sendMobileCode", "mobile", m, "timestamp", t, "source", source, "sign", CacheKeys.hash(m + t + "YOUR_SIGN_SECRET"));
    }

    private static JsonObject post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // Arguments alternate as name and value; with an odd count, form[i + 1] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:" + AppDriver.server.getPort() + "/" + path).post(body.build()).build();
        // try-with-resources closes the response after the body is read, and the body is parsed as
        // one JSON object.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
