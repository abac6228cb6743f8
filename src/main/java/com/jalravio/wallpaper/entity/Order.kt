/*
 * Order record read by Gson, which maps the snake_case JSON keys order_number and prepay_id onto
 * properties.
 */
package com.jalravio.wallpaper.entity

import com.google.gson.annotations.SerializedName

data class Order(
        var id: Long? = null,
        @SerializedName(value = "order_number")
        var orderNumber: String? = null,
        @SerializedName(value = "prepay_id")
        var prepayId: String? = null,
        var response: String? = null
)
