/*
 * Holds a flat, immutable record of account, token and profile values as Int or String properties
 * that default to zero or an empty string.
 */
package com.jalravio.wallpaper.entity

/**
 * Every parameter has a default, so QQ() builds with no arguments, and copy() changes single
 * fields.
 */
data class QQ(
    val ret: Int = 0,
    val openid: String = "",
    val access_token: String = "",
    val pay_token: String = "",
    val expires_in: String = "",
    val pf: String = "",
    val pfkey: String = "",
    val msg: String = "",
    val login_cost: Int = 0,
    val query_authority_cost: Int = 0,
    val authority_cost: Int = 0,
    val is_lost: Int = 0,
    val nickname: String = "",
    val gender: String = "",
    val province: String = "",
    val city: String = "",
    val figureurl: String = "",
    val figureurl_1: String = "",
    val figureurl_2: String = "",
    val figureurl_qq_1: String = "",
    val figureurl_qq_2: String = "",
    val is_yellow_vip: String = "",
    val vip: String = "",
    val yellow_vip_level: String = "",
    val level: String = "",
    val is_yellow_year_vip: String = ""
)
