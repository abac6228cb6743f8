package com.jalravio.wallpaper.util

import android.app.WallpaperManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import com.jalravio.wallpaper.AppContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

object CommonUtils {

    /** The name of the process with this pid, read from /proc, or null when it cannot be read. */
    fun getProcessName(pid: Int): String? = try {
        // cmdline ends in NUL padding; trimming every char <= ' ' removes it. An empty result
        // becomes null.
        File("/proc/$pid/cmdline").readText().trim { it <= ' ' }.takeIf { it.isNotEmpty() }
    } catch (e: Exception) {
        null
    }

    /** A multipart form part holding the bytes behind a content or file Uri, with its mime type. */
    fun prepareFilePart(partName: String, fileUri: Uri): MultipartBody.Part {
        val resolver = AppContext.get().contentResolver
        // The whole file is read into memory. A null stream throws instead of returning a part.
        val bytes = resolver.openInputStream(fileUri)!!.use { it.readBytes() }
        // Falls back to image/jpeg when the resolver knows no type.
        val type = resolver.getType(fileUri) ?: "image/jpeg"
        val name = fileUri.lastPathSegment ?: "file"
        return MultipartBody.Part.createFormData(partName, name, RequestBody.create(MediaType.parse(type), bytes))
    }

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** Compares dotted versions part by part as numbers: > 0 when v1 is newer than v2, 0 when equal. */
    fun compareVersion(v1: String, v2: String?): Int {
        val a = v1.split(".")
        val b = (v2 ?: "").split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    /** Whether the live wallpaper now shown belongs to the given package. */
    fun isLiveWallpaperRunning(context: Context, packageName: String): Boolean =
            WallpaperManager.getInstance(context).wallpaperInfo?.packageName == packageName

    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.primaryClip = ClipData.newPlainText(null, text)
    }
}
