/*
 * Only holds the given repository and adds nothing else to the base view model.
 */
package com.jalravio.wallpaper.viewmodel

import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository

class MyWalletViewModel(val jwsRepository: JWSRepository) : BaseViewModel() {

}
