/*
 * Hosts a web page in a swipe-back fragment. newInstance packs the url and title into the
 * arguments, and initViews reads them back to set the toolbar and start loading. The lifecycle
 * overrides pass resume, pause, destroy and activity results on to web_view. Back is consumed
 * while the page has history.
 */
package com.jalravio.wallpaper.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.WebViewViewModel
import kotlinx.android.synthetic.main.fragment_web_view.*

/**
 * Shows a web page under the toolbar with the given title; Back goes back in the page history
 * first.
 */
class WebViewFragment : BaseCompatFragment() {

    // Set in initViews and handed to web_view as its listener.
    private lateinit var viewModel: WebViewViewModel

    companion object {
        /**
         * Both values may be null. A null title gives an empty toolbar title, and a null url loads
         * nothing.
         */
        fun newInstance(url: String?, title: String? = null): WebViewFragment {
            val args = Bundle()
            args.putString("url", url)
            args.putString("title", title)
            val fragment = WebViewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_web_view, container, false)
        return attachToSwipeBack(view)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        setupToolBar(arguments?.getString("title") ?: "")
        viewModel = obtainViewModel(WebViewViewModel::class.java)
        web_view.setListener(mActivity, viewModel)
        arguments?.getString("url")?.let { web_view.loadUrl(it) }
    }

    override fun onResume() {
        super.onResume()
        web_view?.onResume()
    }

    override fun onPause() {
        // Uses null-safe calls, so forwarding is skipped when the synthetic view lookup finds no
        // web_view. Pausing the page comes before the fragment's own pause.
        web_view?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        web_view?.onDestroy()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        web_view?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressedSupport(): Boolean {
        // Returns true to consume Back only after stepping back a page. Otherwise the base class
        // decides.
        if (web_view?.canGoBack() == true) {
            web_view.goBack()
            return true
        }
        return super.onBackPressedSupport()
    }
}
