/*
 * Holds one account's profile so it can be stored locally with ObjectBox and parsed from server
 * JSON with Gson. Each @SerializedName maps a server key onto a differently named property.
 * Properties without one are matched by their own name. Apart from the numeric id and the login
 * flag, every value, including counts and the VIP flag, is kept as a nullable String.
 */
package com.jalravio.wallpaper.entity.db

import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, so JSON
 * keys missing from a response keep these defaults. An id that is assignable and defaults to
 * Long.MAX_VALUE means a User saved without an explicit id is stored under that one fixed id
 * rather than a generated one.
 */
@Entity
data class User(
        @Id(assignable = true) var id: Long = java.lang.Long.MAX_VALUE,
        var login: Boolean = false,
        var mobile: String? = null,
        var email: String? = null,
        var nickname: String? = null,
        var qq: String? = null,
        @SerializedName("qq_nickname")
        var qqName: String? = null,
        @SerializedName("weixin")
        var wechat: String? = null,
        @SerializedName("weixin_nickname")
        var wechatName: String? = null,
        @SerializedName("sina")
        var weibo: String? = null,
        @SerializedName("sina_nickname")
        var weiboName: String? = null,
        @SerializedName("headimage")
        var avatar: String? = null,
        var sign: String? = null,
        var sex: String? = null,
        var birthday: String? = null,
        var province: String? = null,
        var city: String? = null,
        @SerializedName("app_balance")
        var jibi: String? = null,
        @SerializedName("app_integral")
        var integral: String? = null,
        @SerializedName("app_vip_time")
        var vipDeadLine: String? = null,
        @SerializedName("is_vip")
        var vip: String? = null,
        @SerializedName("is_exist")
        var exist: String? = null,
        @SerializedName("reply_num")
        var commentCount: String? = null,
        var sound: String? = null,
        var desktop: String? = null,
        var desktopPath: String? = null,
        /** 消息数量 */
        @SerializedName("news_num")
        var messageCount: String? = null,
        /** 下载数量 */
        @SerializedName("download_num")
        var downloadCount: String? = null,
        /** 收藏数量 */
        @SerializedName("collect_num")
        var collectCount: String? = null,
        // vip等级
        @SerializedName("app_vip_level")
        var vipLevel: String? = null,
        // vip经验值
        @SerializedName("app_vip_exp")
        var vipExperience: String? = null,
        // vip升级进度
        @SerializedName("upgrade_progress")
        var vipProgress: String? = null,
        @SerializedName("app_token")
        var token: String? = null
)
