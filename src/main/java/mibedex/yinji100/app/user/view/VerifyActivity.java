/*
 * Sends an SMS verification code to the phone number in the intent, then acts on the full code in
 * one of three modes chosen by the "type" extra: log in, go on to set a new password, or bind the
 * number. init reads the extras, wires the views and calls sendCode, which starts a one-second
 * countdown on a Timer and asks the presenter to send the code. Replies come back through success.
 * The countdown and timer fields are shared by sendCode, success, the resend click and onDestroy.
 * Any RefreshEvent on the EventBus also closes the screen.
 */
package mibedex.yinji100.app.user.view;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.CacheKeys;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;
import com.talralia.baselibrary.widget.VerifyAction;
import com.talralia.baselibrary.widget.VerifyEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.event.RefreshEvent;
import app.user.presenter.UserPresenter;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import mibedex.yinji100.app.R;

public class VerifyActivity extends BaseSimpleActivity<VerifyActivity, UserPresenter<VerifyActivity>> implements View.OnClickListener {
    /**
     * Seconds left before resend is offered; decremented once per tick and set back to 60 before
     * each resend.
     */
    private int countdown = 60;
    private TextView timerText;
    private LinearLayout timerLayout;
    private TextView refreshText;
    private VerifyEditText codeInput;
    private Timer timer;
    private String phoneNumber;
    /**
     * Mode from the "type" extra; 0 when the extra is missing, which matches none of the constants
     * below, so no title image is set and a completed code triggers nothing.
     */
    private int type;
    private final int TYPE_FORGET_PWD = 2;
    private final int TYPE_FAST_LOGIN = 1;
    private final int TYPE_BIND_PHONE = 3;

