// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk.constants.ConstantsAPI), not the real
// library.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
