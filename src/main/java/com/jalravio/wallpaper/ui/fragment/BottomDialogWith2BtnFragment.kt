/*
 * Reads the title, content, button labels and flags from the arguments the Builder packs, and
 * keeps the button callbacks in fields. In onStart it applies outside-touch cancelling and bottom
 * placement. The file also defines placeAtBottom, which the other bottom dialogs share.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalravio.wallpaper.R

/**
 * Bottom dialog with a title, an optional content line and one or two buttons. A button without a
 * callback just closes the dialog; a callback closes it itself with [hideAndDismiss].
 */
class BottomDialogWith2BtnFragment : DialogFragment() {
    /**
     * Set only by Builder.show. A dialog created any other way has no callbacks, so its buttons
     * just dismiss it.
     */
    private var positive: SingleButtonCallback? = null
    private var negative: SingleButtonCallback? = null

    interface SingleButtonCallback {
        fun onClick(dialog: BottomDialogWith2BtnFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bottom_with_2_btn, container, false)
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.title_tv).text = args.getString("title")
        view.findViewById<TextView>(R.id.content_tv).apply {
            text = args.getString("content")
            // A null or empty content hides the line, so no blank row remains.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.positive_tv).apply {
            text = args.getString("positive") ?: "确定"
            // onClick returns Unit, which is not null, so the Elvis branch runs only when no
            // callback is set. With a callback, the dialog stays open until the callback dismisses
            // it.
            setOnClickListener { positive?.onClick(this@BottomDialogWith2BtnFragment) ?: hideAndDismiss() }
        }
        view.findViewById<TextView>(R.id.negative_tv).apply {
            text = args.getString("negative") ?: "取消"
            // An absent oneBtn reads as false, so both buttons show unless oneBtn(true) was
            // called.
            visibility = if (args.getBoolean("oneBtn")) View.GONE else View.VISIBLE
            setOnClickListener { negative?.onClick(this@BottomDialogWith2BtnFragment) ?: hideAndDismiss() }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // A missing key and missing arguments both give true, so by default the dialog cancels on
        // a tap outside it.
        dialog?.setCanceledOnTouchOutside(arguments?.getBoolean("cancelOutSide", true) ?: true)
        placeAtBottom()
    }

    fun hideAndDismiss() = dismissAllowingStateLoss()

    /** Every chain starts with [title], which starts a new dialog. */
    object Builder {
        private var args = Bundle()
        private var positive: SingleButtonCallback? = null
        private var negative: SingleButtonCallback? = null

        fun title(title: String) = apply {
            // A fresh Bundle and cleared callbacks keep values from the previous chain out of this
            // dialog. Setters called before title are lost.
            args = Bundle()
            positive = null
            negative = null
            args.putString("title", title)
        }

        fun content(content: String) = apply { args.putString("content", content) }

        fun positiveText(text: String) = apply { args.putString("positive", text) }

        fun negativeText(text: String) = apply { args.putString("negative", text) }

        fun onPositive(callback: SingleButtonCallback?) = apply { positive = callback }

        fun onNegative(callback: SingleButtonCallback?) = apply { negative = callback }

        fun cancelOutSide(cancel: Boolean) = apply { args.putBoolean("cancelOutSide", cancel) }

        fun oneBtn(one: Boolean) = apply { args.putBoolean("oneBtn", one) }

        fun show(fm: FragmentManager?): BottomDialogWith2BtnFragment {
            val dialog = BottomDialogWith2BtnFragment()
            dialog.arguments = args
            dialog.positive = positive
            dialog.negative = negative
            fm?.let { dialog.show(it, BottomDialogWith2BtnFragment::class.java.simpleName) }
            return dialog
        }
    }
}

/** Shows a dialog's window full width at the bottom of the screen (the bottom dialogs call it in onStart). */
internal fun DialogFragment.placeAtBottom() {
    dialog?.window?.apply {
        // Called after super.onStart, when the window exists. With no dialog or no window, nothing
        // happens.
        setGravity(Gravity.BOTTOM)
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
