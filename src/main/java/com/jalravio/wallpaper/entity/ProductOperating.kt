/*
 * Like and collect state for one product, read from JSON by Gson. Counts and flags arrive as
 * strings, and real and virtual counts are kept in separate fields.
 */
package com.jalravio.wallpaper.entity

import com.google.gson.annotations.SerializedName

data class ProductOperating(
        @SerializedName("like_num")
        var zanCount: String? = null,//赞数量
        @SerializedName("is_like")
        var zan: String? = null,//是否赞
        @SerializedName("invented_like_num")
        var inventedZanCount: String? = null,//赞数量(虚拟)

        @SerializedName("is_collect")
        var star: String? = null,//是否收藏
        @SerializedName("collect_num")
        var starCount: String? = null,//收藏数量
        @SerializedName("invented_collect_num")
        var inventedStarCount: String? = null//收藏数量(虚拟)
)
