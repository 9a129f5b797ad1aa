/*
 * Models a driver earnings reply as a tree of nested objects. The bean keeps the currency and
 * distance unit beside the inherited status fields, Revenue holds a list of weeks, each week holds
 * its days, and each day holds its trips. Gson fills every level from nested JSON objects named by
 * the SerializedName keys, and each level's toString prints its children in turn. Amounts are
 * floats and counts are ints, while dates, times and distances stay as text.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RevenueBean extends ResponseBean implements Serializable
{
    @SerializedName("country_currency")
    private String countryCurrency;

    @SerializedName("distance_measurement")
    private String distanceUnit;

    @SerializedName("revenue")
    private Revenue revenue;

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public Revenue getRevenue() {
        return revenue;
    }

    public void setCountryCurrency(String countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setRevenue(Revenue revenue) {
        this.revenue = revenue;
    }

    /**
     * Does not call super.toString(), so the inherited response_status, message and other shared
     * fields do not appear when this bean is logged.
     */
    @Override
    public String toString() {
        return "RevenueBean{" +
                "countryCurrency='" + countryCurrency + '\'' +
                ", distanceUnit='" + distanceUnit + '\'' +
                ", revenue=" + revenue +
                '}';
    }

    /**
     * This and the three classes below are inner classes, so each instance is tied to an enclosing
     * RevenueBean. Building one in code takes outer.new Revenue(), and Java serialization carries
     * the enclosing bean with it.
     */
    public class Revenue implements Serializable
    {
        /**
         * This field is package-private rather than private, so code in com.milador.bean can read
         * it directly as well as through the getter.
         */
        @SerializedName("week")
        List<WeekRevenue> weekRevenueList;

        public List<WeekRevenue> getWeekRevenueList() {
            return weekRevenueList;
        }

        public void setWeekRevenueList(List<WeekRevenue> weekRevenueList) {
            this.weekRevenueList = weekRevenueList;
        }

        @Override
        public String toString() {
            return "Revenue{" +
                    "weekRevenueList=" + weekRevenueList +
                    '}';
        }
    }

    public class WeekRevenue implements Serializable
    {
        @SerializedName("days")
        private List<DaysRevenue> daysRevenueList;

        /**
         * A float keeps only about seven significant digits, so a weekly total of 12345678.9 is
         * stored as 12345679. The value is 0, not null, when it was never set.
         */
        @SerializedName("week_earn")
        private float weekEarn;

        @SerializedName("week_end_date")
        private String weekEndDate;

        /**
         * This is a primitive int, so a reply without week_number_of_year leaves 0 here, which
         * cannot be told apart from a real zero.
         */
        @SerializedName("week_number_of_year")
        private int weekNumberofYear;

        /**
         * Start and end dates stay as the server's text, and no date format is checked or parsed
         * here.
         */
        @SerializedName("week_start_date")
        private String weekStartDate;

        public List<DaysRevenue> getDaysRevenueList() {
            return daysRevenueList;
        }

        public float getWeekEarn() {
            return weekEarn;
        }

        public String getWeekEndDate() {
            return weekEndDate;
        }

        public int getWeekNumberofYear() {
            return weekNumberofYear;
        }

        public String getWeekStartDate() {
            return weekStartDate;
        }

        public void setDaysRevenueList(List<DaysRevenue> daysRevenueList) {
            this.daysRevenueList = daysRevenueList;
        }

        public void setWeekEarn(float weekEarn) {
            this.weekEarn = weekEarn;
        }

        public void setWeekEndDate(String weekEndDate) {
            this.weekEndDate = weekEndDate;
        }

        public void setWeekNumberofYear(int weekNumberofYear) {
            this.weekNumberofYear = weekNumberofYear;
        }

        public void setWeekStartDate(String weekStartDate) {
            this.weekStartDate = weekStartDate;
        }

        @Override
        public String toString() {
            return "WeekRevenue{" +
                    "weekNumberofYear=" + weekNumberofYear +
                    ", weekStartDate='" + weekStartDate + '\'' +
                    ", weekEndDate='" + weekEndDate + '\'' +
                    ", weekEarn=" + weekEarn +
                    ", daysRevenueList=" + daysRevenueList +
                    '}';
        }
    }

    public class DaysRevenue implements Serializable
    {
        @SerializedName("date")
        private String date;

        /**
         * The trip count and the daily earning are read as separate values, and nothing here
         * checks them against the entries in the day_trip list.
         */
        @SerializedName("trip_per_day")
        private int tripPerDay;

        @SerializedName("total_earning_day")
        private float tripEarningDay;

        /**
         * Package-private like weekRevenueList, so code in the same package can reach it without
         * the getter.
         */
        @SerializedName("day_trip")
        List<DayTripRevenue> dayTripRevenueList;

        public String getDate() {
            return date;
        }

        public List<DayTripRevenue> getDayTripRevenueList() {
            return dayTripRevenueList;
        }

        public float getTripEarningDay() {
            return tripEarningDay;
        }

        public int getTripPerDay() {
            return tripPerDay;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDayTripRevenueList(List<DayTripRevenue> dayTripRevenueList) {
            this.dayTripRevenueList = dayTripRevenueList;
        }

        public void setTripEarningDay(float tripEarningDay) {
            this.tripEarningDay = tripEarningDay;
        }

        public void setTripPerDay(int tripPerDay) {
            this.tripPerDay = tripPerDay;
        }

        @Override
        public String toString() {
            return "DaysRevenue{" +
                    "date='" + date + '\'' +
                    ", tripPerDay=" + tripPerDay +
                    ", tripEarningDay=" + tripEarningDay +
                    ", dayTripRevenueList=" + dayTripRevenueList +
                    '}';
        }
    }

    public class DayTripRevenue implements Serializable
    {
        /**
         * Distance is text while the trip earning is a float, so summing distances needs parsing
         * first, for example Float.parseFloat("3.5").
         */
        @SerializedName("distance")
        private String distance;

        @SerializedName("earn_trip")
        private float tripEarn;

        /**
         * Start and end times are kept as received strings, so working out a trip's duration means
         * parsing both with the same format.
         */
        @SerializedName("start_time")
        private String startTime;

        @SerializedName("end_time")
        private String endTime;

        public String getDistance() {
            return distance;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public float getTripEarn() {
            return tripEarn;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTripEarn(float tripEarn) {
            this.tripEarn = tripEarn;
        }

        @Override
        public String toString() {
            return "DayTripRevenue{" +
                    "distance='" + distance + '\'' +
                    ", tripEarn=" + tripEarn +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    '}';
        }
    }
}
