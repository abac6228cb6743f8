/*
 * Hosts a progress bar whose completion listener dismisses the dialog. Progress set before the
 * view exists is stored in a field and applied once onViewCreated runs.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.widget.DownloadProgressBar

/**
 * Download progress dialog: shows the percent on a [DownloadProgressBar] and closes itself when
 * the bar reaches 100.
 */
class DownLoadDialogFragment : DialogFragment() {
    private var progress = 0

    companion object {
        fun newInstance() = DownLoadDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_download, container, false)
        view.findViewById<DownloadProgressBar>(R.id.download_pb).completeListener =
                object : DownloadProgressBar.OnCompleteListener {
                    override fun onComplete() = hideAndDismiss()
                }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a value above zero is replayed, so a dialog shown before any progress starts from
        // the bar's own initial state.
        if (progress > 0) setProgress(progress)
    }

    fun show(fm: FragmentManager?) {
        // With a null manager, nothing is shown.
        fm?.let { show(it, DownLoadDialogFragment::class.java.simpleName) }
    }

    /** The percent is kept until the view exists. */
    fun setProgress(percent: Int) {
        progress = percent
        view?.findViewById<DownloadProgressBar>(R.id.download_pb)?.setProgress(percent)
    }

    fun hideAndDismiss() {
        // The isAdded check makes calls before show or after dismissal do nothing. This lets both
        // the bar reaching 100 and an outside caller invoke it.
        if (isAdded) dismissAllowingStateLoss()
    }
}
