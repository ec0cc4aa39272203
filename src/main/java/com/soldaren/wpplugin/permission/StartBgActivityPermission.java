/*
 * Reports and requests the permission to start activities from the background, with a path chosen
 * by which ROM check matches. When DeviceUtil.isVivo() is true, getPermissionState queries a
 * content provider and answers 1 or 0. When only common.net.RomUtil.isMiui() is true, it returns
 * the raw AppOps mode for OP_BACKGROUND_START_ACTIVITY, read through reflection. Any other device
 * gets PackageManager.PERMISSION_GRANTED. requestPermission opens a vendor settings screen and
 * falls back to the app details page. Each opener checks with queryIntentActivities before
 * starting an activity.
 */
package com.soldaren.wpplugin.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.soldaren.common.net.DeviceUtil;
import com.soldaren.wpplugin.util.RomUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Checks and requests the permission to start activities from the background, with a different
 * path for each ROM that DeviceUtil and RomUtil report.
 */
class StartBgActivityPermission implements PermissionChecker {

    // 返回1表示允许，0表示不允许或查询失败
    private static int queryStartBgState(Context context) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // An IllegalArgumentException or a null cursor (no such provider) from the first
            // provider leads to the second URI. Any other exception from query reaches the caller.
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            cursor = contentResolver.query(uri, new String[] {"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            // the second URI is tried below
        }
        if (cursor == null) {
            try {
                Uri uri = Uri.parse("content://com.iqoo.secure.provider.secureprovider/start_bg_activity");
                cursor = contentResolver.query(uri, new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }

        // Only the first column of the first row counts. A value other than 1, an empty or null
        // cursor, or an exception while reading all give 0, and the cursor is closed on every
        // path.
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int actionState = cursor.getInt(0);
                if (actionState == 1) {
                    Log.d("StartBgPermissionUtil", "checkStartBgActivityPermission: start background activity");
                    return 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;

    }

    /**
     * Opens the system details page for this package and returns false if no activity resolves or
     * if the start throws.
     */
    private static boolean openAppDetailSettings(Activity activity, int requestCode) {
        try {
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            localIntent.setData(uri);
            final PackageManager pm = activity.getPackageManager();
            // Resolving first means a device without this screen gives false, with no attempt to
            // start it.
            List<ResolveInfo> specifics = pm.queryIntentActivities(localIntent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean hasSpecific = specifics.size() > 0;
            if (hasSpecific) {
                try {
                    activity.startActivityForResult(localIntent, requestCode);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Below KITKAT, PERMISSION_GRANTED is returned without any check. That constant is 0, the same
     * number as AppOpsManager.MODE_ALLOWED.
     */
    private static int checkAppOpsState(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return PackageManager.PERMISSION_GRANTED;

        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The checkOp method and the OP_BACKGROUND_START_ACTIVITY field are found by
            // reflection. Any failure, such as a field this device lacks, is caught as a Throwable
            // and reported as PERMISSION_GRANTED.
            Class cls = Class.forName(AppOpsManager.class.getName());
            Method checkOp = cls.getMethod("checkOp", int.class, int.class, String.class);
            Field opBgField = cls.getDeclaredField("OP_BACKGROUND_START_ACTIVITY");
            opBgField.setAccessible(true);
            // Field.get ignores its argument for a static field, so Integer.class works as the
            // receiver.
            int opBg = ((Integer) opBgField.get(Integer.class)).intValue();
            // The op is checked for this app's uid and package, and the resulting AppOpsManager
            // mode is returned unchanged.
            int mode = (Integer) checkOp.invoke(manager, opBg, context.getApplicationInfo().uid, context.getApplicationContext().getPackageName());
            Log.d("StartBgPermissionUtil", "result : " + mode);

            return mode;

        } catch (Throwable e) {
            e.printStackTrace();
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Starts the ROM's app permission editor with the package in extra_pkgname. If it doesn't
     * resolve or fails to start, openAppDetailSettings runs and decides the result.
     */
    private static boolean openMiuiPermissionEditor(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            final PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> specifics = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean hasSpecific = specifics.size() > 0;
            if (hasSpecific) {
                try {
                    activity.startActivityForResult(intent, requestCode);
                    return true;
                } catch (Exception e) {
                    // 打开失败时改用应用详情页
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openAppDetailSettings(activity, requestCode);
    }

    /**
     * Uses the intent from RomUtil.getPermissionManagerIntent and has the same fallback to the
     * details page, which is also used after an exception while building or resolving the intent.
     */
    private static boolean openVendorPermissionEditor(Activity activity, int requestCode) {
        try {
            Intent intent = RomUtil.getPermissionManagerIntent(activity);
            final PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> specifics = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean hasSpecific = specifics.size() > 0;
            if (hasSpecific) {
                try {
                    activity.startActivityForResult(intent, requestCode);
                    return true;
                } catch (Exception e) {
                    // 打开失败时改用应用详情页
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openAppDetailSettings(activity, requestCode);
    }

    @Override
    public int getPermissionState(Context context) {
        // isVivo is tested before isMiui, so a device for which both are true takes the provider
        // query.
        if (DeviceUtil.isVivo()) {
            return queryStartBgState(context);
        } else if (com.soldaren.common.net.RomUtil.isMiui()) {
            return checkAppOpsState(context);
        }
        // Devices matching neither check report PERMISSION_GRANTED, so no request is needed for
        // them.
        return PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public boolean requestPermission(Activity activity, int requestCode) {
        // Here isMiui is tested before isVivo, the reverse of getPermissionState, so a device for
        // which both are true reads its state from the provider but opens the MIUI editor.
        if (com.soldaren.common.net.RomUtil.isMiui()) {
            return openMiuiPermissionEditor(activity, requestCode);
        } else if (DeviceUtil.isVivo()) {
            return openVendorPermissionEditor(activity, requestCode);
        } else {
            return openAppDetailSettings(activity, requestCode);
        }
    }
}
