/*
 * Holds one product record that Gson fills from JSON, ObjectBox stores as an entity keyed by id,
 * and Parcelize lets pass between Android components; counts and yes/no flags are kept as strings,
 * not numbers.
 */
package com.jalravio.wallpaper.entity.db

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import kotlinx.android.parcel.Parcelize

/**
 * Where a property has SerializedName, Gson reads that JSON key instead of the property name; the
 * others map by their own names, and download and local are the only non-null properties, both
 * defaulting to "0".
 */
@Parcelize
@Entity
data class Product(
        @Id(assignable = true) var id: Long = Long.MAX_VALUE,
        @SerializedName("name")
        var title: String? = null,
        var displayName: String? = null,
        var mimeType: String? = null,
        @SerializedName("cover")
        var thumb: String? = null,
        var type: Int = 0,
        @SerializedName("reply_num")
        var commentCount: String? = null,
        @SerializedName("invented_reply_num")
        var inventedCommentCount: String? = null,
        @SerializedName("download_num")
        var downloadCount: String? = null,
        var price: String? = null,
        @SerializedName("m3u8_url")
        var videoUrl: String? = null,
        @SerializedName("vedio_url")
        var downLoadUrl: String? = null,
        @SerializedName("collect_num")
        var starCount: String? = "0",
        @SerializedName("is_collect")
        var star: String? = null,
        @SerializedName("like_num")
        var zanCount: String? = "0",
        @SerializedName("is_like")
        var zan: String? = null,
        @SerializedName("share_num")
        var shareCount: String? = null,
        @SerializedName("is_buy")
        var buy: String? = null,
        var money_type: String? = null,
        var status: String? = null,
        @SerializedName("is_vip")
        var vip: String? = null,
        @SerializedName("invented_collect_num")
        var inventedCollectCount: String? = null,
        @SerializedName("invented_share_num")
        var inventedShareCount: String? = null,
        @SerializedName("invented_like_num")
        var inventedZanCount: String? = null,
        var download: String = "0",
        var local: String = "0"

) : Parcelable {

    // Codes for the type property; since type defaults to 0, a product built without a type counts
    // as TYPE_FREE.
    companion object {
        const val TYPE_FREE = 0
        const val TYPE_JIBI = 1
        const val TYPE_SOON = 3
        const val TYPE_LOCAL = 4
        const val TYPE_VIP = 5
    }
}
