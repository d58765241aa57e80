/*
 * Holds one topic from the server so it can travel between components in a Parcel. writeToParcel
 * writes id, type, name, summary, coverUrl and downloadNum, and the Parcel constructor reads them
 * back in exactly that order. A new field must take the same position in both. ClickReporter asks
 * for RBT pages when type is 2.
 */
package com.calranex.ring.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Topic implements Parcelable {
	public int id;
	// 1 ring topic, 2 RBT topic
	public int type;
	public String name;
	public String summary;
	public String coverUrl;
	public int downloadNum;

	public Topic() {
	}

	public Topic(Parcel in) {
		id = in.readInt();
		type = in.readInt();
		name = in.readString();
		summary = in.readString();
		coverUrl = in.readString();
		downloadNum = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(type);
		out.writeString(name);
		out.writeString(summary);
		out.writeString(coverUrl);
		out.writeInt(downloadNum);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
		@Override
		public Topic createFromParcel(Parcel in) {
			return new Topic(in);
		}

		@Override
		public Topic[] newArray(int size) {
			return new Topic[size];
		}
	};
}
