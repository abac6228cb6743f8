/*
 * Shows a swipe-back list of provinces or cities passed in as arguments, and writes the chosen
 * name into the app-wide user LiveData. The argument list seeds the view model's cities LiveData,
 * whose observer feeds the adapter, while a tap arrives through the view model's city LiveData.
 * Picking a province replaces this screen with a new instance listing that province's children.
 * Picking a city records it and pops back.
 */
package com.jalravio.wallpaper.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.entity.City
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.CityViewModel
import java.util.ArrayList

class CityFragment : BaseCompatFragment() {

    private lateinit var viewModel: CityViewModel

    companion object {
        const val TYPE_PROVINCE = 1
        const val TYPE_CITY = 2

        /**
         * The list is copied into a fresh ArrayList because putParcelableArrayList only accepts an
         * ArrayList.
         */
        fun newInstance(type: Int = TYPE_PROVINCE, cities: List<City>? = ArrayList()): CityFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putParcelableArrayList("cities", ArrayList(cities))
            val fragment = CityFragment()
            fragment.arguments = args
            return fragment
        }

    }

    override fun initViews(savedInstanceState: Bundle?) {
        setSwipeBackEnable(true)
        // A missing type falls back to TYPE_PROVINCE. A null arguments bundle gives null, which is
        // not equal to TYPE_PROVINCE, so the city title is shown.
        setupToolBar(
                if (arguments?.getInt("type", TYPE_PROVINCE) == TYPE_PROVINCE) "请选择省份" else "请选择城市")
        viewModel = obtainViewModel(CityViewModel::class.java).apply {
            cities.value = arguments?.getParcelableArrayList("cities")
            val rv: RecyclerView = requireView().findViewById(R.id.city_rv)
            rv.adapter = adapter
            cities.observe(this@CityFragment, Observer {
                if (it != null) {
                    adapter.setNewData(it)
                }
            })
            city.observe(this@CityFragment, Observer {
                if (it != null) {
                    // An entry whose childs is null is ignored, so neither the user nor the
                    // navigation changes.
                    it.childs?.let { cities ->
                        val user = AppContext.get().userLiveData
                        // An entry without children is a city: the choice is complete
                        if (cities.isEmpty()) {
                            // copy keeps every other field of the user. If user.value is null, it
                            // stays null.
                            user.value = user.value?.copy(city = it.name)
                            pop()
                        } else {
                            user.value = user.value?.copy(province = it.name)
                            // The new instance gets the TYPE_CITY title and the chosen province's
                            // children as its list.
                            startWithPop(newInstance(TYPE_CITY, cities))
                        }
                    }
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return attachToSwipeBack(inflater.inflate(R.layout.fragment_city, container, false))
    }
}
