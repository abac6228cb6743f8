/*
 * Wraps a reassignable, mutable list of Product items in one holder.
 */
package com.jalravio.wallpaper.entity.db

data class ProductList(
    var lists: MutableList<Product>
)
