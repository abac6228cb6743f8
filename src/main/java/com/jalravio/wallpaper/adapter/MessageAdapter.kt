/*
 * Shows each message's title and content in the title_tv and desc_tv views of an item_message row.
 * A null item or field is passed through to setText.
 */
package com.jalravio.wallpaper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.entity.db.Message

class MessageAdapter(data: MutableList<Message> = mutableListOf()) : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_message, data) {

    override fun convert(helper: BaseViewHolder?, item: Message?) {
        helper?.setText(R.id.title_tv, item?.title)?.setText(R.id.desc_tv, item?.content)
    }
}
