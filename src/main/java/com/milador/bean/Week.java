/*
 * Maps one week of JSON data (week number, start and end dates, online and trip hours, and a list
 * of Days) and carries it between Android components as a Parcelable. writeToParcel writes the
 * five strings and then the days list, and the Parcel constructor reads them back in that same
 * order. Any added field must therefore be written and read at the same position on both sides.
 * All values stay strings as received, and no dates or hours are parsed.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Week implements Parcelable {
    @SerializedName("week_number")
    private String weekNumber;
    @SerializedName("week_start_date")
    private String weekStartDate;
    @SerializedName("week_end_date")
    private String weekEndDate;
    @SerializedName("week_online_hrs")
    private String weekOnlineHrs;
    @SerializedName("week_trip_hrs")
    private String weekTripHrs;
    @SerializedName("days")
    private List<Days> days;

    /**
     * Reads in exactly the order writeToParcel writes: five strings, then the typed list.
     */
    protected Week(Parcel in) {
        weekNumber = in.readString();
        weekStartDate = in.readString();
        weekEndDate = in.readString();
        weekOnlineHrs = in.readString();
        weekTripHrs = in.readString();
        // createTypedArrayList rebuilds each element through Days.CREATOR, so Days must be
        // Parcelable. A null list written by writeTypedList comes back null, and a non-null list
        // always comes back as an ArrayList.
        days = in.createTypedArrayList(Days.CREATOR);
    }

    public static final Creator<Week> CREATOR = new Creator<Week>() {
        @Override
        public Week createFromParcel(Parcel in) {
            return new Week(in);
        }

        @Override
        public Week[] newArray(int size) {
            return new Week[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public List<Days> getDays() {
        return days;
    }

    public String getWeekEndDate() {
        return weekEndDate;
    }

    public String getWeekNumber() {
        return weekNumber;
    }

    public String getWeekOnlineHrs() {
        return weekOnlineHrs;
    }

    public String getWeekStartDate() {
        return weekStartDate;
    }

    public String getWeekTripHrs() {
        return weekTripHrs;
    }

    public void setDays(List<Days> days) {
        this.days = days;
    }

    public void setWeekEndDate(String weekEndDate) {
        this.weekEndDate = weekEndDate;
    }

    public void setWeekNumber(String weekNumber) {
        this.weekNumber = weekNumber;
    }

    public void setWeekOnlineHrs(String weekOnlineHrs) {
        this.weekOnlineHrs = weekOnlineHrs;
    }

    public void setWeekStartDate(String weekStartDate) {
        this.weekStartDate = weekStartDate;
    }

    public void setWeekTripHrs(String weekTripHrs) {
        this.weekTripHrs = weekTripHrs;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(weekNumber);
        parcel.writeString(weekStartDate);
        parcel.writeString(weekEndDate);
        parcel.writeString(weekOnlineHrs);
        parcel.writeString(weekTripHrs);
        // writeTypedList writes the element count, or -1 for a null list, followed by each Days
        // through its own writeToParcel.
        parcel.writeTypedList(days);
    }
}
