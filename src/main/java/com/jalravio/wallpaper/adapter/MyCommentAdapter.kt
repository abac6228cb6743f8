/*
 * Inflates item_my_comment for each item of any type. convert sets no views, so every row shows
 * the layout as inflated.
 */
package com.jalravio.wallpaper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.R

class MyCommentAdapter(data: MutableList<Any> = mutableListOf()) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_my_comment, data) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {
    }
}
