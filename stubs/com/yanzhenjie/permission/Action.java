// Stand-in for AndPermission (com.yanzhenjie.permission.Action), not the real library: told the
// permissions that were granted or denied.
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {
    void onAction(List<String> permissions);
}
