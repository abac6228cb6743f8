/*
 * Shows the comment list held by CommentChildViewModel in an embedded fragment that has neither a
 * toolbar nor a swipe-back wrapper, and spaces the rows with an item decoration.
 */
package com.jalravio.wallpaper.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.util.DensityUtils
import com.jalravio.wallpaper.viewmodel.CommentChildViewModel
import kotlinx.android.synthetic.main.fragment_comment_child.*

class CommentChildFragment : BaseCompatFragment() {
    private lateinit var viewModel: CommentChildViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel = obtainViewModel(CommentChildViewModel::class.java).apply {
            comment_rv.adapter = adapter
            comment_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                // Sets only the bottom offset, which puts a 5 dp gap under every item. If the
                // fragment has no context at layout time, the gap falls back to 0. The parameters
                // are nullable to match the overridden signature.
                override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                    outRect?.set(0, 0, 0, context?.let { DensityUtils.dp2px(it, 5f) } ?: 0)
                }
            })
        }
    }

    // Returned without attachToSwipeBack, unlike the other fragments here, so it gets no
    // swipe-back wrapper.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_comment_child, container, false)
    }

    companion object {
        fun newInstance(): CommentChildFragment {
            val args = Bundle()
            val fragment = CommentChildFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
