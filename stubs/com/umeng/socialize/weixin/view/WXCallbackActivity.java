// Stand-in for Umeng share (com.umeng.socialize.weixin.view.WXCallbackActivity), not the real
// library: the screen the WeChat client would call back into; with no client here it is a plain
// Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
