/*
 * Renders one MoneyFlow per row: a prefixed order number, the formatted time, the remark, the
 * price, and a status text that is the same for every record.
 */
package com.jalravio.wallpaper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.entity.db.MoneyFlow
import com.jalravio.wallpaper.util.DateUtils

class TransactionRecordAdapter(data: MutableList<MoneyFlow> = mutableListOf())
    : BaseQuickAdapter<MoneyFlow, BaseViewHolder>(R.layout.item_transaction_record, data) {
    override fun convert(helper: BaseViewHolder?, item: MoneyFlow?) {
        // time is treated as seconds and multiplied by 1000 into milliseconds before formatting. A
        // null param prints 订单号：null, and a null time leaves the date text empty.
        helper?.setText(R.id.order_num_tv, "订单号：${item?.param?.orderNumber}")
            ?.setText(R.id.date_tv,item?.time?.let { DateUtils.millis2String(it.toLong()*1000,"yyyy-MM-dd HH:mm") })
            ?.setText(R.id.remark_tv,item?.remark)
            ?.setText(R.id.status_tv,"成功")
            ?.setText(R.id.price_tv,item?.price)

    }

}
