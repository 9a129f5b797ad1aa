/*
 * Describes one configurable trip parameter (a label, a key and an enabled flag) that Gson can
 * fill from JSON and Android can pass between components as a Parcelable; Serializable is also
 * declared. Parceling writes the three strings in a fixed order, and the protected constructor
 * reads them back in that same order through CREATOR.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripParameterBean implements Parcelable, Serializable {

    @SerializedName("field_label")
    private String parameterLabel;
    @SerializedName("field_key")
    private String parameterKey;
    /**
     * Kept as the server's string, not a boolean, so checks compare text.
     */
    @SerializedName("is_enabled")
    private String isEnabled;


    public TripParameterBean() {
    }

    /**
     * The read order must mirror writeToParcel: label, key, then isEnabled. Reordering either side
     * shifts values into the wrong fields.
     */
    protected TripParameterBean(Parcel in) {
        this.parameterLabel = in.readString();
        this.parameterKey = in.readString();
        this.isEnabled = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<TripParameterBean> CREATOR = new Creator<TripParameterBean>() {
        @Override
        public TripParameterBean createFromParcel(Parcel in) {
            return new TripParameterBean(in);
        }

        @Override
        public TripParameterBean[] newArray(int size) {
            return new TripParameterBean[size];
        }
    };

    public String getIsEnabled() {
        return isEnabled;
    }

    public String getParameterKey() {
        return parameterKey;
    }

    public String getParameterLabel() {
        return parameterLabel;
    }

    public void setIsEnabled(String enabled) {
        isEnabled = enabled;
    }

    public void setParameterKey(String parameterKey) {
        this.parameterKey = parameterKey;
    }

    public void setParameterLabel(String parameterLabel) {
        this.parameterLabel = parameterLabel;
    }

    @Override
    public String toString() {
        return "TripParameterBean{" +
                "parameterLabel='" + parameterLabel + '\'' +
                ", parameterKey='" + parameterKey + '\'' +
                ", isEnabled='" + isEnabled + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parameterLabel);
        dest.writeString(this.parameterKey);
        dest.writeString(this.isEnabled);
    }
}
