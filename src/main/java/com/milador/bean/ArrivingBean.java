/*
 * Gson fills this bean from JSON, with each field bound to a key by @SerializedName, on top of
 * what the ResponseBean parent maps. It holds pickup and destination addresses, a mobile number, a
 * rider name, two place identifiers and two nested coordinate objects. Renaming a Java field keeps
 * the mapping, but changing a key string breaks it. Nothing is validated or defaulted, so a field
 * is null whenever its key is absent, and the getters and setters only read or replace the stored
 * values.
 */
package com.milador.bean;

import com.google.gson.annotations.SerializedName;

public class ArrivingBean extends ResponseBean
{
	@SerializedName("pickup_address")
	private String pickupAddress;

	@SerializedName("destination_address")
	private String destinationAddress;

	@SerializedName("mobile")
	private String mobile;

	@SerializedName("rider_name")
	private String riderName;

	/**
	 * The value under "pickup_latlong" is a JSON object with "lat" and "lon" keys, read into the
	 * Pickup inner class below, so this field is null when that object is missing.
	 */
	@SerializedName("pickup_latlong")
	private Pickup pickup;

	@SerializedName("destination_latlong")
	private Dropoff dropoff;

	@SerializedName("pick_placeid")
	private String pickupPlaceId;

	@SerializedName("dest_placeid")
	private String dropoffPlaceId;

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public Dropoff getDropoff() {
		return dropoff;
	}

	public String getDropoffPlaceId() {
		return dropoffPlaceId;
	}

	public String getMobile() {
		return mobile;
	}

	public Pickup getPickup() {
		return pickup;
	}

	public String getPickupAddress() {
		return pickupAddress;
	}

	public String getPickupPlaceId() {
		return pickupPlaceId;
	}

	public String getRiderName() {
		return riderName;
	}

	public void setDestinationAddress(String destinationAddress) {
		this.destinationAddress = destinationAddress;
	}

	public void setDropoff(Dropoff dropoff) {
		this.dropoff = dropoff;
	}

	public void setDropoffPlaceId(String dropoffPlaceId) {
		this.dropoffPlaceId = dropoffPlaceId;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPickup(Pickup pickup) {
		this.pickup = pickup;
	}

	public void setPickupAddress(String pickupAddress) {
		this.pickupAddress = pickupAddress;
	}

	public void setPickupPlaceId(String pickupPlaceId) {
		this.pickupPlaceId = pickupPlaceId;
	}

	public void setRiderName(String riderName) {
		this.riderName = riderName;
	}

	@Override
	public String toString() {
		// Prints only this class's own fields, without super.toString(), so inherited fields do
		// not appear. The nested pickup and dropoff print through their own toString, or as null.
		return "ArrivingBean{" +
				"pickupAddress='" + pickupAddress + '\'' +
				", destinationAddress='" + destinationAddress + '\'' +
				", mobile='" + mobile + '\'' +
				", riderName='" + riderName + '\'' +
				", pickup=" + pickup +
				", dropoff=" + dropoff +
				", pickupPlaceId='" + pickupPlaceId + '\'' +
				", dropoffPlaceId='" + dropoffPlaceId + '\'' +
				'}';
	}

	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing ArrivingBean, and
	 * code outside an instance must create one with outer.new Pickup(). Both coordinates stay
	 * strings, so a value such as "12.97" must be parsed before any numeric use.
	 */
	public class Pickup
	{
		@SerializedName("lat")
		private String pickupLatitude;

		@SerializedName("lon")
		private String pickupLongitude;

		public String getPickupLatitude() {
			return pickupLatitude;
		}

		public String getPickupLongitude() {
			return pickupLongitude;
		}

		public void setPickupLatitude(String pickupLatitude) {
			this.pickupLatitude = pickupLatitude;
		}

		public void setPickupLongitude(String pickupLongitude) {
			this.pickupLongitude = pickupLongitude;
		}

		@Override
		public String toString() {
			return "Pickup{" +
					"pickupLatitude='" + pickupLatitude + '\'' +
					", pickupLongitude='" + pickupLongitude + '\'' +
					'}';
		}
	}

	/**
	 * Mirrors Pickup for the "destination_latlong" object. Reusing the same "lat" and "lon" keys
	 * causes no clash because each key is scoped to its own nested object.
	 */
	public class Dropoff
	{
		@SerializedName("lat")
		private String dropoffLatitude;

		@SerializedName("lon")
		private String dropoffLongitude;

		public String getDropoffLatitude() {
			return dropoffLatitude;
		}

		public String getDropoffLongitude() {
			return dropoffLongitude;
		}

		public void setDropoffLatitude(String dropoffLatitude) {
			this.dropoffLatitude = dropoffLatitude;
		}

		public void setDropoffLongitude(String dropoffLongitude) {
			this.dropoffLongitude = dropoffLongitude;
		}

		@Override
		public String toString() {
			return "Dropoff{" +
					"dropoffLatitude='" + dropoffLatitude + '\'' +
					", dropoffLongitude='" + dropoffLongitude + '\'' +
					'}';
		}
	}
}
