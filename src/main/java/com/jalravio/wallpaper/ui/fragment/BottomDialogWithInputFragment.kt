/*
 * Shows a title from the arguments and two buttons that both dismiss with
 * dismissAllowingStateLoss; onStart places the window at the bottom. The Builder only sets the
 * title and shows the dialog.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalravio.wallpaper.R

/**
 * Bottom dialog with a title and a free-text input; both buttons close it.
 */
class BottomDialogWithInputFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bottom_with_input, container, false)
        // With no arguments the title is null and shows as empty text.
        view.findViewById<TextView>(R.id.title_tv).text = arguments?.getString("title")
        view.findViewById<View>(R.id.positive_tv).setOnClickListener { hideAndDismiss() }
        view.findViewById<View>(R.id.negative_tv).setOnClickListener { hideAndDismiss() }
        return view
    }

    override fun onStart() {
        super.onStart()
        placeAtBottom()
    }

    fun hideAndDismiss() = dismissAllowingStateLoss()

    /** Every chain starts with [title], which starts a new dialog. */
    object Builder {
        private var args = Bundle()

        fun title(title: String) = apply {
            // A new Bundle for each chain, so a title from an earlier dialog never carries over.
            args = Bundle()
            args.putString("title", title)
        }

        fun show(fm: FragmentManager?): BottomDialogWithInputFragment {
            // With a null manager the dialog is created and returned but not shown.
            val dialog = BottomDialogWithInputFragment()
            dialog.arguments = args
            fm?.let { dialog.show(it, BottomDialogWithInputFragment::class.java.simpleName) }
            return dialog
        }
    }
}
