/*
 * Holds the fare summary for a finished trip as Gson reads it from the server response, extending
 * ResponseBean for its common fields. It shares many keys with EndTripBean but drops the rider,
 * duration and distance data and reads actual_payment as a number. Gson sets the fields by
 * reflection, the getters and setters give access to them, and toString serves logging.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class FareSummaryBean extends ResponseBean {

	@SerializedName("pickup_address")
	private String pickupAddress;

	@SerializedName("destination_address")
	private String destinationAddress;

	@SerializedName("trip_end_time")
	private String tripEndTime;

	/**
	 * A boxed Double, so an absent or null actual_payment stays null rather than 0.0; callers that
	 * unbox it must check for null first. Gson needs a numeric value here, such as 12.5, and fails
	 * on text that is not a number.
	 */
	@SerializedName("actual_payment")
	private Double actualPayment;

	@SerializedName("country_currency")
	private String countryCurrency;

	@SerializedName("payment_type")
	private String paymentType;

	@SerializedName("is_promotion")
	private String isPromotion;


	@SerializedName("promocode_benefit")
	private String promoCodeDescription;

	/**
	 * promotion is stored in deductedAmount and promocode_benefit in promoCodeDescription, both as
	 * raw Strings, the same mapping EndTripBean uses.
	 */
	@SerializedName("promotion")
	private String deductedAmount;


	public Double getActualPayment() {
		return actualPayment;
	}

	public String getCountryCurrency() {
		return countryCurrency;
	}

	public String getDeductedAmount() {
		return deductedAmount;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public String getIsPromotion() {
		return isPromotion;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getPickupAddress() {
		return pickupAddress;
	}

	public String getPromoCodeDescription() {
		return promoCodeDescription;
	}

	public String getTripEndTime() {
		return tripEndTime;
	}

	public void setActualPayment(Double actualPayment) {
		this.actualPayment = actualPayment;
	}

	public void setCountryCurrency(String countryCurrency) {
		this.countryCurrency = countryCurrency;
	}

	public void setDeductedAmount(String deductedAmount) {
		this.deductedAmount = deductedAmount;
	}

	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	public void setIsPromotion(String isPromotion) {
		this.isPromotion = isPromotion;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public void setPickupAddress(String pickupAddress) {
		this.pickupAddress = pickupAddress;
	}

	public void setPromoCodeDescription(String promoCodeDescription) {
		this.promoCodeDescription = promoCodeDescription;
	}

	public void setTripEndTime(String tripEndTime) {
		this.tripEndTime = tripEndTime;
	}

	@Override
	public String toString() {
		// actualPayment is printed without quotes because it is a number; as in EndTripBean, the
		// ResponseBean fields are left out.
		return "FareSummaryBean{" +
				"actualPayment=" + actualPayment +
				", countryCurrency='" + countryCurrency + '\'' +
				", pickupAddress='" + pickupAddress + '\'' +
				", destinationAddress='" + destinationAddress + '\'' +
				", tripEndTime='" + tripEndTime + '\'' +
				", paymentType='" + paymentType + '\'' +
				", isPromotion='" + isPromotion + '\'' +
				", deductedAmount='" + deductedAmount + '\'' +
				", promoCodeDescription='" + promoCodeDescription + '\'' +
				'}';
	}
}
