/*
 * Holds the recharge and expense record tabs as child fragments with titles for a pager adapter,
 * which starts null and is assigned from outside.
 */
package com.jalravio.wallpaper.viewmodel

import com.jalravio.wallpaper.adapter.DLPagerAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.ui.fragment.TransactionRecordChildFragment

class TransactionRecordViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {
    var adapter: DLPagerAdapter?=null
    val fragments= mutableListOf<TransactionRecordChildFragment>(TransactionRecordChildFragment.newInstance(TransactionRecordChildFragment.TYPE_RECHARGE),TransactionRecordChildFragment.newInstance(TransactionRecordChildFragment.TYPE_EXPEND))

    /**
     * Titles are matched to fragments by index, so their order must follow the fragment list.
     */
    val titles = mutableListOf<String>("充值记录","消费记录")

}
