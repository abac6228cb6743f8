/*
 * Shows the message notification list, with MessageViewModel owning the adapter, load-more
 * handling and a refresh LiveData. initViews starts the first load, binds the adapter to the
 * RecyclerView, mirrors refresh into the SwipeRefreshLayout spinner and makes the view model the
 * layout's refresh listener.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setRefreshListener
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.util.DensityUtils
import com.jalravio.wallpaper.viewmodel.MessageViewModel

class MessageFragment : BaseCompatFragment() {

    private lateinit var viewModel: MessageViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        setupToolBar("消息通知")

        viewModel = obtainViewModel(MessageViewModel::class.java).apply {
            // The also block runs first, so the view model's onRefresh() fires before refresh
            // becomes true.
            refresh.value = true.also { onRefresh() }
            requireView().findViewById<RecyclerView>(R.id.message_rv).adapter = adapter
            // Inside apply, this is the view model, so it receives the list's load-more callbacks.
            adapter.setOnLoadMoreListener(
                    this,
                    requireView().findViewById(R.id.message_rv)
            )
            // A null refresh value is ignored; otherwise the spinner follows it.
            refresh.observe(this@MessageFragment, Observer {
                it?.let {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_srl).isRefreshing = it
                }
            })
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_srl).setRefreshListener(viewModel)

        requireView().findViewById<RecyclerView>(R.id.message_rv).addItemDecoration(object : RecyclerView.ItemDecoration()   {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                // Adds 5dp below each item; with no attached context the offset falls back to 0.
                outRect?.set(0, 0, 0, context?.let { DensityUtils.dp2px(it, 5f) } ?: 0)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return attachToSwipeBack(inflater.inflate(R.layout.fragment_message, container, false))
    }

    companion object {

        fun newInstance(): MessageFragment {
            val args = Bundle()

            val fragment = MessageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
