/*
 * Drives the edit-profile screen: the shared user LiveData in AppContext fills the avatar, name,
 * sex, birthday and address views, and each later change to it is sent to the view model to save.
 * Clicks on the sex and birthday rows write a copied user back into that LiveData, so the one
 * observer both refreshes the page and saves. The avatar row starts the camera or a gallery
 * picker; onActivityResult sends either image to UCrop, and the cropped file goes to
 * viewModel.uploadAvatar. The observer is registered before viewModel is assigned, which is safe
 * only because its first callback skips the view model.
 */
package com.jalravio.wallpaper.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.constraint.ConstraintLayout
import android.support.v4.app.ActivityCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.entity.db.User
import com.jalravio.wallpaper.extension.loadAvatar
import com.jalravio.wallpaper.extension.obtainViewModel
import com.jalravio.wallpaper.extension.setupToolBar
import com.jalravio.wallpaper.viewmodel.ModifyInfoViewModel
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.yalantis.ucrop.UCrop

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 功能：编辑个人信息页
 */
class ModifyInfoFragment : BaseCompatFragment() {
    /**
     * Assigned in initViews after the observer is registered, so only code that runs after that
     * assignment may touch it.
     */
    private lateinit var viewModel : ModifyInfoViewModel  //View-Model / 数据请求
    companion object {
        /**
         * These codes and UCrop.REQUEST_CROP are the three cases onActivityResult tells apart, so
         * they must stay distinct from each other.
         */
        val GET_IMAGE_BY_CAMERA = 5001 //获取拍照图片
        val GET_IMAGE_FROM_PHONE = 5002 //获取手机相册图片

        /**
         * The arguments bundle is left empty; the fragment reads no arguments.
         */
        fun newInstance(): ModifyInfoFragment {
            val args = Bundle()
            val fragment = ModifyInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =  inflater.inflate(R.layout.fragment_modify_info, container, false)
        return attachToSwipeBack(view)
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        setupToolBar("编辑资料")
        setSwipeBackEnable(true)
        // Keeps the first emission, which only fills the page with the current user, from being
        // saved back to the server.
        var first = true
        //监听个人信息改变，通知更新继而到达页面的实时更新
        AppContext.get().userLiveData.observe(this, Observer {
            //数据不为null时设置页面对应数据
            it?.let {
                //姓名&头像相关
                val iv = requireView().findViewById<CircleImageView>(R.id.default_civ)
                iv.loadAvatar(it.avatar)
                val nameTv = requireView().findViewById<TextView>(R.id.name_tv)
                nameTv.text = it.nickname
                //性别相关
                val sexTv = requireView().findViewById<TextView>(R.id.sex_val_tv)
                // Matches the sex dialog, which stores the picked index as text: index 0 becomes
                // "0" (男) and index 1 becomes "1" (女). Null or any other value shows 未设置.
                sexTv.text = when (it.sex) {
                    "0" -> "男"
                    "1" -> "女"
                    else -> "未设置"
                }
                //生日相关
                val birthdayTv = requireView().findViewById<TextView>(R.id.birthday_val_tv)
                birthdayTv.text = it.birthday
                //地址相关
                val addressTv = requireView().findViewById<TextView>(R.id.address_val_tv)
                // Both parts must be non-blank. For example, a province with a blank city still
                // shows 未设置 and not the province alone.
                addressTv.text = if (!it.province.isNullOrBlank()) {
                    if (!it.city.isNullOrBlank()) {
                        "${it.province}${it.city}"
                    } else "未设置"
                } else "未设置"
            }
            //首次回调只展示数据，之后的改变才保存到服务器
            if (!first) viewModel.modifyUserInfo(
                it?.avatar,
                it?.sex,
                it?.birthday,
                it?.province,
                it?.city
            )
            // From here on, every emission calls modifyUserInfo, such as one caused by the sex or
            // birthday dialogs, and so does every other write to the shared LiveData.
            first = false
        })
        //创建ViewModel
        viewModel = obtainViewModel(ModifyInfoViewModel::class.java).apply {
            //头像 点击事件
            requireView().findViewById<ConstraintLayout>(R.id.avatar_cl).setOnClickListener {
                //弹出上传头像选框
                BottomDialogWithListFragment.Builder
                    .title("请选择")
                    .list(arrayListOf("拍照", "从相册中选择"))
                    .bottom("取消")
                    .onItemClick(object : BottomDialogWithListFragment.ItemClickCallback {
                        override fun onItemClick(dialog: BottomDialogWithListFragment, view: View, position: Int) {
                            // The position follows the order of the list above: 0 is the camera
                            // and 1 is the gallery. The dialog is dismissed in both cases.
                            when (position) {
                                0 -> {
                                    // 拍照获取
                                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    // 将拍照结果保存至createImagePathUri生成的Uri中
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, createImagePathUri(context))
                                    // Because EXTRA_OUTPUT is set, the camera writes the photo to
                                    // that Uri and not into the result intent. For that reason,
                                    // onActivityResult crops viewModel.imageFilePath rather than
                                    // reading data.
                                    startActivityForResult(intent, GET_IMAGE_BY_CAMERA)
                                }
                                1 -> {
                                    // 相册获取
                                    val intent = Intent()
                                    intent.type = "image/*"
                                    intent.action = Intent.ACTION_GET_CONTENT
                                    // ACTION_GET_CONTENT returns the chosen image as data.data,
                                    // which is read in the GET_IMAGE_FROM_PHONE branch.
                                    startActivityForResult(intent, GET_IMAGE_FROM_PHONE)
                                }
                            }
                            dialog.hideAndDismiss()
                        }
                    }).show(fragmentManager)
            }
            //性别 点击事件
            requireView().findViewById<ConstraintLayout>(R.id.sex_cl).setOnClickListener {
                //弹出选择框，选择后会向服务端更新数据
                BottomDialogWithListFragment.Builder
                    .title("请选择")
                    .list(arrayListOf("男", "女"))
                    .bottom("取消")
                    .onItemClick(object : BottomDialogWithListFragment.ItemClickCallback {
                        override fun onItemClick(dialog: BottomDialogWithListFragment, view: View, position: Int) {
                            //只修改性别，其余字段保持不变
                            AppContext.get().userLiveData.apply {
                                // Only sex changes, and the other fields are copied. If the
                                // LiveData holds null, copy is skipped and nothing is saved.
                                value = value?.copy(sex = position.toString())
                            }
                            dialog.hideAndDismiss()
                        }
                    }).show(fragmentManager)
            }
            //地址 点击事件
            requireView().findViewById<ConstraintLayout>(R.id.address_cl).setOnClickListener {
                //查找对应的城市信息
                val cityList = cities
                // The click does nothing when the list is null or empty. Otherwise it opens
                // CityFragment at province level with that list.
                if (cityList != null && cityList.isNotEmpty()) {
                    //如果查找到相应数据，进行页面数据跳转
                    start(CityFragment.newInstance(CityFragment.TYPE_PROVINCE, cities))
                }
            }
            //生日 点击事件
            requireView().findViewById<ConstraintLayout>(R.id.birthday_cl).setOnClickListener {
                //弹出日期选择框
                val now = Calendar.getInstance()
                val dpd = DatePickerDialog.newInstance({view, year, monthOfYear, dayOfMonth ->
                        AppContext.get().userLiveData.apply {
                            // monthOfYear starts at 0 and nothing is zero-padded, so year 2000,
                            // month index 2 and day 5 becomes "2000-3-5".
                            value = value?.copy(birthday = "$year-${monthOfYear + 1}-$dayOfMonth")
                        }
                    },
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
                ).apply {
                    showYearPickerFirst(true)
                    // Set to now, so no future birthday can be picked.
                    maxDate = Calendar.getInstance()
                }
                dpd.show(fragmentManager, "Datepickerdialog")
            }
        }
    }


