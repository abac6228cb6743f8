/*
 * Generic API envelope holding a code, a message and optional typed data.
 */
package com.jalravio.wallpaper.base

data class BaseResponse<out T>(val code: String, val msg: String, val data: T?)
