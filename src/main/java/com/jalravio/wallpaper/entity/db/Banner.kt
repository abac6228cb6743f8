/*
 * Defines a banner stored with ObjectBox, with an id set by the caller and optional image, val and
 * type strings.
 */
package com.jalravio.wallpaper.entity.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * banner
 */
@Entity
data class Banner(
    @Id(assignable = true) var id: Long,
    var image: String? = null,
    var `val`: String? = null,
    var type: String? = null
) {
    /**
     * The codes "0", "1" and "2" are held as strings, not numbers.
     */
    companion object {
        /**
         * 外链
         */
        const val OUTSIDE_CHAIN = "0"

        /**
         * 分类
         */
        const val CLASSIFY = "1"

        /**
         * 视频
         */
        const val VIDEO = "2"
    }
}
