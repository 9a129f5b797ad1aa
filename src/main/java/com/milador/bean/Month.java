/*
 * Holds one month's online and trip hours plus its list of Week entries, read by Gson and passed
 * as a Parcelable. The fields are written and read in the same order, and the week list goes
 * through Week's own CREATOR.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Month implements Parcelable {

	@SerializedName("month_year")
	private String monthYear;

	@SerializedName("online_hrs")
	private String onlineHrs;

	@SerializedName("trip_hrs")
	private String tripHrs;

	@SerializedName("week")
	private List<Week> week;

	protected Month(Parcel in) {
		monthYear = in.readString();
		onlineHrs = in.readString();
		tripHrs = in.readString();
		// createTypedArrayList calls Week.CREATOR for each element that writeTypedList wrote; a
		// null list, written as length -1, reads back as null.
		week = in.createTypedArrayList(Week.CREATOR);
	}

	public static final Creator<Month> CREATOR = new Creator<Month>() {
		@Override
		public Month createFromParcel(Parcel in) {
			return new Month(in);
		}

		@Override
		public Month[] newArray(int size) {
			return new Month[size];
		}
	};

	public String getMonthYear() {
		return monthYear;
	}

	public String getOnlineHrs() {
		return onlineHrs;
	}

	public String getTripHrs() {
		return tripHrs;
	}

	public List<Week> getWeek() {
		return week;
	}

	public void setMonthYear(String monthYear) {
		this.monthYear = monthYear;
	}

	public void setOnlineHrs(String onlineHrs) {
		this.onlineHrs = onlineHrs;
	}

	public void setTripHrs(String tripHrs) {
		this.tripHrs = tripHrs;
	}

	public void setWeek(List<Week> week) {
		this.week = week;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(monthYear);
		dest.writeString(onlineHrs);
		dest.writeString(tripHrs);
		// Must stay after the three strings to match the constructor's read order; changing one
		// side alone would shift every later value.
		dest.writeTypedList(week);
	}
}
