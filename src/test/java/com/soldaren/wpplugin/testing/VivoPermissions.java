package com.soldaren.wpplugin.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The permission manager of a vivo phone, as far as the app asks it: the state of its
 * background-start permission ("currentstate").
 */
public class VivoPermissions extends ContentProvider {
    public static int startBgState;

    public static void install(int state) {
        startBgState = state;
        Robolectric.buildContentProvider(VivoPermissions.class).create("com.vivo.permissionmanager.provider.permission");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"currentstate"});
        cursor.addRow(new Object[]{startBgState});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
