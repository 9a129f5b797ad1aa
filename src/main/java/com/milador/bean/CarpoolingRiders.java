/*
 * Holds one rider entry read by Gson: a rider name, pickup and destination addresses, a payment
 * type and a total fare, all kept as strings. It implements Serializable and has only String
 * fields, so an instance can be written whole with Java serialization.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CarpoolingRiders implements Serializable
{
	@SerializedName("rider_name")
	private String riderName;

	@SerializedName("pickup_address")
	private String pickupAddress;

	/**
	 * Bound to the key destination_address. The accessors getDestinationAaddress and
	 * setDestinationAaddress read and write it.
	 */
	@SerializedName("destination_address")
	private String destinationAaddress;

	@SerializedName("payment_type")
	private String paymentType;

	/**
	 * The fare is text, so arithmetic needs parsing first; Double.parseDouble("12.50") gives 12.5.
	 */
	@SerializedName("total_fare")
	private String totalFare;

	public String getDestinationAaddress() {
		return destinationAaddress;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getPickupAddress() {
		return pickupAddress;
	}

	public String getRiderName() {
		return riderName;
	}

	public String getTotalFare() {
		return totalFare;
	}

	public void setDestinationAaddress(String destinationAaddress) {
		this.destinationAaddress = destinationAaddress;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public void setPickupAddress(String pickupAddress) {
		this.pickupAddress = pickupAddress;
	}

	public void setRiderName(String riderName) {
		this.riderName = riderName;
	}

	public void setTotalFare(String totalFare) {
		this.totalFare = totalFare;
	}

	@Override
	public String toString() {
		return "CarpoolingRiders{" +
				"riderName='" + riderName + '\'' +
				", pickupAddress='" + pickupAddress + '\'' +
				", destinationAaddress='" + destinationAaddress + '\'' +
				", paymentType='" + paymentType + '\'' +
				", totalFare='" + totalFare + '\'' +
				'}';
	}
}
