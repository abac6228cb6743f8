/*
 * Holds the tab setup for the ticket screen: seven child fragments paired by index with seven
 * titles, plus a pager adapter slot that callers fill.
 */
package com.jalravio.wallpaper.viewmodel

import com.jalravio.wallpaper.adapter.DLPagerAdapter
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.ui.fragment.ShowTicketChildFragment

class ShowTicketViewModel(jwsRepository: JWSRepository) : BaseViewModel() {

    /**
     * Seven separate instances, matching the seven titles below one for one by index.
     */
    val fragments: MutableList<BaseCompatFragment> = mutableListOf(
        ShowTicketChildFragment.newInstance(),
        ShowTicketChildFragment.newInstance(),
        ShowTicketChildFragment.newInstance(),
        ShowTicketChildFragment.newInstance(),
        ShowTicketChildFragment.newInstance(),
        ShowTicketChildFragment.newInstance(),
        ShowTicketChildFragment.newInstance()
    )

    val titles: MutableList<String> = mutableListOf("推荐", "动漫", "游戏", "MMD", "视觉", "循环", "名车")

    /**
     * Stays null until it is assigned from outside, because nothing in this class builds it.
     */
    var adapter: DLPagerAdapter? = null

}
