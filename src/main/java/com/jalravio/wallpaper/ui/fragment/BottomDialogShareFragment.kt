/*
 * Inflates the share layout and wires five rows to the callback with their target number and the
 * cancel row to dismissal. onStart pins the window to the bottom. Tapping a row does not close the
 * dialog; the callback receives the dialog so it can close it.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R

/**
 * Bottom share dialog. The share callback gets the target: 1 QQ friend, 2 WeChat session,
 * 3 WeChat moments, 4 Weibo, 5 QZone.
 */
class BottomDialogShareFragment : DialogFragment() {
    private var shareCallback: ShareCallback? = null

    interface ShareCallback {
        fun share(dialog: BottomDialogShareFragment, type: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_share, container, false)
        listOf(R.id.qq_tv to 1, R.id.wechat_tv to 2, R.id.moments_tv to 3, R.id.weibo_tv to 4, R.id.qzone_tv to 5)
                .forEach { (id, type) ->
                    view.findViewById<View>(id).setOnClickListener { shareCallback?.share(this, type) }
                }
        view.findViewById<View>(R.id.cancel_tv).setOnClickListener { hideAndDismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        placeAtBottom()
    }

    /**
     * dismissAllowingStateLoss does not throw when called after the host has saved its state.
     */
    fun hideAndDismiss() = dismissAllowingStateLoss()

    /** Every chain starts with [onShare], which starts a new dialog. */
    object Builder {
        private var shareCallback: ShareCallback? = null

        fun onShare(callback: ShareCallback) = apply { shareCallback = callback }

        // The callback is set on the new dialog. With a null manager the dialog is returned
        // without being shown. The object keeps the callback between chains until onShare replaces
        // it.
        fun show(fm: FragmentManager?): BottomDialogShareFragment {
            val dialog = BottomDialogShareFragment()
            dialog.shareCallback = shareCallback
            fm?.let { dialog.show(it, BottomDialogShareFragment::class.java.simpleName) }
            return dialog
        }
    }
}
