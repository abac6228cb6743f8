package com.jalravio.wallpaper.entity

/**
 * 微信登录返回结果实体类
 */
data class WeChat(
    var errcode: Int = -1, //< 错误码
    var errmsg: String = "", //< 错误信息
    var access_token: String = "", //< 供应商access token
    var refresh_token: String = "",
    var tokenTime: Long = 0L,
    var openid: String = "", //< 用户供应商ID
    var unionid: String = "", //< UnionID
    var nickname: String = "", //< 用户昵称
    var sex: String = "", //< 性别
    var province: String = "", //< 省
    var city: String = "", //< 市
    var country: String = "", //< 国籍
    var headimgurl: String = ""
)
