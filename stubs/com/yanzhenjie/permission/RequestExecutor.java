// Stand-in for AndPermission (com.yanzhenjie.permission.RequestExecutor), not the real library:
// execute() goes on with the request, cancel() gives it up as denied.
package com.yanzhenjie.permission;

public interface RequestExecutor {
    void execute();

    void cancel();
}
