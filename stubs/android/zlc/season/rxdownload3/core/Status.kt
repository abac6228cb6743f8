// Stand-in for RxDownload3's mission statuses, emitted (as onNext) on a mission's status Flowable.
package zlc.season.rxdownload3.core

import java.util.Locale

open class Status(val downloadSize: Long = 0L, val totalSize: Long = 0L) {
    /** Progress as text with two decimals and a dot, e.g. "42.87%"; "0.00%" while the size is unknown. */
    fun percent(): String {
        val p = if (totalSize > 0) minOf(downloadSize * 100.0 / totalSize, 100.0) else 0.0
        return String.format(Locale.US, "%.2f%%", p)
    }
}

class Downloading(downloadSize: Long, totalSize: Long) : Status(downloadSize, totalSize)

class Succeed(downloadSize: Long, totalSize: Long) : Status(downloadSize, totalSize)

class Failed(downloadSize: Long, totalSize: Long) : Status(downloadSize, totalSize)
