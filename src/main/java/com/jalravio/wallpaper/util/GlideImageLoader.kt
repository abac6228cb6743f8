/*
 * Adapts the banner library's image loader so that each banner page loads its image through the
 * loadBannerCover extension, passing the path on unchanged.
 */
package com.jalravio.wallpaper.util

import android.content.Context
import android.widget.ImageView
import com.jalravio.wallpaper.extension.loadBannerCover
import com.youth.banner.loader.ImageLoader

class GlideImageLoader:ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        imageView.loadBannerCover(path)
    }
}
