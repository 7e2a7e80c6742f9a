/*
 * Purchase screen for the VIP options: the user picks one of three plans (vipType 1, 2 or 3) and a
 * payment method (payType 1 or 2), and the pay button sends both to VipPresenter.pay. The
 * presenter answers through success with a result code: 3 carries the plan prices loaded in init,
 * 1 a JSON string for payWithAlipay, 2 a string for payWithWeChat. An Alipay success arrives
 * through the PayCallback and a WeChat one as a PAY_SUCCESS PayEvent; both end in
 * showPaySuccessDialog, which broadcasts refresh events and closes the screen.
 */
package mibedex.yinji100.app.user.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;
import com.talralia.baselibrary.widget.HintListener;
import com.talralia.baselibrary.widget.StrokeTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;

import app.event.PayEvent;
import app.event.RefreshEvent;
import app.ixlevio.PayCallback;
import app.ixlevio.PayManager;
import app.user.presenter.VipPresenter;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.ScConstants;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.user.bean.BuyBean;

public class BuyActivity extends BaseSimpleActivity<BuyActivity, VipPresenter<BuyActivity>> implements View.OnClickListener {

    public StrokeTextView rhythmTv, allTv, tenorTv;
    public TextView moneyTv;
    public ImageView wxIv, alipayIv;
    public ImageView allIv, recommendIv, rhythmIv, tenorIv;

    /**
     * Both start at 0, meaning nothing is selected yet; the pay button checks vipType first, then
     * payType.
     */
    public int vipType, payType;

