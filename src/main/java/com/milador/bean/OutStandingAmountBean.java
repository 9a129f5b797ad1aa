/*
 * Holds the outstanding-amount response that Gson builds: status, message, a country currency
 * string and a list of weekly entries, each with amount, year, week number, and week start and end
 * dates as strings. Both levels are Parcelable; the outer one parcels its three strings but not
 * the list, while each entry parcels all five of its fields. Each Parcel constructor must read in
 * the same order as the matching writeToParcel writes.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OutStandingAmountBean implements Parcelable {


    public static final Creator<OutStandingAmountBean> CREATOR = new Creator<OutStandingAmountBean>() {
        @Override
        public OutStandingAmountBean createFromParcel(Parcel in) {
            return new OutStandingAmountBean(in);
        }

        @Override
        public OutStandingAmountBean[] newArray(int size) {
            return new OutStandingAmountBean[size];
        }
    };
    @SerializedName("response_status")
    private String responseStatus;
    @SerializedName("message")
    private String message;
    /**
     * Entries in the list have no currency field of their own; this is the only currency in the
     * response.
     */
    @SerializedName("country_currency")
    private String country_currency;
    /**
     * Filled by Gson from the outstanding key; the Parcel constructor leaves it null.
     */
    @SerializedName("outstanding")
    private ArrayList<OutStandingArrayBean> outstandingamountlist;

    /**
     * Reads responseStatus, message and country_currency in the order writeToParcel writes them.
     */
    protected OutStandingAmountBean(Parcel in) {
        responseStatus = in.readString();
        message = in.readString();
        country_currency = in.readString();

    }

    public ArrayList<OutStandingArrayBean> getOutstandingamountlist() {
        return outstandingamountlist;
    }

    public void setOutstandingamountlist(ArrayList<OutStandingArrayBean> outstandingamountlist) {
        this.outstandingamountlist = outstandingamountlist;
    }

    public String getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(String responseStatus) {
        this.responseStatus = responseStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCountry_currency() {
        return country_currency;
    }

    public void setCountry_currency(String country_currency) {
        this.country_currency = country_currency;
    }


    /**
     * Output opens with a comma after the brace and embeds Object's class-name@hash from
     * super.toString() before the list; for status 1, message ok and currency USD it begins
     * OutStandingAmountBean{, response_status='1', message='ok', country_currency='USD'.
     */
    @Override
    public String toString() {
        return "OutStandingAmountBean{" +
                ", response_status='" + responseStatus + '\'' +
                ", message='" + message + '\'' +
                ", country_currency='" + country_currency + '\'' +
                super.toString()
                + " outstanding=" + outstandingamountlist +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings; putting the list here would need a matching read at the same position
     * in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseStatus);
        dest.writeString(message);
        dest.writeString(country_currency);
    }

    /**
     * Static nested entry for one week's amount; unlike the outer bean it parcels every field it
     * declares.
     */
    public static class OutStandingArrayBean implements Parcelable {
        public static final Creator<OutStandingArrayBean> CREATOR = new Creator<OutStandingArrayBean>() {
            @Override
            public OutStandingArrayBean createFromParcel(Parcel in) {
                return new OutStandingArrayBean(in);
            }

            @Override
            public OutStandingArrayBean[] newArray(int size) {
                return new OutStandingArrayBean[size];
            }
        };
        @SerializedName("pay_amount")
        private String pay_amount;
        @SerializedName("year")
        private String year;
        @SerializedName("week_start_date")
        private String week_start_date;
        @SerializedName("week_number")
        private String week_number;
        @SerializedName("week_end_date")
        private String week_end_date;

        /**
         * Reads pay_amount, year, week_start_date, week_number, week_end_date, the order
         * writeToParcel writes.
         */
        protected OutStandingArrayBean(Parcel in) {
            pay_amount = in.readString();
            year = in.readString();
            week_start_date = in.readString();
            week_number = in.readString();
            week_end_date = in.readString();
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getWeek_start_date() {
            return week_start_date;
        }

        public void setWeek_start_date(String week_start_date) {
            this.week_start_date = week_start_date;
        }

        public String getWeek_number() {
            return week_number;
        }

        public void setWeek_number(String week_number) {
            this.week_number = week_number;
        }

        public String getWeek_end_date() {
            return week_end_date;
        }

        public void setWeek_end_date(String week_end_date) {
            this.week_end_date = week_end_date;
        }


        /**
         * Labels the output OutStandingAmountBean and appends Object's class-name@hash straight
         * after the last field with no closing brace; for pay_amount 50 the text begins
         * OutStandingAmountBean{, pay_amount='50'.
         */
        @Override
        public String toString() {
            return "OutStandingAmountBean{" +
                    ", pay_amount='" + pay_amount + '\'' +
                    ", year='" + year + '\'' +
                    ", week_start_date='" + week_start_date + '\'' +
                    ", week_number='" + week_number + '\'' +
                    ", week_end_date='" + week_end_date + '\'' +

                    super.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * All five values go as strings, including year and week_number, so no numeric conversion
         * happens here.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pay_amount);
            dest.writeString(year);
            dest.writeString(week_start_date);
            dest.writeString(week_number);
            dest.writeString(week_end_date);
        }
    }
}
