/*
 * Shows short toasts with a custom inflated view instead of the default toast look. Both methods
 * use the application context from AppContext, so they need no Activity, and they place the toast
 * centred at the bottom, 80dp up. showWithIcon uses a layout with an icon slot, and show uses a
 * text-only layout.
 */
package com.jalravio.wallpaper.util

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R

object JWToast {

    fun showWithIcon(msg: String, icon: Int = -1) {
        val application = AppContext.get()
        // The view is inflated with a null parent because a toast has no container; it gets its
        // own window when shown.
        val toastView = LayoutInflater.from(application).inflate(R.layout.layout_toast_with_icon, null)
        val toast = Toast(application)
        val tv = toastView.findViewById<TextView>(R.id.msg_tv)
        tv.text = msg
        // The default value -1 leaves whatever image the layout itself declares for the icon.
        if (icon != -1) {
            toastView.findViewById<ImageView>(R.id.icon_iv).setImageResource(icon)
        }
        toast.setDuration(Toast.LENGTH_SHORT)
        // The 80dp offset is converted to pixels, so the gap above the bottom edge looks the same
        // on every screen density.
        toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0, DensityUtils.dp2px(application, 80f))
        toast.view = toastView
        toast.show()
    }

    fun show(msg: String) {
        val application = AppContext.get()
        val toastView = LayoutInflater.from(application).inflate(R.layout.layout_toast, null)
        val toast = Toast(application)
        val tv = toastView.findViewById<TextView>(R.id.msg_tv)
        tv.text = msg
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, 0, DensityUtils.dp2px(application, 80f))
        toast.view = toastView
        toast.show()
    }

}
