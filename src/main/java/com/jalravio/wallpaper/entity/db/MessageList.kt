/*
 * Holds a fixed reference to a mutable Message list that starts empty.
 */
package com.jalravio.wallpaper.entity.db

data class MessageList(val lists: MutableList<Message> = mutableListOf())
