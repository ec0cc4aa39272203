/*
 * Exposes the PreferenceUtil key-value store to other components through content URIs whose path
 * is a type, a key and an optional default value. onCreate must build the UriMatcher first,
 * because every operation matches against it. parseRequest splits the path into key and default,
 * and query reads that key with the getter chosen by the matched type code, returning the value in
 * a one-row, one-column cursor. insert and update store every ContentValues entry by its runtime
 * type, and delete removes the key named in the URI.
 */
package com.soldaren.wpplugin.utils.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.soldaren.common.net.PreferenceUtil;
import com.soldaren.common.net.log.Logger;

/**
 * SharePreference操作提供者
 */

public class PreferencesProvider extends ContentProvider {

  private static final String TAG = PreferencesProvider.class.getSimpleName();

  /**
   * Each pattern is a type segment and a key segment; '*' matches exactly one segment, and
   * onCreate also registers each type with an extra segment for the default.
   */
  private String stringPrefix = "string/*/";
  private String integerPrefix = "integer/*/";
  private String longPrefix = "long/*/";
  private String floatPrefix = "float/*/";
  private String booleanPrefix = "boolean/*/";
  private String deletePrefix = "delete/*/";
  private UriMatcher uriMatcher;

  /**
   * Name of the single column in every query result.
   */
  public static String SP_COLUMN_NAME = "SPCOLUMNNAME";

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {

    Logger.debug(TAG, "delete uri == " + uri);
    PreferenceRequest request = parseRequest(uri);
    // parseRequest yields null only when reading the path throws.
    if (request == null) {
      return -1;
    }

    switch (uriMatcher.match(uri)) {
      case UriMatcher.NO_MATCH:
        break;
      default:
        // Removes the key taken from the URI's second segment; the return value is 0 whether or
        // not the key existed.
        deletePreference(getContext(), request);
        break;
    }

    return 0;
  }

  @Override
  public String getType(Uri uri) {
    // TODO: Implement this to handle requests for the MIME type of the data
    // at the given URI.
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    Logger.debug(TAG, "insert uri == " + uri);
    PreferenceRequest request = parseRequest(uri);
    if (request == null) {
      return null;
    }
    switch (uriMatcher.match(uri)) {
      case UriMatcher.NO_MATCH:
        break;
      default:
        // Writes the ContentValues entries, not the key or value in the URI; the URI only has to
        // match a registered pattern.
        writePreferences(getContext(), values);
        break;
    }
    return uri;
  }

  @Override
  public boolean onCreate() {

    String authority = getAuthority();

    // Each type gets one code for both the key-only and key-plus-default forms, so buildCursor
    // sees the same code either way; delete accepts only the key-only form.
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);//NO_MATCH，匹配码为 -1

    uriMatcher.addURI(authority, stringPrefix, 100);
    uriMatcher.addURI(authority, stringPrefix + "*/", 100);

    uriMatcher.addURI(authority, integerPrefix, 101);
    uriMatcher.addURI(authority, integerPrefix + "*/", 101);

    uriMatcher.addURI(authority, longPrefix, 102);
    uriMatcher.addURI(authority, longPrefix + "*/", 102);

    uriMatcher.addURI(authority, floatPrefix, 104);
    uriMatcher.addURI(authority, floatPrefix + "*/", 104);

    uriMatcher.addURI(authority, booleanPrefix, 105);
    uriMatcher.addURI(authority, booleanPrefix + "*/", 105);

    uriMatcher.addURI(authority, deletePrefix, 106);

    return false;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {

    //获取数据
    Logger.debug(TAG, "query uri == " + uri);
    PreferenceRequest request = parseRequest(uri);
    if (request == null) {
      return null;
    }

    switch (uriMatcher.match(uri)) {
      case UriMatcher.NO_MATCH:
        return null;
      default:
        return buildCursor(getContext(), request, uriMatcher.match(uri));
    }
  }

