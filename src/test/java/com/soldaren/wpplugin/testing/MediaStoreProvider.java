/*
 * Serves video and image rows to the app's media queries from two in-memory lists, each built from
 * a real file. Tests call install(), then addVideo or addImage. query picks a list from the URI
 * path and returns its rows with the columns in the projection's order. The lists are static, so
 * they outlive each provider instance, and install() clears them for every test.
 */
package com.soldaren.wpplugin.testing;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's media store as far as the picker asks it: video and image rows of real files,
 * newest first.
 */
public class MediaStoreProvider extends QueryProvider {
    private static final List<Map<String, Object>> videos = new ArrayList<>();
    private static final List<Map<String, Object>> images = new ArrayList<>();

    public static void install() {
        videos.clear();
        images.clear();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
    }

    private static Map<String, Object> row(File file, long added) {
        Map<String, Object> row = new HashMap<>();
        // Ids count across both lists: a first video gets 1, and an image added next gets 2.
        row.put("_id", (long) (videos.size() + images.size() + 1));
        row.put("_data", file.getPath());
        row.put("_size", file.length());
        row.put("title", file.getName());
        row.put("_display_name", file.getName());
        row.put("date_added", added);
        return row;
    }

    public static void addVideo(File file, long added, long durationMs) {
        Map<String, Object> row = row(file, added);
        row.put("duration", durationMs);
        videos.add(row);
        // Kept newest first by date_added after every add. List.sort is stable, so rows with equal
        // dates keep the order they were added in.
        videos.sort((a, b) -> Long.compare((Long) b.get("date_added"), (Long) a.get("date_added")));
    }

    public static void addImage(File file, long added) {
        Map<String, Object> row = row(file, added);
        // Every image reports 100 x 100, whatever the file.
        row.put("width", 100L);
        row.put("height", 100L);
        images.add(row);
        images.sort((a, b) -> Long.compare((Long) b.get("date_added"), (Long) a.get("date_added")));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Paths containing /video/ give videos and /images/ give images; any other path gives an
        // empty cursor. Selection, args and sortOrder are ignored, and a column the row lacks
        // comes out as null.
        List<Map<String, Object>> rows = uri.getPath().contains("/video/") ? videos
                : uri.getPath().contains("/images/") ? images : new ArrayList<>();
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }
}
