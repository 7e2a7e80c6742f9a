/*
 * Receives WeChat callbacks through the Umeng WXCallbackActivity base class and shows the
 * pay_result layout.
 */
package mibedex.yinji100.app.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

import mibedex.yinji100.app.R;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
    }
}