    /**
     * 验证码发送
     */
    public void sendCode() {
        // A new Timer on each call; the field holds the latest one, which success and onDestroy
        // cancel.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so view changes are posted to the UI
                // thread.
                runOnUiThread(() -> {
                    if (countdown == 0) {
                        timer.cancel();
                        timerLayout.setVisibility(View.GONE);
                        refreshText.setVisibility(View.VISIBLE);
                    } else {
                        // Pre-decrement: the first tick runs at once (delay 0) and turns the "60S"
                        // set in init into "59S"; after sixty ticks countdown is 0, and the next
                        // tick stops the timer and swaps in the resend text.
                        timerText.setText(--countdown + "S");
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);

        long time = System.currentTimeMillis();
        HashMap<String, Object> sendParams = new HashMap<>();
        // Source by mode: forget-password sends 2, bind-phone sends 4, and anything else, fast
        // login or a missing type, sends 3.
        int source = type == TYPE_FORGET_PWD ? 2 : type == TYPE_BIND_PHONE ? 4 : 3;
        sendParams.put("source", source);
        sendParams.put("mobile", phoneNumber);
        sendParams.put("timestamp", String.valueOf(time));
        // The sign hashes the number, the same timestamp sent above and a fixed suffix, so
        // timestamp and sign must come from the one time value.
        sendParams.put("sign", CacheKeys.hash(phoneNumber + time + "YOUR_SIGN_SECRET"));
        sendParams.put("isSend", 0);
        getP().sendMobileCode(sendParams);
    }

    /**
     * 绑定新手机号
     */
    public void bindPhone(String code) {
        HashMap<String, Object> sendParams = new HashMap<>();
        sendParams.put("code", code);
        sendParams.put("mobile", phoneNumber);
        getP().bindMobile(sendParams);
    }

    /**
     * 验证码验证
     */
    public void verifyCode(String code) {
        HashMap<String, Object> sendParams = new HashMap<>();
        sendParams.put("code", code);
        sendParams.put("mobile", phoneNumber);
        getP().fastLogin(sendParams);
    }

    /**
     * 进入设置密码页面
     */
    public void openNewPwd(String code) {
        Intent intent = new Intent(this, NewPwdActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("code", code);
        startActivity(intent);
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_verify;
    }

    @NotNull
    @Override
    public UserPresenter<VerifyActivity> createPresenter() {
        return new UserPresenter<>();
    }

    @NotNull
    @Override
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public <T> void success(int requestCode, @NotNull T data) {
        // Request code 0 ends the countdown early and offers resend at once, clearing any typed
        // code; codes 3 and 6 close the screen; other codes are ignored.
        if (requestCode == 0) {
            codeInput.setText("");
            timer.cancel();
            timerLayout.setVisibility(View.GONE);
            refreshText.setVisibility(View.VISIBLE);
        } else if (requestCode == 3) {
            // Skips finish when the activity is already destroyed by the time the reply arrives.
            if (!isDestroyed()) {
                finish();
            }
        } else if (requestCode == 6) {
            if (!isDestroyed()) {
                finish();
            }
        }
    }

    @Override
    public void init() {
        type = getIntent().getIntExtra("type", 0);
        // Registered here and unregistered in onDestroy, so onMessageEvent gets events only while
        // the screen exists.
        EventBus.getDefault().register(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        codeInput = findViewById(R.id.verify_code_et);
        ImageView titleName = findViewById(R.id.title_name);
        ImageView titleRight = findViewById(R.id.title_right);
        if (type == TYPE_FAST_LOGIN) {
            titleName.setImageResource(R.mipmap.user_kjdl);
            titleRight.setImageResource(R.mipmap.user_zhmmdl);
            titleRight.setVisibility(View.VISIBLE);
            // Only fast-login mode shows and wires the right title button, so onClick's
            // title_right case is reached only in that mode.
            titleRight.setOnClickListener(this);
        } else if (type == TYPE_FORGET_PWD) {
            titleName.setImageResource(R.mipmap.user_wjmm);
        } else if (type == TYPE_BIND_PHONE) {
            titleName.setImageResource(R.mipmap.user_bdsj);
        }
        // phoneNumber must be set before sendCode below, which puts it in the request and the
        // sign.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        TextView phoneText = findViewById(R.id.verify_phone_tv);
        timerLayout = findViewById(R.id.verify_timer_ll);
        timerText = findViewById(R.id.verify_timer_tv);
        refreshText = findViewById(R.id.verify_refresh_tv);
        refreshText.setOnClickListener(this);
        phoneText.setText("+86 " + phoneNumber);
        timerText.setText(countdown + "S");
        codeInput.setOnPayChangedListener(new VerifyAction.OnPayChangedListener() {
            @Override
            public void onPayChanged(CharSequence newPayInputText, int newCursorIndex, int newSelectedStartIndex, int newSelectedEndIndex) {
                // Only logs each edit; the code is acted on in onInputCompleted.
                Log.d("Z_REQUEST", newPayInputText + "--" + newCursorIndex + "--" + newSelectedStartIndex + "--" + newSelectedEndIndex);
            }

            @Override
            public void onInputCompleted(CharSequence inputText) {
                // Type 1 (SMS login) logs in with the code through fastLogin; forget-password passes
                // it to NewPwdActivity without a request from this screen.
                if (type == TYPE_FAST_LOGIN) {
                    verifyCode(inputText.toString());
                } else if (type == TYPE_FORGET_PWD) {
                    openNewPwd(inputText.toString());
                } else if (type == TYPE_BIND_PHONE) {
                    bindPhone(inputText.toString());
                }
            }
        });
        // Starts the first countdown and send as soon as the screen opens.
        sendCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.verify_refresh_tv:
                // Swaps the resend text back for the timer before a new countdown and send.
                timerLayout.setVisibility(View.VISIBLE);
                refreshText.setVisibility(View.GONE);
                // restart the countdown for the new code
                countdown = 60;
                sendCode();
                break;
            case R.id.title_right:
                // Opens LoginActivity without finishing this screen.
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init.
        EventBus.getDefault().unregister(this);
        // The countdown's thread would go on posting to this finished screen.
        if (timer != null) timer.cancel();
    }

    /**
     * Delivered on the main thread; any RefreshEvent, whatever it carries, closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (!isDestroyed()) {
            finish();
        }
    }
}
