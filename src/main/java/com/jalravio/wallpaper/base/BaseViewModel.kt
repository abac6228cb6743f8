/*
 * Base view model tied to the application context from AppContext.
 */
package com.jalravio.wallpaper.base

import android.arch.lifecycle.AndroidViewModel
import com.jalravio.wallpaper.AppContext

open class BaseViewModel : AndroidViewModel(AppContext.get())
