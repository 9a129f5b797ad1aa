/*
 * Holds one input field parsed by Gson from the JSON keys named in SerializedName. Flags such as
 * is_mandatory, required_or_not and is_expiry_date stay raw strings, so callers must compare text
 * rather than booleans.
 */
package com.milador.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * date, displayDate and value have no SerializedName, so Gson maps them by property name. Being
 * var, they can be filled in after parsing, with date and displayDate starting as empty strings.
 */
data class Field(

    @SerializedName("field_label")
    val fieldLabel: String? = null,
    @SerializedName("field_key")
    val fieldKey: String? = null,
    @SerializedName("customer_care_number")
    val customerCareNumber: String? = null,
    @SerializedName("website")
    val website: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("input_type")
    val inputType: String? = null,
    @SerializedName("is_mandatory")
    val isMandatory: String? = null,
    @SerializedName("title_key")
    val titleKey: String? = null,
    @SerializedName("required_or_not")
    val isRequired: String? = null,
    @SerializedName("name_key")
    val nameKey: String? = null,
    @SerializedName("is_expiry_date")
    val isExpiryDate: String? = null,
    var date: String? = "",
    var displayDate: String? = "",
    var value: String? = null

) : Serializable
