/*
 * Starts payments through the Alipay and WeChat SDKs from one lazily created shared instance. The
 * Alipay path runs the blocking payV2 call on a new thread and hands the result back through a
 * PayCallback on the activity's UI thread. The WeChat path parses a JSON reply, stores its app id
 * in ScConstants.appId, registers that id on a cached IWXAPI and sends a PayReq. That path reports
 * only a failure to build or send the request, as a PayEvent on the default EventBus, and never
 * reports the payment outcome.
 */
package app.ixlevio;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.event.PayEvent;

import mibedex.yinji100.app.ScConstants;

public class PayManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static PayManager instance;
    /**
     * Built with the context of the first getWxApi call; contexts passed on later calls are
     * ignored.
     */
    public IWXAPI wxApi;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public IWXAPI getWxApi(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, null);
        }
        return wxApi;
    }
    /**
     * 使用支付宝进行支付
     *
     * @param orderInfo 支付订单信息
     */
    public void payWithAlipay(final Activity activity, String orderInfo, PayCallback callback) {
        final String orderInfoStr = orderInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow returns, which is why this runs on its own
                // thread rather than the caller's.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfoStr, true);
                final String resultStatus = result.get("resultStatus");
                final String memo = result.get("memo");
                // Only the status "9000" counts as success; a missing status or any other value
                // goes to onFailure with the memo, which is null if the result has no memo entry.
                if (resultStatus != null && resultStatus.equals("9000")) {
                    // 支付成功后的一些操作
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } else {
                    // 支付失败，回调失败信息
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(memo);
                        }
                    });
                }
            }
        };
        // 启动支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 使用微信进行支付
     */
    public void payWithWeChat(Context context, String result) {
        try {
            JSONObject json = new JSONObject(result);
            // If orderInfo is missing, data is null. The resulting exception, like malformed JSON,
            // is reported as a failed payment, as WXPayEntryActivity reports one.
            JSONObject data = json.optJSONObject("orderInfo");
            String appId = data.optString("appid");
            // Written before the request is sent, so readers of ScConstants.appId see the id of
            // the latest attempt even if sending fails.
            ScConstants.appId = appId;
            // optString gives an empty string for a missing key, so absent fields reach the PayReq
            // as empty strings rather than raising an exception.
            String noncestr = data.optString("noncestr");
            String packageValue = data.optString("package");
            String partnerid = data.optString("partnerid");
            String prepayid = data.optString("prepayid");
            String sign = data.optString("sign");
            String timestamp = data.optString("timestamp");

            IWXAPI api = getWxApi(context);
            // The app id comes from each reply and is registered before sendReq on the one shared
            // IWXAPI.
            api.registerApp(appId);

            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.packageValue = packageValue;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.sign = sign;
            // 发起请求，调起微信前去支付
            api.sendReq(req);
        } catch (Exception e) {
            // Any exception from parsing, a null orderInfo or the SDK calls ends here and becomes
            // a PAY_FAIL event instead of propagating.
            e.printStackTrace();
            PayEvent event = new PayEvent();
            event.setMessage("PAY_FAIL");
            EventBus.getDefault().post(event);
        }
    }
}
