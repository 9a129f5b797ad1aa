/*
 * Describes one help entry and the input fields it asks for. It is Serializable, and so is Field,
 * so a whole entry can be serialized with its fields.
 */
package com.milador.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * closureDescription reads the key closer_description. requestId has no SerializedName and is var,
 * so it can be set after parsing.
 */
data class HelpData(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("closer_description")
    val closureDescription: String? = null,

    @SerializedName("button")
    val button: String? = null,

    @SerializedName("input_fields")
    val fields: ArrayList<Field>? = null,

    var requestId: String? = null

) : Serializable
