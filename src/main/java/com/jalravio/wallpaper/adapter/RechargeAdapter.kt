/*
 * Binds each StringWithStatus as a recharge option: value fills amount_tv, and status sets the
 * whole row's selected state. Changing which row is selected means updating status and rebinding.
 */
package com.jalravio.wallpaper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.entity.StringWithStatus

class RechargeAdapter(data: MutableList<StringWithStatus> = mutableListOf())
    : BaseQuickAdapter<StringWithStatus, BaseViewHolder>(R.layout.item_recharge, data) {
    override fun convert(helper: BaseViewHolder?, item: StringWithStatus?) {
        helper?.setText(R.id.amount_tv, item?.value)
        // A null item leaves the recycled row's selected state unchanged.
        item?.apply {
            helper?.itemView?.isSelected = status
        }
    }

}
