/*
 * Carries a colour ring between components as a Parcelable, with its download url, size and SDK
 * ids. The parcel constructor must read the fields in exactly the order writeToParcel writes them.
 * Adding a field therefore means adding it at the same position in both.
 */
package com.calranex.ring.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A colour ring (RBT) with its music SDK ids.
 */
public class RBTRing implements Parcelable {
	public int id;
	public String name;
	public String artist;
	public String url;
	public int size;
	public int duration;
	public int downloadCount;
	public String musicId;
	public String callMusicId;
	public String callRingId;
	public String callRingType;

	public RBTRing() {
	}

	/**
	 * Reads ints and strings in the writer's order; a mismatch shifts every later field.
	 */
	public RBTRing(Parcel in) {
		id = in.readInt();
		name = in.readString();
		artist = in.readString();
		url = in.readString();
		size = in.readInt();
		duration = in.readInt();
		downloadCount = in.readInt();
		musicId = in.readString();
		callMusicId = in.readString();
		callRingId = in.readString();
		callRingType = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
		out.writeString(artist);
		out.writeString(url);
		out.writeInt(size);
		out.writeInt(duration);
		out.writeInt(downloadCount);
		out.writeString(musicId);
		out.writeString(callMusicId);
		out.writeString(callRingId);
		out.writeString(callRingType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Required by the Parcelable contract to rebuild instances when a parcel is read.
	 */
	public static final Parcelable.Creator<RBTRing> CREATOR = new Parcelable.Creator<RBTRing>() {
		@Override
		public RBTRing createFromParcel(Parcel in) {
			return new RBTRing(in);
		}

		@Override
		public RBTRing[] newArray(int size) {
			return new RBTRing[size];
		}
	};
}
