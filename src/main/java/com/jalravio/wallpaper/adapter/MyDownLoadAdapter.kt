/*
 * The caller supplies the row layout id. Items of any type are accepted, and convert binds nothing
 * to the row.
 */
package com.jalravio.wallpaper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyDownLoadAdapter(layoutId: Int, data: MutableList<Any> = mutableListOf()) : BaseQuickAdapter<Any, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: Any?) {
    }
}
