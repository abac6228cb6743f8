/*
 * Keeps a two-tab pager's state: two separate comment child fragments matched by index to two
 * titles, plus a pager adapter that starts null.
 */
package com.jalravio.wallpaper.viewmodel

import com.jalravio.wallpaper.adapter.DLPagerAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.ui.fragment.CommentChildFragment

class MyCommentViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    val fragments = mutableListOf(CommentChildFragment.newInstance(), CommentChildFragment.newInstance())
    val titles = mutableListOf("我评论的", "回复我的")
    var adapter: DLPagerAdapter? = null
}
