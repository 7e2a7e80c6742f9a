/*
 * Receives WeChat pay callbacks: the activity hands each intent it gets to the WeChat API from
 * PayManager, which calls back onReq or onResp. A pay response becomes a PayEvent on the EventBus,
 * "PAY_SUCCESS", or "PAY_FAIL" with the error text, and the screen then closes.
 */
package mibedex.yinji100.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.device.Logger;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import app.ixlevio.PayManager;

import app.event.PayEvent;

import mibedex.yinji100.app.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	public static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    public IWXAPI api;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	api = PayManager.getInstance().getWxApi(this);
        // handleIntent parses the intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest intent delivered to this reused
		// activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
        Logger.debug("onPayFinish, errCode = " + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 posts success; any other code posts a failure carrying errStr.
			if (resp.errCode == 0) {
				PayEvent event = new PayEvent();
				event.setMessage("PAY_SUCCESS");
				EventBus.getDefault().post(event);
			} else {
				PayEvent event = new PayEvent();
				event.setMessage("PAY_FAIL");
				event.setDetail(resp.errStr);
				EventBus.getDefault().post(event);
			}
        	// Only pay responses close the screen; other response types leave it open.
        	finish();
        }
	}
}
