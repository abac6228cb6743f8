/*
 * Holds an optional order number, null by default, which Gson maps to the JSON key order_number.
 */
package com.jalravio.wallpaper.entity.db

import com.google.gson.annotations.SerializedName

data class Param(
    @SerializedName("order_number")
    var orderNumber: String? = null
)
