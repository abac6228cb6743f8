// Stand-in for RxDownload3's helper logging: logs under the "RxDownload" tag when the config's debug flag is on.
package zlc.season.rxdownload3.helper

import android.util.Log
import zlc.season.rxdownload3.core.DownloadConfig

fun logd(message: String) {
    if (DownloadConfig.debug) Log.d("RxDownload", message)
}
