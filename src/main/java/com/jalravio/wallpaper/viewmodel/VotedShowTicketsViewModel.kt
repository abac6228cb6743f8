/*
 * Backs a voted show tickets list. It exposes a ShowTicketAdapter and is set up so it can serve as
 * the pull-to-refresh and load-more listener. The adapter is filled when the view model is
 * constructed.
 */
package com.jalravio.wallpaper.viewmodel

import android.support.v4.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalravio.wallpaper.adapter.ShowTicketAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository

class VotedShowTicketsViewModel(val jwsRepository: JWSRepository) : BaseViewModel(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {

    }

    override fun onRefresh() {

    }

    /**
     * This is declared above the init block, so it is already assigned when init runs.
     */
    val adapter = ShowTicketAdapter()

    init {
        // Fill the list with placeholder items
        for (i in 0..20) {
            // The range 0..20 is inclusive, so 21 bare Any objects are added.
            adapter.addData(Any())
        }
    }
}
