/*
 * Wraps a mutable list of MoneyFlow entries in one object; the list starts empty.
 */
package com.jalravio.wallpaper.entity.db

data class MoneyFlowList(
    var lists: MutableList<MoneyFlow> = mutableListOf()
)
