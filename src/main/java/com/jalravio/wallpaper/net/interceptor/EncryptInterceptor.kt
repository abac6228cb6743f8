/*
 * Signs POST requests by adding a paramTime field and an MD5 paramSign field, then passes the
 * rebuilt request down the OkHttp chain. Form bodies are copied field by field and also sign their
 * fields in name order. Multipart and other bodies sign only the timestamp and key. Requests with
 * any other method go through unchanged.
 */
package com.jalravio.wallpaper.net.interceptor

import com.jalravio.wallpaper.util.EncryptUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import java.io.IOException
import java.util.TreeMap

class EncryptInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val requestBuilder = request.newBuilder()
        if (request.method() == "POST") {
            val body = request.body()
            if (body is FormBody) {
                val newFormBodyBuilder = FormBody.Builder()
                val paramSize = body.size()
                // TreeMap keeps the names sorted, so fields b=2,a=1 sign as
                // "a=1&b=2&paramTime=…&key=…". A repeated name is sent every time but signed only
                // with its last value.
                val sort = TreeMap<String, String>()
                if (paramSize > 0) {
                    for (i in 0 until paramSize) {
                        newFormBodyBuilder.add(body.name(i), body.value(i))
                        sort[body.name(i)] = body.value(i)
                    }
                }
                // 按参数名排序拼接，再加上时间和密钥做签名
                val buffer = StringBuilder()
                for ((key, value) in sort) {
                    buffer.append(key).append("=").append(value).append("&")
                }
                // The timestamp that is signed is also the one sent, so the server can rebuild the
                // same string.
                val currentTimeMillis = System.currentTimeMillis()
                buffer.append("paramTime=$currentTimeMillis&key=YOUR_SIGN_KEY")
                val paramSign = EncryptUtils.md5Encrypt(buffer.toString())
                // Added after the loop, so paramSign and paramTime never appear in the sorted part
                // of the signed string.
                newFormBodyBuilder.add("paramSign", paramSign)
                newFormBodyBuilder.add("paramTime", currentTimeMillis.toString())
                requestBuilder.post(newFormBodyBuilder.build())
                request = requestBuilder.build()
            } else if (body is MultipartBody) {
                val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                // The existing parts are copied unchanged, and their contents are left out of the
                // signature.
                val oldParts = body.parts()
                if (oldParts != null && oldParts.size > 0) {
                    for (part in oldParts) {
                        multipartBuilder.addPart(part)
                    }
                }
                val currentTimeMillis = System.currentTimeMillis()
                multipartBuilder.addFormDataPart("paramTime", currentTimeMillis.toString())
                multipartBuilder.addFormDataPart("paramSign", EncryptUtils.md5Encrypt("paramTime=$currentTimeMillis&key=YOUR_SIGN_KEY"))
                requestBuilder.post(multipartBuilder.build())
                request = requestBuilder.build()
            } else {
                // Any other POST body, including a null one, is replaced by a form that holds only
                // the two fields.
                val currentTimeMillis = System.currentTimeMillis()
                val newFormBodyBuilder = FormBody.Builder()
                        .add("paramTime", currentTimeMillis.toString())
                        .add("paramSign", EncryptUtils.md5Encrypt("paramTime=$currentTimeMillis&key=YOUR_SIGN_KEY"))
                requestBuilder.post(newFormBodyBuilder.build())
                request = requestBuilder.build()
            }
        }
        // Requests that are not POST arrive here unmodified.
        return chain.proceed(request)
    }
}
