package com.jalravio.wallpaper.entity.db

import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * 图的分类
 */
@Entity
data class Classify(
    @Id(assignable = true) var id: Long? = null,
    @SerializedName("name") var title: String? = null,
    @SerializedName("content") var subTitle: String? = null,
    var cover: String? = null,
    @SerializedName("property") var type: String? = null
)
