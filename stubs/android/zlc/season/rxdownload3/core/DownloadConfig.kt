// Stand-in for RxDownload3's DownloadConfig: global settings of the downloader. The db, service,
// notification and auto-start switches change nothing here (downloads start when their
// status Flowable is subscribed, on Schedulers.io()).
package zlc.season.rxdownload3.core

import android.content.Context
import zlc.season.rxdownload3.extension.Extension

object DownloadConfig {
    var context: Context? = null
    var debug = false
    var fps = 30
    var defaultPath = ""
    var extensions: List<Class<out Extension>> = emptyList()

    fun init(builder: Builder) = builder.install()

    /** Where a mission without a save path is written: the configured default path, else filesDir. */
    fun defaultDir(): String = defaultPath.ifEmpty { context?.filesDir?.path ?: "" }

    class Builder private constructor(private val context: Context) {
        private var debug = false
        private var fps = 30
        private var defaultPath = ""
        private val extensions = mutableListOf<Class<out Extension>>()

        fun setFps(fps: Int) = apply { this.fps = fps }
        fun setDebug(debug: Boolean) = apply { this.debug = debug }
        fun setDefaultPath(path: String) = apply { defaultPath = path }
        fun enableDb(enable: Boolean) = this
        fun enableService(enable: Boolean) = this
        fun enableNotification(enable: Boolean) = this
        fun enableAutoStart(enable: Boolean) = this
        fun addExtension(type: Class<out Extension>) = apply { extensions.add(type) }

        internal fun install() {
            DownloadConfig.context = context
            DownloadConfig.debug = debug
            DownloadConfig.fps = fps
            DownloadConfig.defaultPath = defaultPath
            DownloadConfig.extensions = extensions.toList()
        }

        companion object {
            fun create(context: Context) = Builder(context.applicationContext ?: context)
        }
    }
}
