/*
 * Receives one of three results: success with possibly null ThirdInfo, an error message, or a
 * cancel.
 */
package com.jalravio.wallpaper.util

import com.jalravio.wallpaper.entity.ThirdInfo

interface SocialCallback {

    fun socialSuccess(info: ThirdInfo?)

    fun socialError(msg: String?)

    fun socialCancel()
}
