/*
 * Models incentive earnings as a nested tree read by Gson. The incentive key holds a Revenue,
 * whose week list holds WeekRevenue entries; each of these has a days list of DaysRevenue, and
 * each of those has a day_incentive list of DayTripRevenue. The outer class adds currency and
 * distance-unit text to the common fields from ResponseBean. Every level is a Serializable inner
 * class, and each toString prints its nested list, so printing the top object walks the whole
 * tree.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IncentiveBean extends ResponseBean implements Serializable {

	/**
	 * The incentive key maps to a field named revenue; when the key is absent it stays null and
	 * getRevenue returns null.
	 */
	@SerializedName("incentive")
	private Revenue revenue;

	@SerializedName("country_currency")
	private String countryCurrency;

	@SerializedName("distance_measurement")
	private String distanceUnit;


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

	@Override
	public String toString() {
		// The output is labelled RevenueBean rather than IncentiveBean, and it omits the
		// ResponseBean fields.
		return "RevenueBean{" +
				"countryCurrency='" + countryCurrency + '\'' +
				", distanceUnit='" + distanceUnit + '\'' +
				", revenue=" + revenue +
				'}';
	}


	public class Revenue implements Serializable {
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

	public class WeekRevenue implements Serializable {
		/**
		 * Primitive int and float fields stay 0 when their key is missing or null, so a zero week
		 * number or earning may mean the server sent no value.
		 */
		@SerializedName("week_number_of_year")
		private int weekNumberofYear;
		@SerializedName("week_start_date")
		private String weekStartDate;
		@SerializedName("week_end_date")
		private String weekEndDate;
		@SerializedName("week_earn")
		private float weekEarn;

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

		/**
		 * Declared after the accessors but mapped like the other fields, since Gson does not
		 * depend on declaration order.
		 */
		@SerializedName("days")
		private List<DaysRevenue> daysRevenueList;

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


	public class DaysRevenue implements Serializable{
		@SerializedName("date_day")
		private String dateday;

		@SerializedName("date")
		private String date;

		/**
		 * The incentive_per_day key is read into an int named tripPerDay; a fractional JSON number
		 * such as 2.5 would fail, because Gson rejects values that are not whole numbers for an
		 * int.
		 */
		@SerializedName("incentive_per_day")
		private int tripPerDay;

		@SerializedName("total_earning_day")
		private float tripEarningDay;

		@SerializedName("day_incentive")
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


	public class DayTripRevenue implements Serializable{
		/**
		 * The start_date key fills startTime while the end time comes from end_time; both times
		 * are kept as Strings, as is distance.
		 */
		@SerializedName("start_date")
		private String startTime;

		@SerializedName("end_time")
		private String endTime;

		@SerializedName("distance")
		private String distance;

		/**
		 * earn_incentive is read as a float, so a decimal such as 0.1 is held only approximately.
		 */
		@SerializedName("earn_incentive")
		private float tripEarn;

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
