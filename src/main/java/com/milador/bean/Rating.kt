/*
 * Holds one rating choice read by Gson from JSON, with its title, subtitles and the switches for
 * an extra free-text reason, all kept as nullable strings.
 */
package com.milador.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * otherReason has no SerializedName, so Gson uses the field's own name; it is a var so the typed
 * reason can be set after parsing.
 */
data class Rating(@SerializedName("is_other_text") val isToShowOtherAsOption: String? = null,
                  @SerializedName("is_other_text_required") val isOtherAsOptionMandatory: String? = null,
                  @SerializedName("rate") val rating: String? = null,
                  @SerializedName("is_other_text_hint") val otherOptionHint: String? = null,
                  @SerializedName("title") val title: String? = null,
                  @SerializedName("subtitle") val subTitles: ArrayList<String>? = null,
                  var otherReason: String? = null) : Serializable
