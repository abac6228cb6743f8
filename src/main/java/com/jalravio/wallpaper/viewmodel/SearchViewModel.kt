/*
 * Backs a search screen: on creation it loads saved history and hot tags from the repository into
 * LiveData, and addHistory stores a non-blank query, reloads the history and publishes the query
 * as keyword. clearSearchHistory empties the store and then reloads.
 */
package com.jalravio.wallpaper.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.extension.showToast
import com.jalravio.wallpaper.net.persitence.JWSRepository
import io.reactivex.rxkotlin.subscribeBy

class SearchViewModel constructor(val jwsRepository: JWSRepository) : BaseViewModel() {

    val historyTags by lazy { MutableLiveData<List<String>>() }
    val hotTags by lazy { MutableLiveData<List<String>>() }
    val keyword by lazy { MutableLiveData<String>() }
    val hot = mutableListOf<String>()

    init {
        getSearchHistory()
        getHotTag()
    }

    fun getHotTag() {
        // hot is cleared on each subscribe, so a repeated call rebuilds the list; hotTags is set
        // only on completion, so an error leaves it unchanged.
        jwsRepository.getHotConfig("1").doOnSubscribe {
            hot.clear()
        }.subscribeBy(
                onNext = {
                    it.forEach {
                        // Null items and null names are skipped.
                        it?.name?.let {
                            hot.add(it)
                        }
                    }
                },
                onError = {

                },
                onComplete = {
                    hotTags.value = hot
                }
        )
    }

    private fun getSearchHistory() {
        jwsRepository.getSearchHistory().subscribeBy(
                onNext = { historyTags.value = it },
                onError = {}
        )
    }

    fun addHistory(str: String) {
        when {
            // Blank means empty or whitespace only; nothing is stored and keyword is not set.
            str.isBlank() -> showToast("搜索内容不能为空")
            else -> {
                jwsRepository.addSearchHistory(str)
                getSearchHistory()
                keyword.value = str
            }
        }
    }

    fun clearSearchHistory() {
        jwsRepository.clearSearchHistory()
        getSearchHistory()
    }

}
