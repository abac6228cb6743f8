/*
 * Declares an AppGlideModule with no overrides, so Glide generates its app API with default
 * settings.
 */
package com.jalravio.wallpaper.util

import com.bumptech.glide.module.AppGlideModule

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule()
