/*
 * Scans the device's external video store for .mp4 files and turns each one into a local Product
 * whose thumb is a JPEG that this class writes to disk. getVideoObservable runs the query and the
 * thumbnail work on the io scheduler, then delivers one full list on the main thread and
 * completes. For each video, createVideoThumbnail grabs a frame, names the output file by the MD5
 * of the video path and returns the file's absolute path. getThumbObservable reads the system
 * thumbnail rows for a single video id instead.
 */
package com.jalravio.wallpaper.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.database.Cursor
import android.provider.MediaStore
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.Constant
import com.jalravio.wallpaper.entity.db.Product
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class LocalVideosProvider {

    fun getVideoObservable(): Observable<List<Product>> {
        val localVideoList: ArrayList<Product> = ArrayList()
        return Observable.create<List<Product>> { subscriber ->
            run {
                // Disposal is checked only once, before the query, so a scan that has started runs
                // to the end.
                if (!subscriber.isDisposed) {
                    val projection = arrayOf(MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.MIME_TYPE,
                            MediaStore.Video.Media.DISPLAY_NAME)
                    val resolver = AppContext.get().contentResolver
                    val cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                            null, null, null)
                    // use closes the cursor after the loop, and also when a row or a thumbnail
                    // write throws.
                    cursor.use {
                        while (cursor.moveToNext()) {
                            val videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                            // The match is case-sensitive, so a path such as "clip.MP4" is left
                            // out of the list.
                            if (videoPath.endsWith(".mp4")) {
                                val product = Product().apply {
                                    id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                                    local = "1"
                                    videoUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                                    // The thumbnail is decoded and written synchronously for each
                                    // video, so the scan time grows with the number of videos, and
                                    // each video leaves a file on disk.
                                    thumb = createVideoThumbnail(videoUrl!!)
                                    title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE))
                                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                                    mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                                    type = Product.TYPE_LOCAL
                                }
                                localVideoList.add(product)
                            }
                        }
                        // The list is emitted once, after every row has been read; if no .mp4
                        // videos are found, it is empty.
                        subscriber.onNext(localVideoList)
                        subscriber.onComplete()
                    }
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 创建视频缩略图，保存到本地并返回其路径
     */
    private fun createVideoThumbnail(filePath: String): String {
        val media = MediaMetadataRetriever()
        var bitmap: Bitmap? = null
        try {
            media.setDataSource(filePath)
            bitmap = media.frameAtTime
        } catch (e: RuntimeException) {
            // A video that cannot be opened or decoded gets an empty thumbnail; the scan goes on.
            e.printStackTrace()
        } finally {
            // Released even when setDataSource throws.
            media.release()
        }
        val videoFile = File(filePath)
        // Named from the video's whole path, so same-named videos in different folders keep
        // their own thumbnails.
        val outputFile = File(Constant.VIDEO_THUMBNAILS_PATH + EncryptUtils.md5Encrypt(videoFile.path) + ".jpg")
        val bos = ByteArrayOutputStream()
        // When bitmap is null, nothing goes into bos, so the thumbnail file is written with zero
        // bytes and its path is still returned. Otherwise the frame is stored as JPEG at quality
        // 80 of 100.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        val bitmapdata = bos.toByteArray()
        // An existing file with the same name is overwritten, so a later scan replaces the earlier
        // thumbnail. If the thumbnail directory does not exist, FileOutputStream throws, and
        // create passes the error to the subscriber as onError.
        FileOutputStream(outputFile).use { fos ->
            fos.write(bitmapdata)
            fos.flush()
        }
        bos.close()
        return outputFile.absolutePath
    }

    /**
     * Emits the same Cursor object once per matching row, positioned at that row. Consumers must
     * read it inside onNext, because use closes it before the next row, and again after
     * onComplete. The id is concatenated straight into the selection string.
     */
    private fun getThumbObservable(id: Int): Observable<Cursor> {
        return Observable.create<Cursor> { subscriber ->
            run {
                if (!subscriber.isDisposed) {
                    val thumbProjection = arrayOf(MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID)

                    val resolver = AppContext.get().contentResolver

                    val cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,//外部存储
                            thumbProjection,//显示的字段
                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id,//查询条件
                            null,//查询参数
                            null)//排序
                    cursor.use {
                        while (cursor.moveToNext()) {
                            subscriber.onNext(it)
                        }
                        subscriber.onComplete()
                    }
                }
            }
        }
    }
}
