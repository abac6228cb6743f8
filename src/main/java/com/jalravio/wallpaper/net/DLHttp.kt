/*
 * Collects OkHttp and Retrofit settings on one Builder and turns them into a service proxy. Each
 * setter forwards to the matching OkHttp or Retrofit builder and returns the same Builder for
 * chaining. Nothing is built until create, which builds the client, attaches it to Retrofit and
 * creates the interface. Retrofit needs a base URL, so baseUrl must be called before create.
 */
package com.jalravio.wallpaper.net

import com.jalravio.wallpaper.AppContext
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the OkHttp client and the Retrofit instance behind an API interface: timeouts in seconds,
 * interceptors, and a response cache of the given size in MB under the app's cache dir.
 */
class DLHttp {

    class Builder {
        private val client = OkHttpClient.Builder()
        private val retrofit = Retrofit.Builder()

        fun baseUrl(url: String) = apply { retrofit.baseUrl(url) }

        fun connectTimeout(seconds: Long) = apply { client.connectTimeout(seconds, TimeUnit.SECONDS) }

        fun writeTimeout(seconds: Long) = apply { client.writeTimeout(seconds, TimeUnit.SECONDS) }

        fun readTimeout(seconds: Long) = apply { client.readTimeout(seconds, TimeUnit.SECONDS) }

        fun retryOnConnectionFailure(retry: Boolean) = apply { client.retryOnConnectionFailure(retry) }

        fun addConverterFactory(factory: Converter.Factory) = apply { retrofit.addConverterFactory(factory) }

        fun addCallAdapterFactory(factory: CallAdapter.Factory) = apply { retrofit.addCallAdapterFactory(factory) }

        fun addInterceptor(interceptor: Interceptor) = apply { client.addInterceptor(interceptor) }

        fun addNetworkInterceptor(interceptor: Interceptor) = apply { client.addNetworkInterceptor(interceptor) }

        /**
         * The size is multiplied as a Long, so 10 MB becomes 10 * 1024 * 1024 = 10485760 bytes
         * with no Int overflow. AppContext must already be available when this runs.
         */
        fun cache(sizeMb: Int) = apply {
            client.cache(Cache(File(AppContext.get().cacheDir, "http"), sizeMb * 1024L * 1024L))
        }

        fun <T> create(service: Class<T>): T = retrofit.client(client.build()).build().create(service)
    }
}
