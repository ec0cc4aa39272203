/*
 * Common contract: read a permission state code, or open a settings screen under a request code.
 */
package com.soldaren.wpplugin.permission;

import android.app.Activity;
import android.content.Context;

public interface PermissionChecker {
    int getPermissionState(Context context);
    boolean requestPermission(Activity activity, int requestCode);
}
