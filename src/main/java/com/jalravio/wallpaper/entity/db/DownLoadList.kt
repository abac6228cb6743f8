/*
 * Wraps a mutable list of DownLoad entities, empty by default.
 */
package com.jalravio.wallpaper.entity.db

data class DownLoadList(var lists: MutableList<DownLoad> = mutableListOf())
