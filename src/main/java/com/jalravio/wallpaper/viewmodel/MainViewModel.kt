/*
 * Holds the main tab fragments and rebuilds the locally stored video products. getLocalVideo
 * deletes every Product whose local field equals "1". It then streams videos from
 * LocalVideosProvider on the io scheduler and puts each one into the same box.
 */
package com.jalravio.wallpaper.viewmodel

import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.base.BaseMainFragment
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.entity.db.Product_
import com.jalravio.wallpaper.net.persitence.JWSRepository
import com.jalravio.wallpaper.ui.fragment.ChoiceFragment
import com.jalravio.wallpaper.ui.fragment.ClassificationFragment
import com.jalravio.wallpaper.ui.fragment.MineParentFragment
import com.jalravio.wallpaper.util.LocalVideosProvider
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class MainViewModel(jwsRepository: JWSRepository) : BaseViewModel() {

    /**
     * The fragments are created once, when the view model is constructed, and the same instances
     * are kept for its lifetime.
     */
    val fragments = arrayOf<BaseMainFragment>(ChoiceFragment.newInstance(), ClassificationFragment.newInstance(), MineParentFragment.newInstance())

    /**
     * 获取本地视频
     * 数据库没有以后再加载
     */
    fun getLocalVideo() {
        // This delete runs synchronously on the calling thread before the subscription starts, so
        // it finishes before any put.
        AppContext.get().productBox.query().equal(Product_.local, "1").build().remove()

        LocalVideosProvider().getVideoObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeBy (
                        onNext = { AppContext.get().productBox.put(it)},
                        onError = {it.printStackTrace()}
                )


    }
}
