// Stand-in for AndPermission (com.yanzhenjie.permission.PermissionRequest), not the real library.
// start() reports granted at once when every permission is held. Otherwise it asks the system
// with Activity.requestPermissions (through the rationale first, when the system says one is due),
// and once the activity comes back to the front after the system dialog it checks again and
// reports granted, or denied with the permissions still missing.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest implements RequestExecutor {

    private static final int REQUEST_CODE = 0x7a11;

    private final Activity activity;
    private List<String> permissions = new ArrayList<>();
    private Rationale rationale;
    private Action granted;
    private Action denied;

    PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = Arrays.asList(permissions);
        return this;
    }

    public PermissionRequest rationale(Rationale rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            report();
            return;
        }
        if (rationale != null) {
            for (String permission : missing) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationale.showRationale(activity, missing, this);
                    return;
                }
            }
        }
        execute();
    }

    @Override
    public void execute() {
        // Unlike the real library, which learns the outcome from the request callback of its own
        // permission activity, this stub has no request callback: it waits for the caller's
        // activity to pause and resume, then re-checks with missing(). Any pause followed by a
        // resume after this point, even one unrelated to the system dialog, triggers the report.
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean paused;

            @Override
            public void onActivityPaused(Activity a) {
                paused = true;
            }

            @Override
            public void onActivityResumed(Activity a) {
                // The first resume after a pause is the return from the system's dialog.
                if (paused) {
                    activity.unregisterActivityLifecycleCallbacks(this);
                    report();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                activity.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        List<String> missing = missing();
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void cancel() {
        if (denied != null) {
            denied.onAction(missing());
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void report() {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.onAction(permissions);
            }
        } else if (denied != null) {
            denied.onAction(missing);
        }
    }
}
