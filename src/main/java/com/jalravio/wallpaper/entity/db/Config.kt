package com.jalravio.wallpaper.entity.db

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * 配置信息
 */
@Entity
data class Config(
    @Id(assignable = true) var id: Long? = null,
    var key: String? = null,
    var value : String? = null
)
