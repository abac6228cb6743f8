/*
 * Inflates item_show_ticket once for each element of an untyped list. convert binds nothing, so
 * every row shows the layout as inflated.
 */
package com.jalravio.wallpaper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.R

class ShowTicketAdapter(data: MutableList<Any> = mutableListOf()) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_show_ticket, data) {
    override fun convert(helper: BaseViewHolder?, item: Any?) {

    }

}
