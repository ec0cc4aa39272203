/*
 * The item properties that the wallpaper screens read: an id, a name and whether the item is a
 * video.
 */
package com.soldaren.video.bean;

/**
 * What the wallpaper screens read from an item, video or image.
 */
public interface IWallpaperData {
    int getDataid();

    boolean isVideo();

    String getName();
}
