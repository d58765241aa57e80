package com.calranex.ring.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.calranex.ring.util.FileUtils;

/**
 * A row of the ring table: a queued, running, failed or finished download.
 */
public class LocalRing implements Parcelable {
	// db row id
	public int id;
	public int ringId;
	public int rbtId;
	public String name;
	public String artist;
	// the partial .tmp file until done, then the finished file
	public String filePath;
	public String url;
	public int totalSize;
	public long downloadedSize;
	// 0 queued, 1 downloading, 3 failed, 4 done
	public int state;
	public String savePath;
	public long addDate;

	public LocalRing() {
	}

	public LocalRing(Parcel in) {
		id = in.readInt();
		ringId = in.readInt();
		rbtId = in.readInt();
		name = in.readString();
		artist = in.readString();
		filePath = in.readString();
		url = in.readString();
		totalSize = in.readInt();
		downloadedSize = in.readLong();
		state = in.readInt();
		savePath = in.readString();
		addDate = in.readLong();
	}

	// Sets where the finished file goes
	public void markFinished() {
		savePath = FileUtils.buildPath(FileUtils.SD_ROOT + "/HappyRing/ring/", name, ".mp3");
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(ringId);
		out.writeInt(rbtId);
		out.writeString(name);
		out.writeString(artist);
		out.writeString(filePath);
		out.writeString(url);
		out.writeInt(totalSize);
		out.writeLong(downloadedSize);
		out.writeInt(state);
		out.writeString(savePath);
		out.writeLong(addDate);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LocalRing> CREATOR = new Parcelable.Creator<LocalRing>() {
		@Override
		public LocalRing createFromParcel(Parcel in) {
			return new LocalRing(in);
		}

		@Override
		public LocalRing[] newArray(int size) {
			return new LocalRing[size];
		}
	};
}
