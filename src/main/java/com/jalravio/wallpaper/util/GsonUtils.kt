/*
 * Wraps one shared Gson instance, created on first use by any of the three methods.
 */
package com.jalravio.wallpaper.util

import com.google.gson.Gson
import java.io.StringReader
import java.lang.reflect.Type

object GsonUtils {
    private var gson: Gson? = null

    fun toJson(`object`: Any) : String{
        if (gson == null)
            gson = Gson()
        return gson!!.toJson(`object`)
    }

    /**
     * The return type is the non-null T, so a JSON literal null yields a null that callers do not
     * expect.
     */
    fun <T> fromJson(json: String, classOfT: Class<T>) : T {
        if (gson == null)
            gson = Gson()
        return gson!!.fromJson(json, classOfT)
    }

    // TypeToken<Response<List<Meizi>>>(){}.type
    fun <T> fromJson(json: String?, typeOfT: Type) : T? {
        if (gson == null)
            gson = Gson()
        return if (json == null) {
            null
        }else {
            gson!!.fromJson<T>(StringReader(json), typeOfT)
        }
    }
}
