package com.jalravio.wallpaper.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.adapter.DLPagerAdapter
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.viewmodel.ShowTicketViewModel
import kotlinx.android.synthetic.main.fragment_show_ticket.*

class ShowTicketFragment : BaseCompatFragment() {

    companion object {

        fun newInstance(): ShowTicketFragment {

            val args = Bundle()

            val fragment = ShowTicketFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: ShowTicketViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_show_ticket, container, false)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel = obtainViewModel(ShowTicketViewModel::class.java)

        // A new pager adapter is built on each view creation with the view model's fragments and
        // titles; the adapter is stored on the view model. Its pages are this fragment's children.
        viewModel.adapter = DLPagerAdapter(childFragmentManager, viewModel.fragments, viewModel.titles)
        // The tabs are linked to the pager before the adapter is set; the tab titles then come
        // from the adapter.
        classify_tl.setupWithViewPager(classify_vp)
        classify_vp.adapter = viewModel.adapter
    }
}
