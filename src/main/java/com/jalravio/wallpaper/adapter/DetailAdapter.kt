/*
 * Binds one product per page of the detail list. Each row shows summed like, favourite, share and
 * comment counts and sets the like and favourite icons. It then sets the download button's label,
 * colour and enabled state from four things: the login state, the product type, whether a
 * downloaded copy exists in the local Product box, and whether the user has bought it or is a VIP.
 * Last, it shows either a static cover or a video player with the cover as its thumbnail. Clicks
 * on the action areas go to the adapter's child-click listener, which the hosting screen supplies.
 */
package com.jalravio.wallpaper.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.entity.db.Product
import com.jalravio.wallpaper.entity.db.Product_
import com.jalravio.wallpaper.extension.loadProductCover
import com.jalravio.wallpaper.widget.EmptyControlVideoView

class DetailAdapter(data: MutableList<Product> = mutableListOf()) : BaseQuickAdapter<Product, BaseViewHolder>(R.layout.item_detail, data) {

    /**
     * Runs on every bind and every recycle, so each branch must set all the views it depends on. A
     * null item shows zeros, and its query finds nothing.
     */
    override fun convert(helper: BaseViewHolder?, item: Product?) {
        // Each shown count is the real count plus the invented one, with null taken as 0. For
        // example, starCount 3 and inventedCollectCount 10 display "13".
        helper?.addOnClickListener(R.id.zan_ll)?.addOnClickListener(R.id.comment_ll)?.addOnClickListener(R.id.share_ll)
            ?.addOnClickListener(R.id.zan_ll)?.addOnClickListener(R.id.star_ll)?.addOnClickListener(R.id.download_ll)
            ?.setText(R.id.star_count_tv, "${(item?.starCount?.toInt() ?: 0) + (item?.inventedCollectCount?.toInt() ?: 0)}")
            ?.setText(R.id.share_count_tv, "${(item?.shareCount?.toInt() ?: 0) + (item?.inventedShareCount?.toInt() ?: 0)}")
            ?.setText(R.id.zan_count_tv, "${(item?.zanCount?.toInt() ?: 0) + (item?.inventedZanCount?.toInt() ?: 0)}")
            ?.setText(R.id.comment_count_tv, "${(item?.commentCount?.toInt() ?: 0) + (item?.inventedCommentCount?.toInt() ?: 0)}")

        // The flags are strings; only "1" marks the icon selected, and any other value or null
        // clears it.
        helper?.getView<ImageView>(R.id.zan_iv)?.isSelected = item?.zan == "1"
        helper?.getView<ImageView>(R.id.star_iv)?.isSelected = item?.star == "1"

        // A non-null result means this product has already been downloaded, which switches the
        // button to "设定". Long.MAX_VALUE is only the id used when the item is null.
        var product = AppContext.get().productBox.query()
            .equal(Product_.id, item?.id ?: Long.MAX_VALUE).equal(Product_.download, "1").build().findFirst()
        // The user is read once per bind. A later login change updates these rows only after they
        // are bound again.
        var user = AppContext.get().userLiveData.value

        // Logged-out users, and logged-in users whose login flag is false, get the login prompt
        // below, whatever the product type.
        if (user != null && user.login) {
            when (item?.type) {
                0 -> {
                    // 免费内容
                    if (product == null) {
                        helper?.setText(R.id.download_tv, "免费下载")
                    } else {
                        helper?.setText(R.id.download_tv, "设定")
                    }
                    // In BaseQuickAdapter, setGone(id, true) shows a view and false hides it. Free
                    // items hide the price tips and show the operation row.
                    helper?.setGone(R.id.sub_tips_ll, false)?.setGone(R.id.detail_tips_tv, false)
                        ?.setGone(R.id.operation_ll, true)
                        ?.setBackgroundColor(R.id.download_ll, AppContext.get().resources.getColor(R.color.colorPrimary))
                        ?.getView<View>(R.id.download_ll)?.isEnabled = true
                }

                // Paid type: a bought item offers download, an unbought one shows its price in 唧币,
                // and an already downloaded one offers "设定".
                1 -> {
                    if (product == null) {
                        if (item?.buy == "1") {
                            helper?.setText(R.id.download_tv, "立即下载")?.setGone(R.id.sub_tips_ll, false)
                        } else {
                            helper?.setText(R.id.download_tv, "立即购买")
                                ?.setText(R.id.sub_tips_tv, "${item?.price}唧币")?.setGone(R.id.sub_tips_ll, true)
                                ?.setGone(R.id.sub_tips_tv, true)
                        }
                    } else {
                        helper?.setText(R.id.download_tv, "设定")?.setGone(R.id.sub_tips_ll, false)
                    }
                    // Runs after the inner branch, so the tips icon and operation row are set the
                    // same way in all three paid cases.
                    helper?.setGone(R.id.sub_tips_iv, true)?.setGone(R.id.detail_tips_tv, false)
                        ?.setGone(R.id.operation_ll, true)
                        ?.setBackgroundColor(R.id.download_ll, AppContext.get().resources.getColor(R.color.colorPrimary))
                        ?.getView<View>(R.id.download_ll)?.isEnabled = true
                }

                // Type 3 greys the button with color999 and disables it, so this type never raises
                // a download click.
                3 -> {
                    helper?.setText(R.id.download_tv, "即将上线")?.setGone(R.id.sub_tips_ll, false)
                        ?.setGone(R.id.detail_tips_tv, false)?.setGone(R.id.operation_ll, true)
                        ?.setBackgroundColor(R.id.download_ll, AppContext.get().resources.getColor(R.color.color999))
                        ?.getView<View>(R.id.download_ll)?.isEnabled = false
                }

                // Type 4 always offers "设定" and hides the operation row, whatever the local
                // download record says.
                4 -> {
                    helper?.setText(R.id.download_tv, "设定")?.setGone(R.id.sub_tips_ll, false)
                        ?.setGone(R.id.operation_ll, false)
                        ?.setBackgroundColor(R.id.download_ll, AppContext.get().resources.getColor(R.color.colorPrimary))
                        ?.getView<View>(R.id.download_ll)?.isEnabled = true
                }

                // VIP-only type: not yet downloaded, VIPs see "VIP下载" and others see "开通会员" on a
                // colorRed background.
                5 -> {
                    if (product == null) {
                        // Reads userLiveData again rather than the user captured above; both come
                        // from the same LiveData during this bind.
                        if (AppContext.get().userLiveData.value?.vip == "1") {
                            helper?.setText(R.id.download_tv, "VIP下载")?.setGone(R.id.sub_tips_ll, true)
                                ?.setGone(R.id.sub_tips_iv, false)?.setGone(R.id.sub_tips_tv, false)
                                ?.setGone(R.id.detail_tips_tv, false)
                                ?.setBackgroundColor(
                                    R.id.download_ll,
                                    AppContext.get().resources.getColor(R.color.colorPrimary)
                                )
                        } else {
                            helper?.setText(R.id.download_tv, "开通会员")?.setGone(R.id.sub_tips_ll, true)
                                ?.setGone(R.id.sub_tips_iv, false)?.setGone(R.id.detail_tips_tv, true)
                                ?.setText(R.id.sub_tips_tv, "专享任意下载")
                                ?.setBackgroundColor(
                                    R.id.download_ll,
                                    AppContext.get().resources.getColor(R.color.colorRed)
                                )
                        }
                    } else {
                        helper?.setText(R.id.download_tv, "设定")?.setGone(R.id.sub_tips_ll, false)
                            ?.setGone(R.id.operation_ll, true)
                            ?.setBackgroundColor(
                                R.id.download_ll,
                                AppContext.get().resources.getColor(R.color.colorPrimary)
                            )
                    }
                    // All three type-5 branches leave the button enabled, including the upsell to
                    // non-VIP users.
                    helper?.getView<View>(R.id.download_ll)?.isEnabled = true
                }
            }
        } else {
            // Not logged in: the button reads "请登录" and stays enabled, so a tap still reaches the
            // click listener.
            helper?.setText(R.id.download_tv, "请登录")?.setGone(R.id.sub_tips_ll, false)?.setGone(R.id.detail_tips_tv, false)
                ?.setBackgroundColor(R.id.download_ll, AppContext.get().resources.getColor(R.color.colorPrimary))
                ?.getView<View>(R.id.download_ll)?.isEnabled = true
        }

        // A null or blank videoUrl shows the plain cover image and hides the player.
        if (item?.videoUrl.isNullOrBlank()) {
            helper?.setGone(R.id.video_player, false)
            helper?.setGone(R.id.cover_iv, true)
            helper?.getView<ImageView>(R.id.cover_iv)?.loadProductCover(item?.thumb)
        } else {
            helper?.setGone(R.id.video_player, true)
            helper?.setGone(R.id.cover_iv, false)
            // A new thumbnail ImageView is built on every bind, filled with the same cover, and
            // handed to the player.
            val imageView = ImageView(mContext)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.loadProductCover(item?.thumb)
            helper?.getView<EmptyControlVideoView>(R.id.video_player)?.let { playView ->
                playView.setUp(item?.videoUrl, false, "")
                // Stores the row's adapter position in the player, so code outside this adapter
                // can match the player to its row.
                playView.playPosition = helper.adapterPosition
                playView.setNeedShowWifiTip(false)
                // 设置播放图片
                playView.thumbImageView = imageView
                // Playback starts only when the user taps the play icon inside the player.
                playView.findViewById<ImageView>(R.id.video_play_iv).setOnClickListener {
                    playView.startPlayLogic()
                }
            }
        }
    }
}
