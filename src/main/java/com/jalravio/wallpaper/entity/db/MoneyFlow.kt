/*
 * ObjectBox entity for one money-flow record that Gson can fill, mapping money_type to moneyType
 * and ctime to time.
 */
package com.jalravio.wallpaper.entity.db

import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient

/**
 * ObjectBox skips param, so it is never stored.
 */
@Entity
data class MoneyFlow(
        @Id(assignable = true)
        var id: Long? = null,
        @SerializedName("money_type")
        var moneyType: String? = null,
        var price: String? = null,
        var status: String? = null,
        @SerializedName("ctime")
        var time: String? = null,
        var remark: String? = null,
        @Transient
        var param: Param? = null
)
