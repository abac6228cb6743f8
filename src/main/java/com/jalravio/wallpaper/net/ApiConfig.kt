/*
 * Holds the server addresses and the banner position values; BASE_URL is built by appending the
 * API path to IP.
 */
package com.jalravio.wallpaper.net

object ApiConfig {

    // 图片
    //用http://图片路径
    const val RESOURCES_URL = "http://wallpaper.example/Public/Uploads/"

    //ip地址
    const val IP = "http://wallpaper.example/"

    //接口完整链接
    const val BASE_URL = IP + "index.php/Api/"

    //定义动态接口所需参数
    //banner位置 0首页精选，1首页专辑
    const val BANNER_CHOICE = 0
    const val BANNER_CLASSIFY = 1
}
