/*
 * Supports editing the user's profile. At construction it loads a city list from a bundled JSON
 * asset. It also creates MediaStore entries for a new JPEG image, sends profile fields to the
 * repository, and uploads an avatar image. Each profile field defaults to null when the caller
 * omits it. A successful avatar upload writes the returned URL into the shared user LiveData in
 * AppContext, so observers of that LiveData see the new avatar. A completed request shows a toast.
 */
package com.jalravio.wallpaper.viewmodel

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.google.gson.reflect.TypeToken
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.entity.City
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.util.GsonUtils
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class ModifyInfoViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    var cities: List<City>? = null
    var imageFilePath: Uri? = null

    init {
        cities = ArrayList()
        var inputStream: InputStream? = null
        try {
            val context = AppContext.get()
            val assets = context.assets
            inputStream = assets.open("pc-code.json")
            // Treats available() as the whole asset length and fills a buffer of that size with a
            // single read.
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val json = String(buffer, charset("UTF-8"))
            // The anonymous TypeToken subclass keeps the generic element type City, so Gson builds
            // a list of City objects rather than untyped maps.
            val type = object : TypeToken<ArrayList<City>>() {

            }.type
            // If the asset cannot be opened or read, the IOException is caught and cities stays
            // the empty list set above.
            cities = GsonUtils.fromJson(json, type)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Also runs when opening or reading throws, so the stream is closed on that path too.
            inputStream?.close()
        }
    }

    /**
     * The display name uses the yyyyMMdd_HHmmss pattern and is built from the same millisecond
     * value stored as DATE_TAKEN. The entry goes into the external images collection when storage
     * is mounted, and into the internal one otherwise. The returned Uri is null when context is
     * null, and it is also kept in imageFilePath.
     */
    fun createImagePathUri(context: Context?): Uri? {
        val status = Environment.getExternalStorageState()
        val timeFormatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
        val time = System.currentTimeMillis()
        val imageName = timeFormatter.format(Date(time))

        val values = ContentValues(3)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
        values.put(MediaStore.Images.Media.DATE_TAKEN, time)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        imageFilePath = if (status == Environment.MEDIA_MOUNTED) {
            context?.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } else {
            context?.contentResolver?.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values)
        }
        return imageFilePath
    }

    /**
     * The avatar argument is sent as the repository's headimage field.
     */
    fun modifyUserInfo(avatar: String? = null, sex: String? = null, birthday: String? = null, province: String? = null, city: String? = null) {
        jwsRepository.modifyUserInfo(headimage = avatar, sex = sex, birthday = birthday, province = province, city = city)
                .subscribeBy(
                        onError = {

                        }, onComplete = {
                    showToast("修改成功")
                }
                )
    }

    /**
     * A null Uri does nothing. onNext copies the current user with the new url; if the LiveData
     * holds null, it stays null.
     */
    fun uploadAvatar(avatar: Uri?) {
        if (avatar != null) {
            jwsRepository.uploadImg(avatar)
                    .subscribeBy(
                            onError = { },
                            onComplete = { showToast("上传成功") },
                            onNext = {
                                val context = AppContext.get()
                                context.userLiveData.value = context.userLiveData.value?.copy(avatar = it.url)
                            }
                    )
        }
    }

}
