/*
 * Holds a media player and an asset file descriptor, both null until assigned from outside.
 */
package com.jalravio.wallpaper.viewmodel

import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository

class VideoGuideViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {
    var player: MediaPlayer? = null
    var assetFileDescriptor: AssetFileDescriptor? = null
}
