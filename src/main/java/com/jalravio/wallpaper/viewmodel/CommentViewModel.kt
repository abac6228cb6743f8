package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.adapter.CommentAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

class CommentViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

    val adapter = CommentAdapter().apply {
        setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.report_tv -> {
                    // Publishes the tapped comment's id so an observer can open the
                    // report flow; position indexes the adapter's current data, replaced wholesale
                    // on each list load.
                    reportId.value=data[position].id.toString()
                }
            }

        }
    }

    val reportId = MutableLiveData<String>()

    /**
     * Report reasons offered to the user, in display order.
     */
    val list = arrayListOf("淫秽色情", "营销广告", "恶意攻击谩骂", "其他")

    val id: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }

    fun getCommentList(id: Long) {
        // Each emission replaces the whole list; errors are swallowed, so a failed load leaves the
        // previous data shown.
        jwsRepository.getCommentList(id).subscribeBy(
            onNext = {
                adapter.setNewData(it)
            },
            onComplete = { },
            onError = { }
        )
    }
}
