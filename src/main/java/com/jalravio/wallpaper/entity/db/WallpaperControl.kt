/*
 * Pairs an integer action code with an optional video path that defaults to null.
 */
package com.jalravio.wallpaper.entity.db

data class WallpaperControl(val action: Int, val videoPath: String? = null)
