/*
 * Gson response holding a list of help entries with status and message. isFromRaiseHelp has no
 * JSON key and is a mutable flag that defaults to false.
 */
package com.milador.bean

import com.google.gson.annotations.SerializedName

data class Help(

    @SerializedName("data")
    val helps: ArrayList<HelpData>? = null,

    var isFromRaiseHelp: Boolean = false,

    @SerializedName("response_status")
    val responseStatus: String? = null,

    @SerializedName("message")
    val message: String? = null

)
