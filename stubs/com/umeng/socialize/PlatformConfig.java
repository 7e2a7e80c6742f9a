// Stand-in for Umeng share (com.umeng.socialize.PlatformConfig), not the real library: there is
// no WeChat client here, so the WeChat keys are only accepted.
package com.umeng.socialize;

public final class PlatformConfig {

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
