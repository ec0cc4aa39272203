/*
 * Holds one video wallpaper entry with remote links, local path, author fields and display flags,
 * and can be passed in a Parcel. The Parcel constructor and writeToParcel must stay in the same
 * field order, which differs from declaration order. equals treats a nonzero dataid or a matching
 * path as the same video. The wallpaper list uses that test to skip duplicates.
 */
package com.soldaren.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldaren.common.net.StringUtil;

public class VideoData extends BaseData implements Parcelable, IWallpaperData {
	public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
		@Override
		public VideoData createFromParcel(Parcel in) {
			return new VideoData(in);
		}
		
		@Override
		public VideoData[] newArray(int size) {
			return new VideoData[size];
		}
	};
	
	/**
	 * dataid is the key equals uses; the long _id is copied through the Parcel but plays no part
	 * in equality.
	 */
	private int dataid;
	private long _id;
	private String name;
	private String url;
	private String preview_url;
	private String thumb_url;
	private boolean has_sound;
	private String intro;
	private int duration;
	private int size_in_byte;
	private String from;
	private int suid;
	private int isnew;
	/**
	 * Local file path; loadVideoList keeps an entry only while this path exists, and equals
	 * compares it ignoring case.
	 */
	private String path;
	private String user_id;
	private String user_token;

	public VideoData() {
	}
	
	/**
	 * Reads in writeToParcel's order, not declaration order; size_in_byte follows path, and suid
	 * comes just before user_token.
	 */
	protected VideoData(Parcel in) {
		dataid = in.readInt();
		_id = in.readLong();
		name = in.readString();
		url = in.readString();
		preview_url = in.readString();
		thumb_url = in.readString();
		// has_sound goes through the Parcel as one byte, 1 for true and 0 for false; any nonzero
		// byte reads back as true.
		has_sound = in.readByte() != 0;
		intro = in.readString();
		duration = in.readInt();
		from = in.readString();
		isnew = in.readInt();
		path = in.readString();
		size_in_byte = in.readInt();
		user_id = in.readString();
		suid = in.readInt();
		user_token = in.readString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof VideoData) {
			boolean isSame = (dataid != 0) && (dataid == ((VideoData) obj).dataid);
			if (!isSame) {
				if ((path != null) && (StringUtil.equalsIgnoreCase(path, ((VideoData) obj).path))) {
					isSame = true;
				}
			}
			return isSame;
		}
		
		return false;
	}
	
	public int getDataid() {
		return dataid;
	}
	
	public void setDataid(int dataid) {
		this.dataid = dataid;
	}
	
	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getPreview_url() {
		return preview_url;
	}
	
	public void setPreview_url(String preview_url) {
		this.preview_url = preview_url;
	}
	
	public String getThumb_url() {
		return thumb_url;
	}
	
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	
	public boolean isHas_sound() {
		return has_sound;
	}
	
	public void setHas_sound(boolean has_sound) {
		this.has_sound = has_sound;
	}
	
	public String getIntro() {
		return intro;
	}
	
	public void setIntro(String intro) {
		this.intro = intro;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getSize_in_byte() {
		return size_in_byte;
	}
	
	public void setSize_in_byte(int size_in_byte) {
		this.size_in_byte = size_in_byte;
	}
	
	public String getFrom() {
		return from;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	public int getSuid() {
		return suid;
	}
	
	public void setSuid(int suid) {
		this.suid = suid;
	}
	
	public int getIsnew() {
		return isnew;
	}
	
	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getUser_id() {
		return user_id;
	}
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getUser_token() {
		return user_token;
	}
	
	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	@Override
	public boolean isVideo() {
		return true;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dataid);
		dest.writeLong(_id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(preview_url);
		dest.writeString(thumb_url);
		dest.writeByte((byte) (has_sound ? 1 : 0));
		dest.writeString(intro);
		dest.writeInt(duration);
		dest.writeString(from);
		dest.writeInt(isnew);
		dest.writeString(path);
		dest.writeInt(size_in_byte);
		dest.writeString(user_id);
		dest.writeInt(suid);
		dest.writeString(user_token);
	}
}
