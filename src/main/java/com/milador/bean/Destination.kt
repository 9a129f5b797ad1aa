/*
 * Holds one destination, filled by Gson from the JSON keys named in each SerializedName. It is
 * Serializable, so it can pass through Java serialization.
 */
package com.milador.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Destination(

	@field:SerializedName("multipledest_id")
	val multipleDestinationId: String? = null,

	@field:SerializedName("lat")
	val latitude: String? = null,

	@field:SerializedName("lon")
	val longitude: String? = null,

	@field:SerializedName("address")
	val address: String? = null,

	@field:SerializedName("status")
	var multipleDestinationStatus: String? = null

) : Serializable
