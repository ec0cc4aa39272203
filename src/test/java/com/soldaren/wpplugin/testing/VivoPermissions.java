/*
 * Answers any query on the vivo permission-manager authority with one row whose single column,
 * currentstate, holds the value given to install. The URI, projection and selection are ignored.
 */
package com.soldaren.wpplugin.testing;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The permission manager of a vivo phone, as far as the app asks it: the state of its
 * background-start permission ("currentstate").
 */
public class VivoPermissions extends QueryProvider {
    /**
     * The field is static, so every query sees the value from the last install.
     */
    public static int startBgState;

    public static void install(int state) {
        startBgState = state;
        Robolectric.buildContentProvider(VivoPermissions.class).create("com.vivo.permissionmanager.provider.permission");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"currentstate"});
        cursor.addRow(new Object[]{startBgState});
        return cursor;
    }
}
