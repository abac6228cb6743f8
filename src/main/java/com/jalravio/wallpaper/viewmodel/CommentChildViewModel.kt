/*
 * Backs a comment list whose adapter is filled at construction with 21 plain Any objects, since
 * 0..20 is inclusive, and no repository call is made.
 */
package com.jalravio.wallpaper.viewmodel

import com.jalravio.wallpaper.adapter.MyCommentAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository

class CommentChildViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {
    val adapter = MyCommentAdapter()

    init {
        for (i in 0..20) {
            adapter.addData(Any())
        }
    }
}
