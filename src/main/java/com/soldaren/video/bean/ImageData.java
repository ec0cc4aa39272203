/*
 * Holds one image wallpaper entry, fillable by Gson or through setters, and can be passed in a
 * Parcel. The Parcel constructor and writeToParcel move the eight fields in the same order, so a
 * field added to one must be added to the other at the same place. getDataid and isVideo let
 * callers treat images and videos through one interface.
 */
package com.soldaren.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.soldaren.common.net.StringUtil;

public class ImageData extends BaseData implements Parcelable, IWallpaperData {
    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
    private int id;
    private String name;
    private String thumblink;
    private String url;
    /**
     * Gson reads and writes this field under the key "localPath", not "path".
     */
    @SerializedName("localPath")
    private String path;
    private int width;
    private int height;
    private int size_in_byte;

    public ImageData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * value.
     */
    protected ImageData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumblink = in.readString();
        url = in.readString();
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        size_in_byte = in.readInt();
    }

    /**
     * Two images are equal when their ids match and are nonzero, or when this path is non-null and
     * matches the other path through equalsIgnoreCase. Example: two items with id 0 and different
     * paths are not equal. An id of 0 never matches on id alone.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ImageData) {
            boolean isSame = (id != 0) && (id == ((ImageData) obj).id);
            if (!isSame) {
                if ((path != null) && (StringUtil.equalsIgnoreCase(path, ((ImageData) obj).path))) {
                    isSame = true;
                }
            }
            return isSame;
        }
        
        return false;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getThumblink() {
        return thumblink;
    }

    public void setThumblink(String thumblink) {
        this.thumblink = thumblink;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getDataid() {
        return id;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSize_in_byte() {
        return size_in_byte;
    }

    public void setSize_in_byte(int size_in_byte) {
        this.size_in_byte = size_in_byte;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumblink);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(size_in_byte);
    }
}
