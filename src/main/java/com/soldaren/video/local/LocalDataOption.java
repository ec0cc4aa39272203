/*
 * Holds the options for listing or selecting local images and videos: mode, type, limit, several
 * flags, a start folder and already selected items. It travels between Android components as a
 * Parcelable. Setters return this so calls can be chained. writeToParcel and the Parcel
 * constructor must keep the same field order: mode ordinal (-1 for null), type, three flags as
 * bytes, limit, folder, the size flag, then an item count followed by a kind tag and payload for
 * each item.
 */
package com.soldaren.video.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldaren.video.bean.BaseData;
import com.soldaren.video.bean.ImageData;
import com.soldaren.video.bean.VideoData;

import java.util.ArrayList;
import java.util.Iterator;

public class LocalDataOption
  implements Parcelable
{
  /**
   * Android uses CREATOR to rebuild the object on the receiving side; it delegates to the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<LocalDataOption> CREATOR = new Parcelable.Creator<LocalDataOption>()
  {
    @Override
    public LocalDataOption createFromParcel(Parcel parcel)
    {
      return new LocalDataOption(parcel);
    }
    
    @Override
    public LocalDataOption[] newArray(int size)
    {
      return new LocalDataOption[size];
    }
  };
  boolean allowFolders = false;
  boolean filterBySize = false;
  String initialFolder = null;
  int limit = 9;
  Mode mode = Mode.LIST;
  ArrayList<BaseData> selectedData = new ArrayList<>();
  boolean showThumbs = true;
  int type = 253;
  boolean useSelection = false;
  
  public LocalDataOption() {}
  
  protected LocalDataOption(Parcel parcel)
  {
    int i = parcel.readInt();
    // -1 is what writeToParcel writes for a null mode; any other value indexes Mode.values().
    if (i == -1) {
      mode = null;
    } else {
      mode = Mode.values()[i];
    }
    type = parcel.readInt();
    showThumbs = parcel.readByte() != 0;
    allowFolders = parcel.readByte() != 0;
    useSelection = parcel.readByte() != 0;
    limit = parcel.readInt();
    initialFolder = parcel.readString();
    filterBySize = parcel.readByte() != 0;
    // The field initializer has already created a list by now, so this only guards against null.
    if (selectedData == null) {
      selectedData = new ArrayList<>();
    }
    int count = parcel.readInt();
    i = 0;
    // count includes entries written with tag -1, which carry no payload, so the list can end up
    // shorter than count: count 3 with tags 0, -1, 1 yields two items.
    while (i < count)
    {
      // 0 marks an image, 1 a video, -1 an entry that was not written
      int kind = parcel.readInt();
      Parcelable item;
      switch (kind)
      {
      default: 
        break;
      case 0: 
        // Each item is added only if it unmarshals to a BaseData; other results are dropped.
        item = parcel.readParcelable(ImageData.class.getClassLoader());
        if ((item instanceof BaseData)) {
          selectedData.add((BaseData)item);
        }
        break;
      case 1: 
        item = parcel.readParcelable(VideoData.class.getClassLoader());
        if ((item instanceof BaseData)) {
          selectedData.add((BaseData)item);
        }
        break;
      }
      i += 1;
    }
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  public LocalDataOption setLimit(int limit)
  {
    this.limit = limit;
    return this;
  }
  
  public LocalDataOption setMode(Mode mode)
  {
    // A null argument is ignored and the current mode is kept.
    if (mode != null) {
      this.mode = mode;
    }
    return this;
  }
  
  public LocalDataOption setSelectedData(ArrayList<BaseData> selectedData)
  {
    // The caller's list is stored as is, so later changes the caller makes to it show up here.
    this.selectedData = selectedData;
    return this;
  }
  
  public LocalDataOption setType(int type)
  {
    this.type = type;
    return this;
  }
  
  public LocalDataOption setUseSelection(boolean useSelection)
  {
    this.useSelection = useSelection;
    return this;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    int modeOrdinal;
    if (mode == null) {
      modeOrdinal = -1;
    } else {
      modeOrdinal = mode.ordinal();
    }
    parcel.writeInt(modeOrdinal);
    parcel.writeInt(type);
    parcel.writeByte(showThumbs ? (byte)1 : (byte)0);
    parcel.writeByte(allowFolders ? (byte)1 : (byte)0);
    parcel.writeByte(useSelection ? (byte)1 : (byte)0);
    parcel.writeInt(limit);
    parcel.writeString(initialFolder);
    parcel.writeByte(filterBySize ? (byte)1 : (byte)0);
    // The count covers every element, including ones written only as tag -1.
    parcel.writeInt(selectedData.size());
    Iterator<BaseData> iterator = selectedData.iterator();
    while (iterator.hasNext())
    {
      BaseData item = iterator.next();
      // Tag 1 marks a video and 0 an image; the switch in the Parcel constructor reads these same
      // values.
      if ((item instanceof VideoData))
      {
        parcel.writeInt(1);
        parcel.writeParcelable(item, flags);
      }
      else if ((item instanceof ImageData))
      {
        parcel.writeInt(0);
        parcel.writeParcelable(item, flags);
      }
      else
      {
        // Other BaseData types get only the tag, with no payload, so the reader skips them.
        parcel.writeInt(-1);
      }
    }
  }
  
  public static enum Mode
  {
    /**
     * Parcels store the ordinal, so reordering these constants changes how parcels already written
     * are read.
     */
    LIST,  SELECT;
    
    private Mode() {}
  }
}
