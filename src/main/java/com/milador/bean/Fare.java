/*
 * A serializable fare line of description, label and rate, mapped from the same-named JSON keys by
 * Gson; rate is kept as a String, so any arithmetic needs explicit parsing by the caller.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Fare implements Serializable {

	@SerializedName("description")
	private String description;

	@SerializedName("label")
	private String label;

	@SerializedName("rate")
	private String rate;

	public String getDescription() {
		return description;
	}

	public String getLabel() {
		return label;
	}

	public String getRate() {
		return rate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
