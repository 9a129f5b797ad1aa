/*
 * Carries a job-type response of status, message and a list of VehicleDataBean entries, read by
 * Gson and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, and Android rebuilds instances from a
 * Parcel through CREATOR.
 */
package com.milador.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JobTypeBean implements Parcelable {

	@SerializedName("response_status")
	private String responseStatus;

	@SerializedName("message")
	private String message;

	@SerializedName("vehicleData")
	private ArrayList<VehicleDataBean> vehicleData;

	/**
	 * Reads fields in the same order writeToParcel writes them: responseStatus, then message,
	 * then vehicleData.
	 */
	protected JobTypeBean(Parcel in) {
		responseStatus = in.readString();
		message = in.readString();
		// readArrayList uses VehicleDataBean's class loader to rebuild the elements that writeList
		// wrote one by one with writeValue; a null list, written as length -1, comes back as null.
		vehicleData = in.readArrayList(VehicleDataBean.class.getClassLoader());
	}

	public static final Creator<JobTypeBean> CREATOR = new Creator<JobTypeBean>() {
		@Override
		public JobTypeBean createFromParcel(Parcel in) {
			return new JobTypeBean(in);
		}

		@Override
		public JobTypeBean[] newArray(int size) {
			return new JobTypeBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getMessage() {
		return message;
	}

	public String getResponseStatus() {
		return responseStatus;
	}

	public ArrayList<VehicleDataBean> getVehicleData() {
		return vehicleData;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	public void setVehicledData(ArrayList<VehicleDataBean> vehicleData) {
		this.vehicleData = vehicleData;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(responseStatus);
		dest.writeString(message);
		// writeList writes each element with writeValue, which throws for types Parcel cannot
		// write, so VehicleDataBean must be Parcelable or another type Parcel supports.
		dest.writeList(vehicleData);
	}
}
