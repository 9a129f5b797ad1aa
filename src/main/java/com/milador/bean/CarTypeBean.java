/*
 * Gson reads a single car type's identifier, name and description into this bean, on top of the
 * ResponseBean fields. The key "name" maps to carName and "description" to carDescription. The
 * fields are package-private and have plain accessors.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class CarTypeBean extends ResponseBean
{
	@SerializedName("car_type_id")
	String carTypeId;

	@SerializedName("name")
	String carName;

	@SerializedName("description")
	String carDescription;

	public String getCarDescription() {
		return carDescription;
	}

	public String getCarName() {
		return carName;
	}

	public String getCarTypeId() {
		return carTypeId;
	}

	public void setCarDescription(String carDescription) {
		this.carDescription = carDescription;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}
}
