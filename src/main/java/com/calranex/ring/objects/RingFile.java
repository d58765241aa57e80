/*
 * One downloadable audio file of a ring, with its size and duration, parcelled as four fields. The
 * parcel constructor reads the two strings and then the two ints in the order writeToParcel writes
 * them. Any new field must therefore go at the same position in both.
 */
package com.calranex.ring.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file of a ring.
 */
public class RingFile implements Parcelable {
	// "M1".."M4"
	public String type;
	public String url;
	public int size;
	public int duration;

	public RingFile() {
	}

	public RingFile(Parcel in) {
		type = in.readString();
		url = in.readString();
		size = in.readInt();
		duration = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(type);
		out.writeString(url);
		out.writeInt(size);
		out.writeInt(duration);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RingFile> CREATOR = new Parcelable.Creator<RingFile>() {
		@Override
		public RingFile createFromParcel(Parcel in) {
			return new RingFile(in);
		}

		@Override
		public RingFile[] newArray(int size) {
			return new RingFile[size];
		}
	};
}
