/*
 * Shared event keys, storage paths and limits; the paths are built from the app context when this
 * object is first used.
 */
package com.jalravio.wallpaper.base

import com.jalravio.wallpaper.AppContext
import java.io.File

object Constant {
    const val EVENT_WECHAT_LOGIN = "EVENT_WECHAT_LOGIN"
    const val EVENT_WECHAT_SHARE = "EVENT_WECHAT_SHARE"
    const val EVENT_VIDEO_CONTROL = "EVENT_VIDEO_CONTROL"
    const val EVENT_SCROLL_TO_POSITION = "EVENT_SCROLL_TO_POSITION"
    /**
     * Thumbnails go to app-specific external storage and downloads to internal storage; both paths
     * end with a separator.
     */
    val VIDEO_THUMBNAILS_PATH = "${AppContext.get().getExternalFilesDir("Thumbnails").absolutePath}${File.separator}"

    val VIDEO_DOWNLOAD_PATH = "${AppContext.get().filesDir.absolutePath}${File.separator}Video${File.separator}"

    const val COUNT_DOWN_SECONDS = 60

    const val ERROR_CACHE_INVALID = "-1001"


}
