/*
 * Holds VIP entries in a fixed list reference that starts empty but mutable.
 */
package com.jalravio.wallpaper.entity.db

data class VIPList(
    val lists: MutableList<VIP> = mutableListOf()
)
