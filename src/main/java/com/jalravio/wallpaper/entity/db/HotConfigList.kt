/*
 * Holds a mutable list of HotConfig entities, starting empty.
 */
package com.jalravio.wallpaper.entity.db

data class HotConfigList(var lists: MutableList<HotConfig> = mutableListOf())
