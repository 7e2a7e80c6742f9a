// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk.modelbase.BaseReq), not the real
// library: a request to the WeChat client.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