    @Override
    public void init() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.buy_pay_iv).setOnClickListener(this);
        ((ImageView) findViewById(R.id.title_name)).setImageResource(R.mipmap.user_vipgm);
        allIv = findViewById(R.id.buy_all_iv);
        recommendIv = findViewById(R.id.buy_recommend_iv);
        rhythmIv = findViewById(R.id.buy_rhythm_iv);
        tenorIv = findViewById(R.id.buy_tenor_iv);
        rhythmTv = findViewById(R.id.buy_rhythm_tv);
        rhythmTv.setStrokeColor(R.color.color_1476a6);
        allTv = findViewById(R.id.buy_all_tv);
        allTv.setStrokeColor(R.color.color_1476a6);
        tenorTv = findViewById(R.id.buy_tenor_tv);
        tenorTv.setStrokeColor(R.color.color_1476a6);
        moneyTv = findViewById(R.id.buy_money_tv);
        wxIv = findViewById(R.id.buy_wx_iv);
        alipayIv = findViewById(R.id.buy_alipay_iv);
        allIv.setOnClickListener(this);
        tenorIv.setOnClickListener(this);
        rhythmIv.setOnClickListener(this);
        wxIv.setOnClickListener(this);
        alipayIv.setOnClickListener(this);
        // Ownership comes from the ScConstants flags at the time init runs; later changes to them
        // do not update this screen.
        boolean rhythmState = ScConstants.rhythmState;
        boolean tenorState = ScConstants.tenorState;
        if (rhythmState) {
            allIv.setAlpha(0.5f);
            recommendIv.setAlpha(0.5f);
            rhythmIv.setAlpha(0.5f);
            rhythmTv.setText("已成为VIP");
            allTv.setText("已成为VIP");
            // These setClickable(false) calls come after setOnClickListener above, which makes a
            // view clickable again; in the other order the dimmed options would still respond to
            // taps.
            allIv.setClickable(false);
            rhythmIv.setClickable(false);
        }
        // Owning either plan disables the combined option, so with both flags set all three
        // options are dimmed.
        if (tenorState) {
            allIv.setAlpha(0.5f);
            recommendIv.setAlpha(0.5f);
            tenorIv.setAlpha(0.5f);
            tenorTv.setText("已成为VIP");
            allTv.setText("已成为VIP");
            allIv.setClickable(false);
            tenorIv.setClickable(false);
        }
        // Prices arrive later through success with type 3; registering on EventBus here pairs with
        // the unregister in onDestroy.
        getP().loadVipList();
        EventBus.getDefault().register(this);
    }

    @NotNull
    @Override
    public VipPresenter<BuyActivity> createPresenter() {
        return new VipPresenter<>();
    }

    @NotNull
    @Override
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_buy;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.buy_rhythm_iv:
                vipType = 1;
                updatePriceView(vipType);
                break;
            case R.id.buy_tenor_iv:
                vipType = 2;
                updatePriceView(vipType);
                break;
            case R.id.buy_all_iv:
                vipType = 3;
                updatePriceView(vipType);
                break;
            case R.id.buy_wx_iv:
                payType = 2;
                selectPayType(payType);
                break;
            case R.id.buy_alipay_iv:
                payType = 1;
                selectPayType(payType);
                break;
            case R.id.buy_pay_iv:
                if (vipType == 0) {
                    showToast("请选择购买项目");
                    return;
                }
                if (payType == 0) {
                    showToast("请选择支付方式");
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                // The map carries both selections under viptype and paytype, and payType is passed
                // again as the first argument.
                params.put("viptype", vipType);
                params.put("paytype", payType);
                getP().pay(payType, params);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updatePriceView(int type) {
        switch (type) {
            case 1:
                rhythmIv.setImageResource(R.mipmap.user_gmjzxl);
                tenorIv.setImageResource(R.mipmap.user_gmygxll);
                allIv.setImageResource(R.mipmap.user_gmtjj);
                moneyTv.setText("支付金额：" + rhythmTv.getText().toString());
                break;
            case 2:
                rhythmIv.setImageResource(R.mipmap.user_gmjzxll);
                tenorIv.setImageResource(R.mipmap.user_gmygxl);
                allIv.setImageResource(R.mipmap.user_gmtjj);
                moneyTv.setText("支付金额：" + tenorTv.getText().toString());
                break;
            case 3:
                rhythmIv.setImageResource(R.mipmap.user_gmjzxll);
                tenorIv.setImageResource(R.mipmap.user_gmygxll);
                allIv.setImageResource(R.mipmap.user_gmtj);
                moneyTv.setText("支付金额：" + allTv.getText().toString());
                break;
        }
    }

    /**
     * Only 1 selects the Alipay image; any other value shows the WeChat one as selected.
     */
    private void selectPayType(int type) {
        if (type == 1) {
            alipayIv.setImageResource(R.mipmap.user_zfb);
            wxIv.setImageResource(R.mipmap.user_wxx);
        } else {
            alipayIv.setImageResource(R.mipmap.user_zfbb);
            wxIv.setImageResource(R.mipmap.user_wx);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayEvent event) {
        if (event.getMessage().equals("PAY_SUCCESS")) {
            showPaySuccessDialog();
        } else if (event.getMessage().equals("PAY_FAIL")) {
            String msg = TextUtils.isEmpty(event.getDetail()) ? "支付失败" : event.getDetail();
            showToast(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public <T> void success(int type, T data) {
        // Type 1 expects data to be a JSON string whose orderInfo field holds the order passed to
        // payWithAlipay; optString yields an empty string when that field is absent.
        if (type == 1) {
            try {
                // A JSONException starts no payment and is shown as a failed one.
                JSONObject object = new JSONObject((String) data);
                String payMsg = object.optString("orderInfo");
                PayManager.getInstance().payWithAlipay(this, payMsg, new PayCallback() {
                    @Override
                    public void onSuccess() {
                        notifyPaySuccess(BuyActivity.this);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed Alipay payment only shows the callback's message; no refresh
                        // events are posted.
                        showToast(msg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("支付失败");
            }
        } else if (type == 2) {
            // For WeChat only the request is started here; its result comes back as a PayEvent
            // handled in onMessageEvent.
            PayManager.getInstance().payWithWeChat(this, (String) data);
        } else if (type == 3) {
            // Each single plan updates its label only if it is not already owned, so the text set
            // in init is not overwritten, and the combined plan updates only when neither is
            // owned. A price of 30.0f becomes the label '30.0元', because concatenating a float
            // always keeps a decimal part.
            List<BuyBean> beans = (List<BuyBean>) data;
            for (BuyBean bean : beans) {
                int type1 = bean.getViptype();
                float price = bean.getPrice();
                if (type1 == 1 && !ScConstants.rhythmState) {
                    rhythmTv.setText(price + "元");
                } else if (type1 == 2 && !ScConstants.tenorState) {
                    tenorTv.setText(price + "元");
                } else if (type1 == 3) {
                    if (!ScConstants.tenorState && !ScConstants.rhythmState) {
                        allTv.setText(price + "元");
                    }
                }
            }
        }
    }

    /**
     * Only forwards to showPaySuccessDialog on the given activity; the Alipay callback calls it
     * with BuyActivity.this.
     */
    public static void notifyPaySuccess(BuyActivity activity) {
        activity.showPaySuccessDialog();
    }

    private void showPaySuccessDialog() {
        // Each post gets its own event: posted from within another delivery (WeChat's PayEvent),
        // EventBus only queues them, and a shared object would arrive twice as REFRESH_TRAIN.
        RefreshEvent event = new RefreshEvent();
        event.setData("REFRESH_USER");
        EventBus.getDefault().post(event);
        event = new RefreshEvent();
        event.setData("REFRESH_TRAIN");
        EventBus.getDefault().post(event);
        // The dialog's button cancels it and then finishes the activity; both refresh events have
        // already been posted before it appears.
        HintDialog dialog = new HintDialog(this);
        dialog.setContent(R.string.buy_hint7)
                .setBtn(R.mipmap.user_qdl)
                .setListener(new HintListener() {
                    @Override
                    public void onClick(int position) {
                        dialog.cancel();
                        finish();
                    }
                }).show();
    }

    @Override
    public void toLogin() {
        startActivity(new Intent(this, MainActivity.class));
        startActivity(new Intent(this, FastLoginActivity.class));
        finish();
    }
}
