/*
 * Reports and requests the permission to start activities from the background, with the same
 * per-ROM split as the lock-screen checker. On DeviceUtil.isVivo() devices, getPermissionState
 * reads the start_bg_activity row from a content provider. On RomUtil.isMiui() devices it reads
 * the OP_BACKGROUND_START_ACTIVITY AppOps mode via reflection, and it returns 0 on others.
 * requestPermission launches a ROM permission screen for result, falls back to the system app
 * details page, and reports whether any screen was started. No state is held between calls.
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

class StartBgPermissionChecker implements PermissionChecker {
    /**
     * 从vivo的系统获取权限状态
     * <p>
     * 需要通过ContentProvider查看
     *
     * @return 1表示允许，否则为0
     */
    private static int queryStartBgState(Context context) {
        // This is the first of two provider authorities tried; the query asks only for
        // currentstate of rows whose pkgname is this package.
        Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/" + "start_bg_activity");
        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = null;
        try {
            //因vivo的两个版本uri不同，所以需要两次查询
            cursor = contentResolver.query(uri, new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
        } catch (IllegalArgumentException e1) {
            // The IQOO provider is queried when the vivo query throws IllegalArgumentException or
            // returns a null cursor (no such provider).
        }
        if (cursor == null) {
            try {
                Uri uri2 = Uri.parse("content://com.iqoo.secure.provider.secureprovider/" + "start_bg_activity");
                cursor = contentResolver.query(uri2, new String[]{"currentstate"}, "pkgname=?", new String[]{context.getPackageName()}, null);
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            }
        }
        try {
            // Only the first row is read. 0 comes back for no rows, a value other than 1 or a read
            // error, and finally closes the cursor even on the early return.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                //1表示允许
                int result = cursor.getInt(0);
                //如果是允许的状态，直接返回
                if (result == 1) {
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
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // If no activity resolves the details intent, or starting it throws, the result is
            // false; this is the end of every fallback chain below.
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
     * 通过AppOps检查后台启动界面的权限
     */
    private static int checkStartBgOp(Context context) {
        // Below KITKAT the AppOps route is skipped and 0 is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            String pkgName = context.getApplicationContext().getPackageName();
            int uid = context.getApplicationInfo().uid;
            Class appOpsMgrCls = Class.forName(AppOpsManager.class.getName());

            // The int-op checkOp(int, int, String) overload is reached only through reflection.
            Method checkMethod = appOpsMgrCls.getMethod("checkOp", new Class[]{int.class, int.class, String.class});

            // setAccessible lets a non-public field be read. A device whose AppOpsManager lacks
            // this field throws NoSuchFieldException, which the Throwable catch turns into 0.
            Field field = appOpsMgrCls.getDeclaredField("OP_BACKGROUND_START_ACTIVITY");
            field.setAccessible(true);
            // The field is static, so the object given to Field.get is ignored.
            int OP_BACKGROUND_START_ACTIVITY = (Integer) field.get(Integer.class);

            //反射调用方法
            int result = (Integer) checkMethod.invoke(ops, new Object[]{OP_BACKGROUND_START_ACTIVITY, uid, pkgName});

            Log.d("StartBgPermissionUtil", "result : " + result);
            // The checkOp mode is passed back as it is, without mapping to 1 or 0.
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Opens the ROM app permission editor for this package; a missing editor or a failed start
     * falls through to openAppDetailsSettings.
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
     * Works like openMiuiPermissionEditor, but the intent comes from the wpplugin util RomUtil
     * rather than the imported class of the same simple name.
     */
    private static boolean openPermissionSettings(Activity activity, int requestCode) {
        try {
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

        return openAppDetailsSettings(activity, requestCode);
    }

    @Override
    public int getPermissionState(Context context) {
        // ROMs matching neither branch also get 0.
        int state = 0;
        if (DeviceUtil.isVivo()) { // vivo
            state = queryStartBgState(context);
        } else if (RomUtil.isMiui()) { // MIUI
            state = checkStartBgOp(context);
        }

        return state;
    }

    @Override
    public boolean requestPermission(Activity activity, int requestCode) {
        boolean shouldOpen = false;
        // Here RomUtil.isMiui() is checked first, whereas getPermissionState checks
        // DeviceUtil.isVivo() first.
        if (RomUtil.isMiui()) { // MIUI
            shouldOpen = openMiuiPermissionEditor(activity, requestCode);
        } else if (DeviceUtil.isVivo()) { // vivo
            shouldOpen = openPermissionSettings(activity, requestCode);
        } else {
            // Every other ROM gets the plain app details page.
            shouldOpen = openAppDetailsSettings(activity, requestCode);
        }

        return shouldOpen;
    }
}
