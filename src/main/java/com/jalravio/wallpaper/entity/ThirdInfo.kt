/*
 * Groups optional QQ, WeChat and Weibo objects, all null by default, under one required integer
 * type.
 */
package com.jalravio.wallpaper.entity

data class ThirdInfo(
        val type: Int,
        var qq: QQ? = null,
        var weChat: WeChat? = null,
        var sina: Weibo? = null
) {
    companion object {
        const val TYPE_QQ_INFO = 0
        const val TYPE_WECHAT_INFO = 1
        const val TYPE_SINA_INFO = 2
    }
}
