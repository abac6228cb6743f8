/*
 * Lists one kind of transaction record, chosen by the type argument, in a RecyclerView with
 * pull-to-refresh and load-more. TransactionRecordChildViewModel owns both the adapter and the
 * refresh LiveData. It also acts as the listener for the swipe layout and for load-more, so the
 * fragment only mirrors the refresh value onto the spinner. initViews starts a first load before
 * any user gesture.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setRefreshListener
import com.jalravio.wallpaper.util.DensityUtils
import com.jalravio.wallpaper.viewmodel.TransactionRecordChildViewModel
import kotlinx.android.synthetic.main.fragment_transaction_record_child.*

class TransactionRecordChildFragment : BaseCompatFragment() {
    private lateinit var viewModel: TransactionRecordChildViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transaction_record_child, container, false)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel = obtainViewModel(TransactionRecordChildViewModel::class.java).also { viewModel ->
            viewModel.type = arguments?.getInt("type")
            // start loading first, then show the refresh indicator
            viewModel.refresh.value = true.also { viewModel.onRefresh() }
            refresh_srl.setRefreshListener(viewModel)
            transaction_record_rv.adapter = viewModel.adapter
            viewModel.adapter.setOnLoadMoreListener(viewModel, transaction_record_rv)
            viewModel.refresh.observe(this, Observer { refresh ->
                refresh_srl.isRefreshing = refresh ?: return@Observer
            })
            transaction_record_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect?,
                    view: View?,
                    parent: RecyclerView?,
                    state: RecyclerView.State?
                ) {
                    // Adds a bottom gap of 2dp, converted to pixels, under every item, and no gap
                    // while the fragment has no context.
                    outRect?.set(
                        0,
                        0,
                        0,
                        context?.let { DensityUtils.dp2px(it, 2f) } ?: 0)
                }
            })
        }
    }


    companion object {
        const val TYPE_RECHARGE = 1
        const val TYPE_EXPEND = 0
        /**
         * With no argument, the list shows recharge records.
         */
        fun newInstance(type: Int = TYPE_RECHARGE) =
            TransactionRecordChildFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
    }
}
