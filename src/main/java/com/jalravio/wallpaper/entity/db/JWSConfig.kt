/*
 * ObjectBox entity storing lastVersionCode, defaulting to 1, under a caller-assignable ID.
 */
package com.jalravio.wallpaper.entity.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class JWSConfig(
        @Id(assignable = true)
        var id: Long = 0,

        var lastVersionCode: Int = 1
)
