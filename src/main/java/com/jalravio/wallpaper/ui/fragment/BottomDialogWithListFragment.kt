/*
 * Fills a RecyclerView from a string list in the arguments and forwards row taps with the dialog,
 * the row view and its position. An optional bottom row dismisses the dialog. The Builder packs
 * the title, list and bottom text into the arguments and sets the callback on show.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.adapter.DialogListAdapter

/**
 * Bottom dialog listing strings; a tap on a row goes to the item callback, the bottom row (when
 * given) closes the dialog.
 */
class BottomDialogWithListFragment : DialogFragment() {
    /**
     * Set only by Builder.show; without it, row taps do nothing.
     */
    private var itemClick: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onItemClick(dialog: BottomDialogWithListFragment, view: View, position: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bottom_with_list, container, false)
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.title_tv).text = args.getString("title")
        // A missing list gives an empty adapter, so the dialog shows only the title and the bottom
        // row.
        val adapter = DialogListAdapter(args.getStringArrayList("list") ?: arrayListOf())
        // Tapping a row does not dismiss the dialog; the callback closes it with hideAndDismiss
        // when it should.
        adapter.setOnItemClickListener { _, itemView, position ->
            itemClick?.onItemClick(this, itemView, position)
        }
        view.findViewById<RecyclerView>(R.id.list_rv).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        view.findViewById<TextView>(R.id.bottom_tv).apply {
            text = args.getString("bottom")
            // The bottom row appears only after bottom(text) has been called with non-empty text.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener { hideAndDismiss() }
        }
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
        private var itemClick: ItemClickCallback? = null

        fun title(title: String) = apply {
            // Both the Bundle and the callback are reset, so an earlier chain's list, bottom text
            // or callback never reaches this dialog.
            args = Bundle()
            itemClick = null
            args.putString("title", title)
        }

        fun list(list: ArrayList<String>) = apply { args.putStringArrayList("list", list) }

        fun bottom(text: String) = apply { args.putString("bottom", text) }

        fun onItemClick(callback: ItemClickCallback) = apply { itemClick = callback }

        fun show(fm: FragmentManager?): BottomDialogWithListFragment {
            val dialog = BottomDialogWithListFragment()
            dialog.arguments = args
            dialog.itemClick = itemClick
            fm?.let { dialog.show(it, BottomDialogWithListFragment::class.java.simpleName) }
            return dialog
        }
    }
}
