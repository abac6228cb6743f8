/*
 * Holds categories in a nullable list named lists that defaults to empty.
 */
package com.jalravio.wallpaper.entity.db

data class ClassifyList(var lists:List<Classify>? = arrayListOf())
