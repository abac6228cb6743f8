// Stand-in for RxDownload3's Mission / RealMission: a download of one url into savePath/saveName, done
// for real with OkHttp on Schedulers.io(). An empty saveName takes the last segment of the final url,
// an empty savePath the configured default path. Statuses go to a processor that replays the latest one.
package zlc.season.rxdownload3.core

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import zlc.season.rxdownload3.extension.Extension
import zlc.season.rxdownload3.helper.logd
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

open class Mission(val url: String, val saveName: String = "", val savePath: String = "")

private val client by lazy { OkHttpClient() }

class RealMission(val actual: Mission) {
    private val processor = BehaviorProcessor.create<Status>().toSerialized()
    private var running = false

    @Volatile
    var status: Status = Status()
        private set

    /** The downloaded file, known once the download has succeeded. */
    @Volatile
    var file: File? = null
        private set

    val extensions: List<Extension> = DownloadConfig.extensions.map { type ->
        type.getDeclaredConstructor().newInstance().also { it.init(this) }
    }

    /**
     * Statuses of this mission; subscribing starts the download unless it is running or its file is
     * there. The subscriber is added first, so it misses none of the download's statuses.
     */
    fun flow(): Flowable<Status> = Flowable.create({ emitter ->
        emitter.setDisposable(processor.subscribe({ emitter.onNext(it) }, { emitter.onError(it) }, { emitter.onComplete() }))
        start()
    }, BackpressureStrategy.LATEST)

    fun emit(status: Status) {
        this.status = status
        processor.onNext(status)
    }

    @Synchronized
    private fun start() {
        if (running || file?.exists() == true) return
        running = true
        emit(Status())
        Schedulers.io().scheduleDirect { download() }
    }

    private fun download() {
        var done = 0L
        var total = -1L
        try {
            client.newCall(Request.Builder().url(actual.url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for ${actual.url}")
                val body = response.body() ?: throw IOException("No body for ${actual.url}")
                val name = actual.saveName.ifEmpty {
                    response.request().url().pathSegments().lastOrNull { it.isNotEmpty() } ?: "download"
                }
                val dir = File(actual.savePath.ifEmpty { DownloadConfig.defaultDir() })
                if (!dir.isDirectory && !dir.mkdirs()) throw IOException("Cannot create $dir")
                val target = File(dir, name)
                // This stub rewrites the part file from byte 0 on every try, while RxDownload3
                // resumes an unfinished download by range.
                val part = File(dir, "$name.download")
                total = body.contentLength()
                emit(Downloading(0, total))
                val interval = 1000L / maxOf(DownloadConfig.fps, 1)
                var last = System.currentTimeMillis()
                body.byteStream().use { input ->
                    FileOutputStream(part).use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            val now = System.currentTimeMillis()
                            if (now - last >= interval) {
                                last = now
                                emit(Downloading(done, total))
                            }
                        }
                    }
                }
                if (target.exists()) target.delete()
                if (!part.renameTo(target)) throw IOException("Cannot move $part to $target")
                if (total < 0) total = done
                emit(Downloading(done, total))
                file = target
                logd("Downloaded ${actual.url} to $target")
                emit(Succeed(done, total))
            }
        } catch (e: Throwable) {
            logd("Download of ${actual.url} failed: $e")
            emit(Failed(done, total))
        } finally {
            synchronized(this) { running = false }
        }
    }
}
