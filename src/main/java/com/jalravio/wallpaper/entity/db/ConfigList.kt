/*
 * Holds config entries in a list named lists that is empty by default.
 */
package com.jalravio.wallpaper.entity.db

data class ConfigList(var lists:List<Config> = ArrayList())
