/*
 * Models a charity-list response that Gson parses into fields by their @SerializedName keys. The
 * outer bean holds a status, a message, guide text and a list of CharityDataBean entries, and each
 * entry carries one charity's id, name, description, city, amount and payer. Changing an
 * annotation string breaks the mapping to the JSON, but renaming a Java field does not.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CharityBean implements Serializable {
	public ArrayList<CharityDataBean> getData() {
		return data;
	}

	public String getGuideData() {
		return guideData;
	}

	public String getMessage() {
		return message;
	}

	public String getResponseStatus() {
		return responseStatus;
	}

	public void setData(ArrayList<CharityDataBean> data) {
		this.data = data;
	}

	public void setGuideData(String guideData) {
		this.guideData = guideData;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	@SerializedName("response_status")
	private String responseStatus;
	@SerializedName("data")
	private ArrayList<CharityDataBean> data;
	@SerializedName("message")
	private String message;
	@SerializedName("guide_data")
	private String guideData;

	/**
	 * Non-static inner class, so each instance is bound to an enclosing CharityBean. Java
	 * serialization of an entry therefore also writes that outer instance, which is why both
	 * classes implement Serializable.
	 */
	public class CharityDataBean implements Serializable {

		@SerializedName("id")
		private String charityId;

		private boolean isChecked;

		@SerializedName("name")
		private String charityName;

		@SerializedName("description")
		private String description;

		@SerializedName("is_selected")
		private String isSelected;

		@SerializedName("amount")
		private String amount;

		@SerializedName("city")
		private String city;

		@SerializedName("who_will_pay")
		private String whoWillPay;


		public String getAmount() {
			return amount;
		}

		public String getCharityId() {
			return charityId;
		}

		public String getCharityName() {
			return charityName;
		}

		public boolean getChecked() {
			return isChecked;
		}

		public String getCity() {
			return city;
		}

		public String getDescription() {
			return description;
		}

		public String getIsSelected() {
			return isSelected;
		}

		public String getWhoWillPay() {
			return whoWillPay;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setCharityId(String charityId) {
			this.charityId = charityId;
		}

		public void setCharityName(String charityName) {
			this.charityName = charityName;
		}

		public void setChecked(boolean checked) {
			isChecked = checked;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setIsSelected(String isSelected) {
			this.isSelected = isSelected;
		}

		public void setWhoWillPay(String whoWillPay) {
			this.whoWillPay = whoWillPay;
		}
	}
}
