// Stand-in for RxDownload3's ApkInstallExtension: hands the mission's downloaded APK to the system
// installer, emits Installing on the mission's statuses, and Installed when the system reports the
// APK's package as added or replaced.
package zlc.season.rxdownload3.extension

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import io.reactivex.Maybe
import zlc.season.rxdownload3.core.DownloadConfig
import zlc.season.rxdownload3.core.RealMission
import zlc.season.rxdownload3.core.Status
import java.io.File
import java.io.FileNotFoundException

class ApkInstallExtension : Extension {
    class Installing(status: Status) : Status(status.downloadSize, status.totalSize)

    class Installed(status: Status) : Status(status.downloadSize, status.totalSize)

    lateinit var mission: RealMission

    override fun init(mission: RealMission) {
        this.mission = mission
    }

    override fun action(): Maybe<Any> = Maybe.create<Any> { emitter ->
        val context = DownloadConfig.context ?: throw IllegalStateException("DownloadConfig has no context")
        val file = mission.file?.takeIf { it.exists() }
                ?: throw FileNotFoundException("${mission.actual.url} is not downloaded")
        context.packageManager.getPackageArchiveInfo(file.path, 0)?.packageName?.let { watchInstall(context, it) }
        val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uriOf(context, file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
        val installing = Installing(mission.status)
        mission.emit(installing)
        emitter.onSuccess(installing)
    }

    /** From API 24 on, a Uri of the app's FileProvider "<package>.fileprovider" if it declares one; else a file Uri. */
    private fun uriOf(context: Context, file: File): Uri {
        val authority = context.packageName + ".fileprovider"
        return if (Build.VERSION.SDK_INT >= 24 && context.packageManager.resolveContentProvider(authority, 0) != null) {
            FileProvider.getUriForFile(context, authority, file)
        } else Uri.fromFile(file)
    }

    private fun watchInstall(context: Context, packageName: String) {
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply {
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addDataScheme("package")
        }
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                if (intent.data?.schemeSpecificPart != packageName) return
                context.unregisterReceiver(this)
                mission.emit(Installed(mission.status))
            }
        }, filter)
    }
}
