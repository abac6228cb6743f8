/*
 * Builds a swipe-back screen with a titled toolbar and sends the opinion text and email to the
 * view model on commit. It leaves the screen when the view model reports success.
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
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.viewmodel.FeedBackViewModel
import kotlinx.android.synthetic.main.fragment_feed_back.*

/**
 * Sends the user's opinion with a contact email; the view model checks both before sending.
 */
class FeedBackFragment : BaseCompatFragment() {

    private lateinit var viewModel: FeedBackViewModel

    companion object {
        fun newInstance(): FeedBackFragment {
            val args = Bundle()
            val fragment = FeedBackFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_feed_back, container, false)
        return attachToSwipeBack(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        setupToolBar("意见反馈")
        viewModel = obtainViewModel(FeedBackViewModel::class.java)
        // The text is read at click time, so any edits made up to the tap are sent.
        commit_tv.setOnClickListener {
            viewModel.feedback(content_et.text.toString(), email_cet.text.toString())
        }
        viewModel.feedback.observe(this, Observer {
            // Null or false keeps the screen open, so the user can correct the input and send
            // again.
            if (it == true) {
                // The keyboard is hidden before the toast and pop, while the edit field is still
                // on screen.
                hideSoftInput()
                showToast("提交成功")
                pop()
            }
        })
    }
}
