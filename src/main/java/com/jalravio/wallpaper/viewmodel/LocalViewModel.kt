/*
 * Lists products stored on the device: getLocalVideo queries the product box for entries whose
 * local field equals "1" and adds each one to the adapter on the main thread. Loading is cleared
 * when the stream ends or fails. positive holds the edit button's label and is given its starting
 * text in init.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.adapter.ProductAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.entity.db.Product_
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.toFlowable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class LocalViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    val adapter = ProductAdapter(type = ProductAdapter.TYPE_LOCAL)

    /**
     * 编辑按钮文字
     */
    val positive = MutableLiveData<String>()

    val products = MutableLiveData<List<Product>>()


    /**
     *  加载中状态
     */
    val loading by lazy {
        MutableLiveData<Boolean>()
    }

    init {
        positive.value = "编辑"
    }

    fun getLocalVideo() {
        // The query and find() run on the calling thread before subscribeOn takes effect, so the
        // io scheduler only handles emitting the list that is already loaded.
        val localProducts = AppContext.get().productBox.query().equal(Product_.local, "1").build().find()
        localProducts.toFlowable().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { product ->
                    adapter.addData(product)
                },
                onComplete = {
                    loading.value = false
                }, onError = {
                    it.printStackTrace()
                    showToast("扫描本地视频出错，请联系管理员")
                    loading.value = false
                })

    }
}
