/*
 * Holds three required non-null strings, id, name and avatar_large, with no defaults.
 */
package com.jalravio.wallpaper.entity

data class Weibo(
        var id: String,
        var name: String,
        var avatar_large: String
)
