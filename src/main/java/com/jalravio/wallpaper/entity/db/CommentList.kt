/*
 * Holds comments in a list named lists that is empty by default.
 */
package com.jalravio.wallpaper.entity.db

data class CommentList(var lists: List<Comment> = ArrayList())
