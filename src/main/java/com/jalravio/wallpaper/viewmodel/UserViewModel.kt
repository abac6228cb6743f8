/*
 * A view model with no state or behaviour beyond what BaseViewModel provides.
 */
package com.jalravio.wallpaper.viewmodel

import com.jalravio.wallpaper.base.BaseViewModel

class UserViewModel : BaseViewModel() {


}
