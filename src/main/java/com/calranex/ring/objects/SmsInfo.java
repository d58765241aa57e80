/*
 * Carries the number and message body for an SMS purchase and moves them through a Parcel.
 * writeToParcel writes number then content, and the Parcel constructor used by CREATOR reads them
 * back in that same order. A new field has to be added at the same position in both.
 */
package com.calranex.ring.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where and what to send for an SMS purchase.
 */
public class SmsInfo implements Parcelable {
	public String number;
	public String content;

	public SmsInfo() {
	}

	public SmsInfo(Parcel in) {
		number = in.readString();
		content = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(number);
		out.writeString(content);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<SmsInfo> CREATOR = new Parcelable.Creator<SmsInfo>() {
		@Override
		public SmsInfo createFromParcel(Parcel in) {
			return new SmsInfo(in);
		}

		@Override
		public SmsInfo[] newArray(int size) {
			return new SmsInfo[size];
		}
	};
}
