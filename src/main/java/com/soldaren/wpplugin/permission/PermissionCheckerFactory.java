/*
 * Returns a new checker on each call, and any id other than 1 or 2 throws a RuntimeException.
 */
package com.soldaren.wpplugin.permission;

public class PermissionCheckerFactory {
    // 1：后台启动界面权限，2：锁屏显示权限
    public static PermissionChecker createChecker(int permission) {
        switch (permission) {
            case 1:
                return new StartBgActivityPermission();
            case 2:
                return new LockScreenPermission();
        }

        throw new RuntimeException("what fuck!");
    }
}
