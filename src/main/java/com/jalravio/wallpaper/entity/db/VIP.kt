/*
 * Holds an optional id, name and balance, with the balance kept as text.
 */
package com.jalravio.wallpaper.entity.db

data class VIP(
    var id: Long? = null,
    var name: String? = null,
    var balance: String? = null,
)
