/*
 * Parcelable tree of named places, where each city may hold child cities.
 */
package com.jalravio.wallpaper.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class City(
        var name: String? = null,
        var childs: MutableList<City>? = mutableListOf()
) : Parcelable
