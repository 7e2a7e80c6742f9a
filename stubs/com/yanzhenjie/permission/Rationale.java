// Stand-in for AndPermission (com.yanzhenjie.permission.Rationale), not the real library: asked
// to explain a request the user turned down before; it answers through the executor.
package com.yanzhenjie.permission;

import android.content.Context;

import java.util.List;

public interface Rationale {
    void showRationale(Context context, List<String> permissions, RequestExecutor executor);
}
