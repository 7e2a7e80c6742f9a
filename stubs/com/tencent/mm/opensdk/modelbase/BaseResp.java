// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk.modelbase.BaseResp), not the real
// library: the WeChat client's answer; errCode 0 is success, -1 failure, -2 cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
