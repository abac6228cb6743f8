/*
 * Lists VIP plans as a name followed by a balance in 唧币, with an action button whose text depends
 * on whether the current user is already a VIP.
 */
package com.jalravio.wallpaper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.entity.db.VIP

class VIPAdapter(data: MutableList<VIP> = mutableListOf())
    : BaseQuickAdapter<VIP,BaseViewHolder>(R.layout.item_vip, data) {
    override fun convert(helper: BaseViewHolder?, item: VIP?) {
        // The button reads 续费 only when the live user's vip field is "1", and 开通 otherwise.
        // action_tv is registered for the adapter's item-child click callback.
        helper?.setText(R.id.remark_tv,"${item?.name}${item?.balance}唧币")
            ?.setText(R.id.action_tv,
                if (AppContext.get().userLiveData.value?.vip == "1"){
                    "续费"
                }else{
                    "开通"
                }
            )?.addOnClickListener(R.id.action_tv)
    }

}
