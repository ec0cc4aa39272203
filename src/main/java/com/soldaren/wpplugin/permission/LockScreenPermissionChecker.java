/*
 * Reports and requests the permission to show this app over the lock screen, choosing a method by
 * ROM. On DeviceUtil.isVivo() devices, getPermissionState reads a content provider's currentstate
 * row. On RomUtil.isMiui() devices it reads the OP_SHOW_WHEN_LOCKED AppOps mode through
 * reflection, and it gives 0 elsewhere. requestPermission opens a ROM-specific permission screen
 * for result with the caller's request code. Each opener checks that some activity resolves its
 * intent and otherwise falls back to the app's system details page, which returns false if it too
 * cannot start. Nothing is cached; every call asks the system afresh.
 */
package com.soldaren.wpplugin.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.soldaren.common.net.DeviceUtil;
import com.soldaren.common.net.RomUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class LockScreenPermissionChecker implements PermissionChecker {

    /**
     * 从vivo的系统获取权限状态
     * <p>
     * 需要通过ContentProvider查看
     *
     * @return 1表示允许，否则为0
     */
    private static int queryLockScreenState(Context context) {
        // The query asks for this package's row only, through the pkgname selection, and column 0
        // of the projection is currentstate.
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/" + "control_locked_screen_action"); //这个是vivo
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            //因vivo的两个版本uri不同，所以需要两次查询
            cursor = contentResolver.query(uri, new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e) {
            // The IQOO provider is tried when the first query throws IllegalArgumentException or
            // returns a null cursor (no such provider).
        }
        if (cursor == null) {
            try {
                Uri uri2 = Uri.parse("content://com.iqoo.secure.provider.secureprovider/" + "control_locked_screen_action"); //这个是IQOO
                cursor = contentResolver.query(uri2, new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            }
        }
        try {
            // An empty cursor, a value other than 1 or any read error all end in 0. The finally
            // block closes the cursor on every path, including the early return of 1.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                //1表示允许
                int result = cursor.getInt(0);
                //如果是允许的状态，直接返回
                if (result == 1) {
                    Log.d("LockScreenShowPermissio", "checkStartBgActivityPermission: start background activity");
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
     * 启动系统的"软件管理"页面
     *
     * @param activity    Activity
     * @param requestCode 请求码
     * @return true表示跳转成功，false表示跳转失败
     */
    private static boolean openAppDetailsSettings(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package: URI points the details screen at this app.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // Checking that an activity resolves the intent avoids ActivityNotFoundException; when
            // none does, false is returned without trying.
            if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                try {
                    activity.startActivityForResult(intent, requestCode);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 检查是否可以在锁屏页面上显示
     */
    private static int checkShowWhenLockedOp(Context context) {
        // AppOpsManager does not exist before KITKAT, so 0 is returned there without any
        // reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            String pkgName = context.getApplicationContext().getPackageName();
            int uid = context.getApplicationInfo().uid;
            Class appOpsMgrCls = Class.forName(AppOpsManager.class.getName());

            // The int-op checkOp overload is looked up by reflection, with its op code read from a
            // field below, rather than called directly.
            Method checkMethod = appOpsMgrCls.getMethod("checkOp", new Class[]{int.class, int.class, String.class});

            Field field = appOpsMgrCls.getDeclaredField("OP_SHOW_WHEN_LOCKED");
            field.setAccessible(true);
            // For a static field the argument to Field.get is ignored, so passing Integer.class
            // just reads the field's own value.
            int OP_SHOW_WHEN_LOCKED = (Integer) field.get(Integer.class);

            //反射调用方法
            int result = (Integer) checkMethod.invoke(ops, new Object[]{OP_SHOW_WHEN_LOCKED, uid, pkgName});

            Log.d("LockScreenShowPermissio", "result : " + result);
            // The raw checkOp mode is returned unchanged; a missing field or method, or any other
            // Throwable, yields 0.
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Tries the ROM's app permission editor for this package, then the app details page if the
     * editor is missing or fails to start.
     */
    private static boolean openMiuiPermissionEditor(Activity activity, int requestCode) {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.putExtra("extra_pkgname", activity.getPackageName());
            if (activity.getPackageManager().queryIntentActivities(localIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                try {
                    activity.startActivityForResult(localIntent, requestCode);
                    return true;
                } catch (Exception e) {
                    // ignore
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return openAppDetailsSettings(activity, requestCode);
    }

    /**
     * 启动权限界面
     *
     * @param activity    Activity
     * @param requestCode 请求码
     * @return true表示跳转成功，false表示跳转失败
     */
    private static boolean openPermissionSettings(Activity activity, int requestCode) {
        try {
            // The name is fully qualified because this RomUtil is a different class from the
            // imported com.soldaren.common.net.RomUtil.
            Intent intent = com.soldaren.wpplugin.util.RomUtil.getPermissionManagerIntent(activity);
            if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                try {
                    activity.startActivityForResult(intent, requestCode);
                    return true;
                } catch (Exception e) {
                    // ignore
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no activity matches or the start throws.
        return openAppDetailsSettings(activity, requestCode);
    }

    @Override
    public int getPermissionState(Context context) {
        // Stays 0 on ROMs matching neither check.
        int state = 0;
        if (DeviceUtil.isVivo()) { // vivo
            state = queryLockScreenState(context);
        } else if (RomUtil.isMiui()) { // MIUI
            state = checkShowWhenLockedOp(context);
        }

        return state;
    }

    @Override
    public boolean requestPermission(Activity activity, int requestCode) {
        boolean shouldOpen = false;
        // The DeviceUtil.isVivo() check runs before RomUtil.isMiui(), so a device matching both
        // takes the first branch.
        if (DeviceUtil.isVivo()) { // vivo
            shouldOpen = openPermissionSettings(activity, requestCode);
        } else if (RomUtil.isMiui()) { // MIUI
            shouldOpen = openMiuiPermissionEditor(activity, requestCode);
        } else {
            shouldOpen = openAppDetailsSettings(activity, requestCode);
        }

        return shouldOpen;
    }
}
