/*
 * Pairs a mutable string with a mutable flag, false by default.
 */
package com.jalravio.wallpaper.entity

data class StringWithStatus(var value: String, var status: Boolean = false)
