/*
 * ObjectBox entity storing one search string, keyed by a nullable Long id.
 */
package com.jalravio.wallpaper.entity.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class SearchHistory(
    @Id var id: Long? = null,
    var value: String,
)
