/*
 * Gives each ticket child page a ShowTicketAdapter that construction fills with twenty bare Any
 * objects, one addData call each.
 */
package com.jalravio.wallpaper.viewmodel

import com.jalravio.wallpaper.adapter.ShowTicketAdapter
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.persitence.JWSRepository

class ShowTicketChildViewModel(jwsRepository: JWSRepository) : BaseViewModel() {

    val adapter = ShowTicketAdapter()

    init {
        repeat(20) {
            adapter.addData(Any())
        }
    }

}
