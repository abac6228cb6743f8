/*
 * ObjectBox entity holding a name under an ID the caller may assign.
 */
package com.jalravio.wallpaper.entity.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class HotConfig(
        @Id(assignable = true)
        var id: Long? = null,
        var name: String? = null
)
