/*
 * Shows a pull-to-refresh list driven by VotedShowTicketsViewModel. initViews passes the
 * swipe-refresh layout's gestures to the view model through setRefreshListener and shows the view
 * model's adapter in the recycler view, so loading and list data stay in the view model.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setRefreshListener
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.VotedShowTicketsViewModel

import kotlinx.android.synthetic.main.fragment_voted_show_tickets.*

class VotedShowTicketsFragment : BaseCompatFragment() {

    private lateinit var viewModel: VotedShowTicketsViewModel

    override fun initViews(savedInstanceState: Bundle?) {

        setSwipeBackEnable(true)
        setupToolBar(title = "我投过的秀票")

        viewModel = obtainViewModel(VotedShowTicketsViewModel::class.java)

        // Must run after viewModel is assigned, because reading a lateinit property before
        // assignment throws.
        refresh_srl.setRefreshListener(viewModel)

        show_tickets_rv.adapter = viewModel.adapter


    }

    companion object {
        fun newInstance(): VotedShowTicketsFragment {
            val fragment = VotedShowTicketsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    // The synthetic refresh_srl and show_tickets_rv lookups in initViews resolve against the view
    // returned here.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_voted_show_tickets, container, false)
        return attachToSwipeBack(view)
    }


}
