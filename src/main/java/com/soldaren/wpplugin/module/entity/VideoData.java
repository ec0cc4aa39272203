/*
 * Holds one video's metadata and media URLs and passes it between Android components through a
 * Parcel. writeToParcel and the protected Parcel constructor must handle the same fields in the
 * same order, and CREATOR is how the platform reaches that constructor when rebuilding objects.
 * Equality widens the parent's id match with a path match.
 */
package com.soldaren.wpplugin.module.entity;

import android.os.Parcel;

import com.soldaren.common.net.StringUtil;

public class VideoData extends BaseData {
	public String url;
	public String preview_url;
	public String thumb_url;
	public String webp_url;
	public boolean has_sound;
	public String intro;
	public int size_in_byte;
	public int category;
	public int view_count;
	public int set_count;
	public int praisenum;
	public String upload_date;
	public String user_token;
	public String user_id;
	public String user_pic_url;
	public int duration;
	public String from;
	public int isnew;
	public int downnum;
	public int sharenum;
	public String path;
	public String uname;


	public int commentnum;
	public int dissnum;
	public int suid;

	/**
	 * Starts every text field as an empty string and every number at zero, so a new object holds
	 * no null strings; the inherited fields are set again here to the same values.
	 */
	public VideoData() {
		name = "";
		author = "";
		uploader = "";
		dataid = 0;
		url = "";
		preview_url = "";
		thumb_url = "";
		webp_url = "";
		has_sound =false;
		intro="";
		size_in_byte=0;
		category=0;
		view_count=0;
		set_count=0;
		praisenum=0;
		upload_date="";
		user_token="";
		user_id="";
		user_pic_url="";
		duration=0;
		from="";
		isnew=0;
		downnum=0;
		sharenum=0;
		path="";
		uname="";

		commentnum=0;
		dissnum=0;
	}

	/**
	 * Equal if dataid matches, or if this path is non-null and StringUtil.equalsIgnoreCase
	 * accepts both paths; only other VideoData objects can match.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof VideoData) {
			// The id is tested first, so two objects both left at the default dataid 0 are equal
			// whatever their paths; the path test runs only when the ids differ.
			return dataid == ((VideoData) o).dataid ||
			(path != null && StringUtil.equalsIgnoreCase(path, ((VideoData)o).path));
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel stores no field names, so each write here must have a matching read at the same
	 * position in the Parcel constructor; adding, removing or reordering one side alone shifts
	 * every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeString(this.preview_url);
		dest.writeString(this.thumb_url);
		dest.writeString(this.webp_url);
		// Stores the boolean as one byte, 1 for true and 0 for false; it is read back as true for
		// any non-zero byte.
		dest.writeByte(this.has_sound ? (byte) 1 : (byte) 0);
		dest.writeString(this.intro);
		dest.writeInt(this.duration);
		dest.writeString(this.from);
		dest.writeInt(this.isnew);
		dest.writeString(this.path);
		dest.writeInt(this.size_in_byte);
		dest.writeInt(this.category);
		dest.writeInt(this.view_count);
		dest.writeInt(this.downnum);
		dest.writeInt(this.sharenum);
		dest.writeInt(this.set_count);
		dest.writeInt(this.commentnum);
		dest.writeInt(this.praisenum);
		dest.writeInt(this.dissnum);
		dest.writeString(this.upload_date);
		dest.writeInt(this.suid);
		dest.writeString(this.user_token);
		dest.writeString(this.user_id);
		dest.writeString(this.uname);
		dest.writeString(this.user_pic_url);
		dest.writeString(this.name);
		dest.writeString(this.author);
		dest.writeString(this.uploader);
		dest.writeInt(this.dataid);
	}

	/**
	 * Reads values in exactly the sequence writeToParcel wrote them, ending with the inherited
	 * fields and dataid.
	 */
	protected VideoData(Parcel in) {
		this.url = in.readString();
		this.preview_url = in.readString();
		this.thumb_url = in.readString();
		this.webp_url = in.readString();
		this.has_sound = in.readByte() != 0;
		this.intro = in.readString();
		this.duration = in.readInt();
		this.from = in.readString();
		this.isnew = in.readInt();
		this.path = in.readString();
		this.size_in_byte = in.readInt();
		this.category = in.readInt();
		this.view_count = in.readInt();
		this.downnum = in.readInt();
		this.sharenum = in.readInt();
		this.set_count = in.readInt();
		this.commentnum = in.readInt();
		this.praisenum = in.readInt();
		this.dissnum = in.readInt();
		this.upload_date = in.readString();
		this.suid = in.readInt();
		this.user_token = in.readString();
		this.user_id = in.readString();
		this.uname = in.readString();
		this.user_pic_url = in.readString();
		this.name = in.readString();
		this.author = in.readString();
		this.uploader = in.readString();
		this.dataid = in.readInt();
	}

	/**
	 * Android looks up this public static field by name to rebuild VideoData objects and arrays
	 * from a Parcel.
	 */
	public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
		@Override
		public VideoData createFromParcel(Parcel source) {
			return new VideoData(source);
		}

		@Override
		public VideoData[] newArray(int size) {
			return new VideoData[size];
		}
	};
}
