/*
 * Shows a list whose adapter is created and held by ShowTicketChildViewModel. The fragment only
 * inflates its layout and attaches that adapter to show_tickets_rv.
 */
package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.viewmodel.ShowTicketChildViewModel
import kotlinx.android.synthetic.main.fragment_show_ticket_child.*

class ShowTicketChildFragment : BaseCompatFragment() {

    companion object {

        fun newInstance(): ShowTicketChildFragment {

            // No arguments are set, so the bundle stays empty.
            val args = Bundle()

            val fragment = ShowTicketChildFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: ShowTicketChildViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_show_ticket_child, container, false)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel = obtainViewModel(ShowTicketChildViewModel::class.java)
        // The adapter belongs to the view model, not the view, so the same adapter is attached
        // each time initViews runs on the same model.
        show_tickets_rv.adapter = viewModel.adapter
    }
}
