// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.CrashReport), not the real library:
// there is no crash reporting here, so init only accepts its arguments.
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
