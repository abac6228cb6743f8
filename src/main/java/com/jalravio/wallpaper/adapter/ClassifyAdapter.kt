/*
 * Binds each Classify to item_classification, setting its title and subtitle, then loading the
 * cover with a loader chosen by type.
 */
package com.jalravio.wallpaper.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.entity.db.Classify
import com.jalravio.wallpaper.extension.loadBannerCover
import com.jalravio.wallpaper.extension.loadClassifyCover
import java.util.ArrayList

class ClassifyAdapter @JvmOverloads
constructor(data: MutableList<Classify> = ArrayList()) :
        BaseQuickAdapter<Classify, BaseViewHolder>(R.layout.item_classification, data) {

    override fun convert(helper: BaseViewHolder, item: Classify?) {
        val img = helper.setText(R.id.title_tv, item?.title)
                .setText(R.id.sub_title_tv, item?.subTitle)
                .getView<ImageView>(R.id.img_iv)
        // Only type "1" uses the banner loader; any other type, or a null item, uses the classify
        // loader with a possibly null cover.
        if (item?.type == "1") {
            img.loadBannerCover(item.cover)
        } else {
            img.loadClassifyCover(item?.cover)
        }
    }
}