  /**
   * Reads the key with the getter for the matched type, using the URI's third segment as the
   * default; integer/volume/5, for example, returns the stored volume or 5.
   */
  private Cursor buildCursor(Context context, PreferenceRequest request, int type) {

    Object obj = null;

    Object value = request.getValue();

    switch (type) {
      case 100:
        obj = (value == null) ? PreferenceUtil.getString(request.getKey(), "")
            : PreferenceUtil.getString(request.getKey(), value + "");
        break;
      case 101: {

        // A missing default becomes the text "null" here, fails the check and turns into -1, as
        // does any non-integer text such as 5.0, so the parse below always gets a number.
        if (!(value + "").matches("-?\\d+")) {
          value = -1;
        }

        obj = (value == null)
            ? PreferenceUtil.getInt(request.getKey(), -1)
            : PreferenceUtil.getInt(request.getKey(),
                Integer.parseInt(value + ""));
        break;
      }
      case 102: {

        if (!(value + "").matches("-?\\d+")) {
          value = -1;
        }

        obj = (value == null)
            ? PreferenceUtil.getLong(request.getKey(), -1)
            : PreferenceUtil.getLong(request.getKey(),
                Long.parseLong(value + ""));
        break;
      }
      case 104: {

        // Accepts plain decimals such as 1.5; forms such as 1e3 or .5 fall back to -1.
        if (!(value + "").matches("-?\\d+(\\.\\d+)?")) {
          value = -1;
        }

        obj = (value == null)
            ? PreferenceUtil.getFloat(request.getKey(), -1)
            : PreferenceUtil.getFloat(request.getKey(),
                Float.parseFloat(value + ""));
        break;
      }
      case 105:
        // Any default other than true, in any letter case, reads as false.
        obj = (value == null) ? PreferenceUtil.getBoolean(request.getKey(), false)
            : PreferenceUtil.getBoolean(request.getKey(), Boolean.valueOf(value + ""));
        break;
    }

    // A code with no case above, such as 106 from a delete path, leaves obj null and yields a row
    // holding null.
    MatrixCursor matrixCursor = new MatrixCursor(new String[] { SP_COLUMN_NAME });
    matrixCursor.addRow(new Object[] { obj });

    return matrixCursor;
  }

  private PreferenceRequest parseRequest(Uri uri) {
    try {
      PreferenceRequest request = new PreferenceRequest();
      // string/theme/dark gives key theme and value dark; a path with only the type segment leaves
      // both null.
      if (uri.getPathSegments().size() > 1) {
        request.setKey(uri.getPathSegments().get(1));
      }
      if (uri.getPathSegments().size() > 2) {
        request.setValue(uri.getPathSegments().get(2));
      }
      return request;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    //写入值
    Logger.debug(TAG, "update uri == " + uri);
    PreferenceRequest request = parseRequest(uri);
    if (request == null) {
      return -1;
    }

    switch (uriMatcher.match(uri)) {
      case UriMatcher.NO_MATCH:
        break;
      default:
        writePreferences(getContext(), values);
        break;
    }
    return 0;
  }

  /**
   * Every pattern in onCreate is registered under this authority, so URIs from callers must carry
   * it to match.
   */
  public static String getAuthority() {
    return "com.soldaren.wpplugin.preference.provider";
  }

  private class PreferenceRequest {
    private String key;
    private Object value;

    public Object getValue() {
      return value;
    }

    public void setValue(Object value) {
      this.value = value;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public String getKey() {
      return key;
    }
  }

  private void writePreferences(Context context, ContentValues values) {

    // Each value is stored with the setter for its runtime type; anything else, such as a Double,
    // is stored as its text, and null as an empty string.
    for (String s : values.keySet()) {
      Object obj = values.get(s);
      if (obj instanceof Integer) {
        PreferenceUtil.putInt(s, Integer.parseInt(obj + ""));
      } else if (obj instanceof Long) {
        PreferenceUtil.putLong(s, Long.parseLong(obj + ""));
      } else if (obj instanceof Float) {
        PreferenceUtil.putFloat(s, Float.parseFloat(obj + ""));
      } else if (obj instanceof Boolean) {
        PreferenceUtil.putBoolean(s, Boolean.valueOf(obj + ""));
      } else {
        PreferenceUtil.putString(s, (obj == null ? "" : obj) + "");
      }
    }
  }

  private void deletePreference(Context context, PreferenceRequest request) {
    PreferenceUtil.remove(request.getKey());
  }
}
