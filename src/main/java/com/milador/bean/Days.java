/*
 * Holds one day's date with its online hours and trip hours, all as strings. Gson parses them from
 * the date, day_online_hrs and day_trip_hrs keys, and Parcelable lets the object be passed between
 * Android components.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Days implements Parcelable {

	@SerializedName("date")
	private String date;
	@SerializedName("day_online_hrs")
	private String dayOnlineHrs;
	@SerializedName("day_trip_hrs")
	private String dayTripHrs;

	public String getDate() {
		return date;
	}

	public String getDayOnlineHrs() {
		return dayOnlineHrs;
	}

	public String getDayTripHrs() {
		return dayTripHrs;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDayOnlineHrs(String dayOnlineHrs) {
		this.dayOnlineHrs = dayOnlineHrs;
	}

	public void setDayTripHrs(String dayTripHrs) {
		this.dayTripHrs = dayTripHrs;
	}

	public Days() {
	}


	/**
	 * Returning 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads these three strings back in this same order. All three are
		// strings, so reordering either side would swap the values without any error.
		dest.writeString(this.date);
		dest.writeString(this.dayOnlineHrs);
		dest.writeString(this.dayTripHrs);
	}

	protected Days(Parcel in) {
		this.date = in.readString();
		this.dayOnlineHrs = in.readString();
		this.dayTripHrs = in.readString();
	}

	public static final Parcelable.Creator<Days> CREATOR = new Parcelable.Creator<Days>() {
		@Override
		public Days createFromParcel(Parcel source) {
			return new Days(source);
		}

		@Override
		public Days[] newArray(int size) {
			return new Days[size];
		}
	};
}
