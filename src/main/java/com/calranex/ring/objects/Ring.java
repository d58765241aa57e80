/*
 * A ring with its price and files, passed between components as a Parcelable; the parcel
 * constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.calranex.ring.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A ring sold by SMS, with its files.
 */
public class Ring implements Parcelable {
	public int id;
	public String name;
	public String artist;
	// in fen
	public int price;
	public int downloadCount;
	/**
	 * Initialised here, so parcel reading and lookups can add to it or iterate it without a null
	 * check.
	 */
	public ArrayList<RingFile> files = new ArrayList<RingFile>();

	public Ring() {
	}

	public Ring(Parcel in) {
		id = in.readInt();
		name = in.readString();
		artist = in.readString();
		price = in.readInt();
		downloadCount = in.readInt();
		// readTypedList appends to the existing list, which the field initialiser has already
		// created, so files is never null here.
		in.readTypedList(files, RingFile.CREATOR);
	}

	// First file, null when none
	public RingFile getFile() {
		return files.isEmpty() ? null : files.get(0);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
		out.writeString(artist);
		out.writeInt(price);
		out.writeInt(downloadCount);
		out.writeTypedList(files);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Ring> CREATOR = new Parcelable.Creator<Ring>() {
		@Override
		public Ring createFromParcel(Parcel in) {
			return new Ring(in);
		}

		@Override
		public Ring[] newArray(int size) {
			return new Ring[size];
		}
	};
}
