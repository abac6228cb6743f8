/*
 * Shows each string of the list as the text of item_tv in the item_dialog_list row, one row per
 * string.
 */
package com.jalravio.wallpaper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.R

class DialogListAdapter(data: MutableList<String> = mutableListOf()) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_list, data) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.item_tv, item)
    }
}
