/*
 * Binds each City to item_city by showing its name in city_boy_tv; nothing is bound when the
 * holder is null.
 */
package com.jalravio.wallpaper.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.entity.City
import java.util.ArrayList

class CityAdapter @JvmOverloads constructor(data: MutableList<City> = ArrayList()) : BaseQuickAdapter<City, BaseViewHolder>(R.layout.item_city, data) {
    override fun convert(helper: BaseViewHolder?, item: City?) {
        helper?.setText(R.id.city_boy_tv,item?.name)
    }

}
