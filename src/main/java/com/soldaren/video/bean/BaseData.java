package com.soldaren.video.bean;

import android.os.Parcelable;

/**
 * Common base of the wallpaper items (videos and images) that lists hold side by side.
 */
public abstract class BaseData implements Parcelable {
}
