/*
 * Shows the comments for one item, identified by the id argument, under a header row with a
 * swipe-back gesture. The id is pushed into CommentViewModel's id LiveData, and its observer loads
 * the list. A reportId value from the view model opens a bottom dialog listing report choices.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.util.AndroidBug5497Workaround
import com.jalravio.wallpaper.viewmodel.CommentViewModel
import kotlinx.android.synthetic.main.fragment_comment.*

class CommentFragment : BaseCompatFragment() {

    private lateinit var viewModel: CommentViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        AndroidBug5497Workaround.assistActivity(mActivity)
        setSwipeBackEnable(true)
        setupToolBar(arguments?.getString("title"))
        viewModel = obtainViewModel(CommentViewModel::class.java).apply {
            comment_rv.adapter = adapter
            // When the fragment has no arguments this yields null. When only the key is missing,
            // getLong gives 0. The observer below skips a null id.
            id.value = arguments?.getLong("id")
            comment_rv.setHasFixedSize(true)
            // Inflated against comment_rv without attaching, so it takes that parent's layout
            // params before the adapter adds it as a header.
            val headerView = LayoutInflater.from(context)
                .inflate(R.layout.view_comment_header, comment_rv, false)
            adapter.setHeaderView(headerView)
            // The id is set before observing, so the fragment receives it on start and that
            // triggers the first getCommentList.
            id.observe(this@CommentFragment, Observer {
                it?.let {
                    getCommentList(it)
                }
            })
            reportId.observe(this@CommentFragment, Observer {
                it?.let {
                    BottomDialogWithListFragment.Builder
                        .title("举报")
                        .list(list)
                        .onItemClick(object : BottomDialogWithListFragment.ItemClickCallback {
                            override fun onItemClick(dialog: BottomDialogWithListFragment, view: View, position: Int) {
                                // Index 3 opens a separate input dialog. Every click, including
                                // that one, dismisses the list dialog.
                                if (position == 3) {
                                    BottomDialogWithInputFragment.Builder.title("其他").show(fragmentManager)
                                }
                                dialog.hideAndDismiss()
                            }
                        })
                        .show(fragmentManager)
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_comment, container, false)
        return attachToSwipeBack(view)
    }

    companion object {
        /**
         * title defaults to null and is passed unchanged to setupToolBar.
         */
        fun newInstance(id: Long, title: String? = null): CommentFragment {
            val args = Bundle()
            args.putLong("id", id)
            args.putString("title", title)
            val fragment = CommentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
