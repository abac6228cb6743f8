/*
 * Declares an empty view model that adds no members to BaseViewModel.
 */
package com.jalravio.wallpaper.viewmodel

import com.jalravio.wallpaper.base.BaseViewModel

class ADViewModel : BaseViewModel() {

}
