/*
 * Displays the userAgreement text from CommonProblemViewModel, rendered from HTML, on a screen
 * with a fixed toolbar title and a swipe-back gesture.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.CommonProblemViewModel
import kotlinx.android.synthetic.main.fragment_common_problem.*

class CommonProblemFragment : BaseCompatFragment() {

    private lateinit var viewModel: CommonProblemViewModel

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        setupToolBar("用户协议")
        viewModel = obtainViewModel(CommonProblemViewModel::class.java).apply {
            // Each non-null value replaces the whole text. Html.fromHtml turns its markup into
            // styled spans. A null value leaves the previous text in place.
            userAgreement.observe(this@CommonProblemFragment, Observer {
                it?.let {
                    content_tv.text = Html.fromHtml(it)
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_common_problem, container, false)
        return attachToSwipeBack(view)
    }

    companion object {
        /**
         * The arguments bundle is empty, so all of the shown text comes from the view model.
         */
        fun newInstance(): CommonProblemFragment {
            val args = Bundle()
            val fragment = CommonProblemFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
