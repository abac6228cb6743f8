/*
 * Carries one url string, which stays null unless given.
 */
package com.jalravio.wallpaper.entity

data class Upload(
        var url: String? = null
)