    /**
     * 功能：获取头像/图库照片后，裁剪
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The camera branch crops only on RESULT_OK. The crop branch acts whenever data is
        // non-null, and the gallery branch needs RESULT_OK, non-null data and a non-null
        // data.data.
        if (requestCode == GET_IMAGE_BY_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                initUCrop(viewModel.imageFilePath)
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            data?.let {
                val uri = UCrop.getOutput(it)
                viewModel.uploadAvatar(uri)
            }
        } else if (requestCode == GET_IMAGE_FROM_PHONE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                data.data?.let {
                    initUCrop(it)
                }
            }
        }
    }

    /**
     * 功能：裁剪
     */
    private fun initUCrop(imageFilePath: Uri?) {
        imageFilePath?.let {
            val timeFormatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
            val time = System.currentTimeMillis()
            val imageName = timeFormatter.format(Date(time))
            // The cropped image is named after the current time to the second, using the
            // yyyyMMdd_HHmmss pattern, and written to the app cache directory. If context is null,
            // the File parent is null.
            val destinationUri = Uri.fromFile(File(context?.cacheDir, "$imageName.jpg"))
            // The crop is forced to a square no larger than 800 by 800 pixels. Its result returns
            // to this fragment under UCrop.REQUEST_CROP.
            UCrop.of(it, destinationUri)
                .withAspectRatio(1f, 1f)//压缩比例为1:1
                .withMaxResultSize(800, 800)//最大分辨率800x800
                .withOptions(UCrop.Options().apply {
                        // The !! on context throws if the fragment is no longer attached when a
                        // crop starts.
                        setToolbarColor(ActivityCompat.getColor(context!!, R.color.colorPrimary))
                    setStatusBarColor(ActivityCompat.getColor(context!!, R.color.colorPrimaryDark))
                })//启动裁剪
                .start(context!!, this, UCrop.REQUEST_CROP)
        }
    }
}
