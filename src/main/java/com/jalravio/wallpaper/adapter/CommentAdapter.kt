/*
 * Builds one styled line per Comment in reply_tv: a fixed name, an icon replacing the space after
 * it, a fixed level label and then the content. The name and label are drawn in the accent colour,
 * and report_tv is exposed to child click listeners.
 */
package com.jalravio.wallpaper.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.entity.db.Comment
import java.util.ArrayList

class CommentAdapter @JvmOverloads constructor(data: MutableList<Comment> = ArrayList())
    : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_comment, data) {
    override fun convert(helper: BaseViewHolder?, item: Comment?) {
        val name = "智障250\t"

        val level = "\tLV3:"
        // The ImageSpan covers only the space after name, replacing it with the VIP icon.
        // With name length 6, the icon spans 6..7.
        val start = name.length + 1
        // With start 7 and level length 5, end is 12. The colour span 0..12 therefore covers the
        // name, the icon and the label but stops before the space and the content.
        val end = start + level.length
        // Missing content becomes an empty string, so the offsets above stay valid even for a null
        // item.
        val text = "$name $level ${item?.content.orEmpty()}"
        val reply = SpannableString(text)
        val drawable = mContext.resources.getDrawable(R.drawable.ic_mine_vip)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        reply.setSpan(ImageSpan(drawable), name.length, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val color = mContext.resources.getColor(R.color.colorAccent)
        reply.setSpan(ForegroundColorSpan(color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        helper?.getView<TextView>(R.id.reply_tv)?.text = reply
        helper?.addOnClickListener(R.id.report_tv)
    }

}
