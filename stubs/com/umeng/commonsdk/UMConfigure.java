// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure), not the real library:
// there is no analytics here, so init only accepts its arguments.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
