/*
 * Declares a view model that takes the repository and implements AdvancedWebView.Listener, so it
 * can be registered for page start, finish, error, download and external-link events. Each
 * callback body is empty and touches no state.
 */
package com.jalravio.wallpaper.viewmodel

import android.graphics.Bitmap

import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository

import im.delight.android.webview.AdvancedWebView

class WebViewViewModel(val jwsRepository: JWSRepository) : BaseViewModel(), AdvancedWebView.Listener {
    override fun onPageFinished(url: String?) {

    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
    }

    override fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?) {
    }

    override fun onExternalPageRequest(url: String?) {

    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {

    }
}
