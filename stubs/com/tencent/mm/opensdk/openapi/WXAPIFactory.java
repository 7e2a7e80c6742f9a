// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory), not the real
// library, and a billing stand-in that answers unpaid. There is no WeChat client here: sendReq
// answers a PayReq the way the client would, by starting the app's <package>.wxapi.WXPayEntryActivity
// with the answer in its intent, and handleIntent there hands that answer to the handler's onResp.
// The answer is errCode -1 (failed, no WeChat client) unless a test has called
// setPaidForTest(true), which makes it errCode 0 (paid).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "stand_in_wx_pay_err_code";
    private static final String EXTRA_ERR_STR = "stand_in_wx_pay_err_str";
    private static final String EXTRA_PREPAY_ID = "stand_in_wx_pay_prepay_id";

    private static volatile boolean paidForTest;

    private WXAPIFactory() {
    }

    /** Test-only switch: true makes later WeChat payments answer paid (errCode 0). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            if (paidForTest) {
                intent.putExtra(EXTRA_ERR_CODE, 0);
            } else {
                intent.putExtra(EXTRA_ERR_CODE, -1);
                intent.putExtra(EXTRA_ERR_STR, "no WeChat client is installed here");
            }
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
