/*
 * Binds Product rows into item_product, showing the cover, comment and download counts and a
 * coloured label chosen by the product's type, and tracks a multi-selection for an edit mode. The
 * type field decides how the stats row is shown. Setting mode rebinds every row so the checkboxes
 * appear or vanish. The selection lives in a position-keyed map that convert reads and that the
 * select, clear and query members update.
 */
package com.jalravio.wallpaper.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.extension.loadProductCover
import com.jalravio.wallpaper.widget.LabelView

class ProductAdapter(
    data: MutableList<Product> = mutableListOf(),
    var type: Int = TYPE_PRODUCT
) : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.item_product,data) {

    companion object {
        const val MODE_EDIT = 1
        const val MODE_NORMAL = 2

        const val TYPE_PRODUCT = 1
        const val TYPE_LOCAL = 2
    }

    /**
     * Assigning any value, even the current one, rebinds every row, because convert sets checkbox
     * visibility from it.
     */
    var mode: Int = MODE_NORMAL
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Keys are adapter positions, not product ids, so a selection stays with its position if data
     * is inserted or removed. Deselecting removes the key instead of storing false, so every
     * stored value is true and the map size equals the selected count.
     */
    private val selectedItems = HashMap<Int, Boolean>()

    override fun convert(helper: BaseViewHolder?, item: Product?) {
        helper?.apply {
            val position = adapterPosition
            // setGone's flag means visible, so the checkbox shows only in MODE_EDIT. A position
            // missing from the map binds unchecked.
            setChecked(
                R.id.item_check,
                if (selectedItems.containsKey(position)) selectedItems.getValue(position) else false
            )?.setGone(R.id.item_check, mode == MODE_EDIT)?.setText(R.id.comment_tv, item?.commentCount)
                ?.setText(R.id.download_tv, item?.downloadCount)
        }

        // In product lists the stats row is hidden unless the item is coming soon; local lists always
        // show it.
        if ((type == TYPE_PRODUCT) && (item == null || item.type != Product.TYPE_SOON)) {
            helper?.setGone(R.id.product_data_ll, true)
        }else if ((type == TYPE_LOCAL) || item != null && item.type == Product.TYPE_SOON) {
            helper?.setGone(R.id.product_data_ll, false)
        }

        if (item?.thumb.isNullOrEmpty()) {
            helper?.getView<ImageView>(R.id.thumb_iv)?.loadProductCover("")
        } else {
            helper?.getView<ImageView>(R.id.thumb_iv)?.loadProductCover(item?.thumb)
        }

        // Any other type leaves the label as the recycled view last set it.
        when (item?.type) {
            Product.TYPE_VIP -> {
                helper?.getView<LabelView>(R.id.label)?.apply {
                    bgColor = mContext.resources.getColor(R.color.colorRed)
                    setText("VIP")
                    setTextColor(mContext.resources.getColor(R.color.colorWhite))
                }
            }
            Product.TYPE_LOCAL -> {
                helper?.getView<LabelView>(R.id.label)?.apply {
                    bgColor = mContext.resources.getColor(R.color.colorRed)
                    setText("本地")
                    setTextColor(mContext.resources.getColor(R.color.colorWhite))
                }
            }
            Product.TYPE_SOON -> {
                helper?.getView<LabelView>(R.id.label)?.apply {
                    bgColor = mContext.resources.getColor(R.color.colorPrimary)
                    setText("即将上线")
                    setTextColor(mContext.resources.getColor(R.color.color28))
                }

            }
            Product.TYPE_JIBI -> {
                helper?.getView<LabelView>(R.id.label)?.apply {
                    bgColor = mContext.resources.getColor(R.color.colorRed)
                    // The price is truncated through Double to Int, so 12.8 shows as 12唧币. A null
                    // price renders as null唧币.
                    setText("${item?.price?.toDouble()?.toInt()}唧币")
                    setTextColor(mContext.resources.getColor(R.color.colorWhite))
                }
            }
            Product.TYPE_FREE -> {
                helper?.getView<LabelView>(R.id.label)?.apply {
                    bgColor = mContext.resources.getColor(R.color.colorRed)
                    setText("免费")
                    setTextColor(mContext.resources.getColor(R.color.colorWhite))
                }
            }
        }
    }

    /**
     * False for a position never selected or deselected.
     */
    fun isSelected(position: Int): Boolean? = selectedItems[position] ?: false

    fun switchSelectedState(position: Int) {
        if (selectedItems.containsKey(position) && selectedItems[position] == true) {
            selectedItems.remove(position)
        } else {
            selectedItems[position] = true
        }
        // Only this row rebinds, and its checkbox re-reads the map.
        notifyItemChanged(position)
    }

    /**
     * 取消所有选中的状态
     * */
    fun clearSelectedState() {
        // The keys are copied before clearing so the rows that were selected can still be rebound
        // as unchecked.
        val keys = selectedItems.keys.toList()
        selectedItems.clear()
        keys.forEach { key ->
            notifyItemChanged(key)
        }
    }

    /**
     * 选中所有条目
     * */
    fun selectAllItems() {
        clearSelectedState()
        // Marks positions 0 through itemCount - 1, then rebinds everything at once.
        for (i in 0 until itemCount) {
            selectedItems[i] = true
        }
        notifyDataSetChanged()
    }

    val selectedItemCount
        get() = selectedItems.size

    val selectIds: String
        get() {
            val ids = StringBuffer()
            // The ids come in HashMap order, not position order, so positions 0 and 2 holding ids
            // 7 and 9 may yield 7,9 or 9,7. The trailing comma is then dropped, and with no
            // selection the result is empty.
            selectedItems.forEach { (key, _) ->
                ids.append(data[key].id).append(",")
            }
            if (ids.isNotBlank()) {
                ids.deleteCharAt(ids.length -1)
            }

            return ids.toString()
        }

    val selectedIndices: MutableList<Int>
        get() {
            // Returns a fresh copy of the selected positions in map order, so callers can sort or
            // change it without touching the selection.
            return selectedItems.keys.toMutableList()
        }

}
