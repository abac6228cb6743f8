/*
 * ObjectBox entity linking a download to a Product; only the toOne relation is stored, while info
 * stays in memory.
 */
package com.jalravio.wallpaper.entity.db

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient
import io.objectbox.relation.ToOne

@Entity
data class DownLoad(
        @Id(assignable = true)
        var id: Long? = null,
        @Transient
        var info: Product? = null,
        var toOne: ToOne<Product>
) {
    /**
     * Store handle that ObjectBox sets so toOne can resolve.
     */
    @kotlin.jvm.Transient @JvmField var __boxStore: BoxStore? = null
}
