/*
 * Holds banners in one non-null, read-only list named lists.
 */
package com.jalravio.wallpaper.entity.db

data class BannerList(val lists: List<Banner>)
