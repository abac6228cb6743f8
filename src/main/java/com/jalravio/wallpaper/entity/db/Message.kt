/*
 * ObjectBox entity for a message that Gson can also fill; the JSON key is_read maps to read, which
 * is kept as a string.
 */
package com.jalravio.wallpaper.entity.db

import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class Message(
        @Id(assignable = true)
        var id: Long? = null,
        var title: String? = null,
        @SerializedName("is_read")
        var read: String? = null,
        var content: String? = null
)
