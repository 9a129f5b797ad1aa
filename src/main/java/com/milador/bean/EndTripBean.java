/*
 * Holds the end-of-trip details returned by the server, filled by Gson from the JSON keys given in
 * each @SerializedName, alongside the shared fields ResponseBean supplies. Every value is kept as
 * the raw String from the JSON, including distance, duration and payment, so callers must parse
 * numbers themselves. Gson sets the fields directly, the setters let code build or adjust an
 * instance by hand, and toString serves logging.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class EndTripBean extends ResponseBean {

	@SerializedName("pickup_address")
	private String pickUpAddress;

	@SerializedName("destination_address")
	private String destinationAddress;

	@SerializedName("trip_end_time")
	private String tripEndTime;

	/**
	 * The JSON keys Duration and Kilometer are capitalised, and Gson matches keys
	 * case-sensitively, so a response sending duration or kilometer would leave these fields null.
	 */
	@SerializedName("Duration")
	private String duration;

	@SerializedName("Kilometer")
	private String kilometer;

	/**
	 * Kept as text, unlike FareSummaryBean, which reads the same actual_payment key into a Double;
	 * a value such as 12.50 stays as the string "12.50" here.
	 */
	@SerializedName("actual_payment")
	private String actualPayment;

	@SerializedName("country_currency")
	private String countryCurrency;

	@SerializedName("payment_type")
	private String paymentType;

	/**
	 * The Java names differ from the JSON keys: user_image becomes riderImage and username becomes
	 * riderName, so match server output by key, not by field name.
	 */
	@SerializedName("user_image")
	private String riderImage;

	@SerializedName("username")
	private String riderName;

	/**
	 * A String rather than a boolean; whatever text the server sends is stored as is, and nothing
	 * in this class interprets it.
	 */
	@SerializedName("is_promotion")
	private String isPromotion;


	@SerializedName("promocode_benefit")
	private String promoCodeDescription;

	/**
	 * The promotion key lands in deductedAmount, again as an unparsed String.
	 */
	@SerializedName("promotion")
	private String deductedAmount;


	public String getActualPayment() {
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

	public String getDuration() {
		return duration;
	}

	public String getIsPromotion() {
		return isPromotion;
	}

	public String getKilometer() {
		return kilometer;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public String getPickUpAddress() {
		return pickUpAddress;
	}

	public String getPromoCodeDescription() {
		return promoCodeDescription;
	}

	public String getRiderImage() {
		return riderImage;
	}

	public String getRiderName() {
		return riderName;
	}

	public String getTripEndTime() {
		return tripEndTime;
	}

	public void setActualPayment(String actualPayment) {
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

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setIsPromotion(String isPromotion) {
		this.isPromotion = isPromotion;
	}

	public void setKilometer(String kilometer) {
		this.kilometer = kilometer;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public void setPickUpAddress(String pickUpAddress) {
		this.pickUpAddress = pickUpAddress;
	}

	public void setPromoCodeDescription(String promoCodeDescription) {
		this.promoCodeDescription = promoCodeDescription;
	}

	public void setRiderImage(String riderImage) {
		this.riderImage = riderImage;
	}

	public void setRiderName(String riderName) {
		this.riderName = riderName;
	}

	public void setTripEndTime(String tripEndTime) {
		this.tripEndTime = tripEndTime;
	}

	@Override
	public String toString() {
		// Lists only this class's own fields, so values held by ResponseBean are not included; any
		// absent key prints as null.
		return "EndTripBean{" +
				"pickUpAddress='" + pickUpAddress + '\'' +
				", destinationAddress='" + destinationAddress + '\'' +
				", tripEndTime='" + tripEndTime + '\'' +
				", duration='" + duration + '\'' +
				", kilometer='" + kilometer + '\'' +
				", actualPayment='" + actualPayment + '\'' +
				", countryCurrency='" + countryCurrency + '\'' +
				", paymentType='" + paymentType + '\'' +
				", riderImage='" + riderImage + '\'' +
				", riderName='" + riderName + '\'' +
				", isPromotion='" + isPromotion + '\'' +
				", deductedAmount='" + deductedAmount + '\'' +
				", promoCodeDescription='" + promoCodeDescription + '\'' +
				'}';
	}
}
