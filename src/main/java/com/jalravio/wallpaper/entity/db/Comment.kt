/*
 * Stores comments whose replies, read from the JSON key child_list, form a to-many relation back
 * to Comment.
 */
package com.jalravio.wallpaper.entity.db

import com.google.gson.annotations.SerializedName
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany

@Entity
data class Comment(@Id(assignable = true)var id:Long? = null,
                   var content:String? = null,
                   @SerializedName("child_list")var child:List<Comment> = arrayListOf()){
    @Transient @JvmField var __boxStore: BoxStore? = null
    constructor():this(null,null,arrayListOf()){
        // Swaps the plain list for an ObjectBox relation so that replies can be tracked and
        // stored.
        child = ToMany(this,Comment_.child)
    }
}
