/*
 * Extension helpers shared by the app's screens: they get ViewModels through one factory, show
 * toasts, set up a fragment's toolbar, style refresh and list widgets, load images with Glide, and
 * unwrap network responses. The main data path is sanitizeJson. It takes a Flowable of
 * BaseResponse, subscribes on a new thread and delivers on the main thread. It then passes on only
 * responses with an accepted code and non-null data, and handles errors by logging them and
 * sometimes showing a toast. setupToolBar reads the fragment's view, so it needs that view to
 * exist when it is called.
 */
package com.jalravio.wallpaper.extension

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Rect
import android.net.ParseException
import android.net.Uri
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.gson.JsonParseException
import com.jalravio.wallpaper.AppContext
import com.jalravio.wallpaper.R
import com.jalravio.wallpaper.base.BaseCompatActivity
import com.jalravio.wallpaper.base.BaseCompatFragment
import com.jalravio.wallpaper.base.BaseResponse
import com.jalravio.wallpaper.base.BaseViewModel
import com.jalravio.wallpaper.net.DLException
import com.jalravio.wallpaper.util.DensityUtils
import com.jalravio.wallpaper.util.GlideApp
import com.jalravio.wallpaper.util.JWToast
import com.jalravio.wallpaper.viewmodel.ViewModelFactory
import com.orhanobut.logger.Logger
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import retrofit2.HttpException

/**
 * Description:Kotlin 的扩展函数
 */

@Suppress("UNUSED")
fun <VM : ViewModel> BaseCompatFragment.obtainViewModel(modelClass: Class<VM>): VM =
        ViewModelProviders.of(
                this,
                ViewModelFactory.instance
        )
                .get(modelClass)

/**
 * The provider is scoped to mActivity rather than the fragment, so every fragment of that activity
 * asking for the same class receives one shared instance.
 */
@Suppress("UNUSED")
fun <VM : ViewModel> BaseCompatFragment.obtainViewModelWithActivity(modelClass: Class<VM>): VM =
        ViewModelProviders.of(
                mActivity,
                ViewModelFactory.instance
        )
                .get(modelClass)

/**
 * Scoped to the activity, so the instance survives configuration changes for as long as the
 * activity's store lives.
 */
@Suppress("UNUSED")
fun <VM : ViewModel> BaseCompatActivity.obtainViewModel(modelClass: Class<VM>): VM =
        ViewModelProviders.of(
                this,
                ViewModelFactory.instance
        ).get(modelClass)

/**
 * Sends only the message to JWToast.show, as the Fragment and BaseViewModel variants below also
 * do.
 */
@Suppress("UNUSED")
fun AppCompatActivity.showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    JWToast.show(msg)
}

@Suppress("UNUSED")
fun Fragment.showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    JWToast.show(msg)
}

@Suppress("UNUSED")
fun BaseViewModel.showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    JWToast.show(msg)
}

/**
 * The positive and negative labels come from LiveData observed with the fragment as lifecycle
 * owner. The default empty MutableLiveData never emits, so those labels keep the text the layout
 * gives them.
 */
fun BaseCompatFragment.setupToolBar(
    title: String? = "",
    isBack: Boolean = true,
    positive: LiveData<String> = MutableLiveData(),
    positiveAction: View.OnClickListener? = null,
    negative: LiveData<String> = MutableLiveData(),
    negativeAction: View.OnClickListener? = null
) {
    // The view!! fails with an exception if this runs before the fragment's view is created or
    // after it is destroyed.
    val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
    // Above KITKAT the toolbar gets 25dp of top padding and 81dp of height. That leaves 81 - 25 =
    // 56dp for the toolbar's content below the padding.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
        // When context is null the padding falls back to 0, but the height below is still set from
        // the toolbar's own context.
        toolbar.setPadding(0, context?.let { DensityUtils.dp2px(it, 25f) } ?: 0, 0, 0)
        // The cast throws unless the toolbar's parent is a LinearLayout.
        val layoutParams = toolbar.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = DensityUtils.dp2px(toolbar.context, 81f)
        toolbar.layoutParams = layoutParams
    }
    toolbar.findViewById<ImageView>(R.id.top_back_iv).setOnClickListener {
        mActivity.onBackPressedSupport()
    }
    toolbar.findViewById<TextView>(R.id.top_title_tv).text = title
    // INVISIBLE hides the back arrow but keeps its layout space, unlike GONE.
    toolbar.findViewById<ImageView>(R.id.top_back_iv).visibility =
            if (isBack) View.VISIBLE else View.INVISIBLE
    // Null emissions are skipped. The label is looked up again from the fragment's view on each
    // value.
    positive.observe(this, Observer {
        it?.also {
            view!!.findViewById<TextView>(R.id.top_positive_tv).text = it
        }
    })
    // Passing a null action clears any listener already set on the label.
    toolbar.findViewById<TextView>(R.id.top_positive_tv)
            .setOnClickListener(positiveAction)
    negative.observe(this, Observer {
        it?.also {
            view!!.findViewById<TextView>(R.id.top_negative_tv).text = it
        }
    })
    toolbar.findViewById<TextView>(R.id.top_negative_tv)
            .setOnClickListener(negativeAction)
}

fun SwipeRefreshLayout.setRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener) {
    // The refresh spinner cycles through these four colours in the order given.
    this.setColorSchemeResources(
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
    )
    this.setOnRefreshListener(listener)
}

/**
 * Stages run in order: code check, then data unwrap, then error side effects. doOnError does not
 * consume the error, so the subscriber still receives it after the logging and toast.
 */
fun <T : Any> Flowable<BaseResponse<T>>.sanitizeJson(): Flowable<T> =
        this.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).flatMap {
            // Only the code string "2000" passes. Any other code becomes a DLException that
            // carries the response's code and msg.
            if (it.code == "2000") Flowable.just(it) else Flowable.error(
                    DLException(
                            it.code,
                            it.msg
                    )
            )
        }.flatMap {
            // Null data completes the stream without emitting, so subscribers see onComplete with
            // no onNext.
            if (it.data != null) Flowable.just<T>(it.data) else Flowable.empty<T>()
        }.doOnError {
            // Error messages reach the logger only when the app context's debug flag is set.
            if (AppContext.get().debug) {
                Logger.e(it.message)
            }
            // HTTP, parsing, unknown-host and timeout errors get no extra handling here and are
            // left to the subscriber. Error types not listed have their stack trace printed.
            when (it) {
                is DLException -> {
                    // A toast appears only for codes not starting with "2". For example, "4001"
                    // shows the message and "2001" stays silent.
                    if (!it.errorCode?.startsWith("2")!!) {
                        it.message?.let { msg -> JWToast.show(msg) }
                    }
                }
                is HttpException
                , is JsonParseException
                , is JSONException
                , is ParseException
                , is UnknownHostException
                , is SocketTimeoutException -> {
                    /* no-op */
                }
                else -> {
                    it.printStackTrace()
                }
            }
        }

/** The same as [Flowable.sanitizeJson], in the call form the remote data source uses. */
@JvmName("sanitizeJsonOf")
fun <T : Any> sanitizeJson(flowable: Flowable<BaseResponse<T>>): Flowable<T> = flowable.sanitizeJson()

fun RecyclerView.decorationWith1px() {
    this.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
                outRect: Rect?,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
        ) {
            // Every item gets 1px on each side, so two neighbouring items end up 1 + 1 = 2px
            // apart.
            outRect?.set(1, 1, 1, 1)
        }
    })
}

/**
 * Glide shows the placeholder while loading and the error drawable on failure. It uses the
 * fallback when image is null. A 0.2 thumbnail request shows a fifth-size version first, and the
 * full image cross-fades in.
 */
fun ImageView.loadProductCover(image: Any?) {
    GlideApp.with(context)
            .load(image)
            .placeholder(R.drawable.ic_product_loading).error(R.drawable.ic_product_error)
            .fallback(R.drawable.ic_product_error).thumbnail(0.2f)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(this)
}

/**
 * Same pipeline as loadProductCover, with the classify drawables.
 */
fun ImageView.loadClassifyCover(image: Any?) {
    GlideApp.with(context)
            .load(image).placeholder(R.drawable.ic_classify_loadding).error(R.drawable.ic_classify_error)
            .fallback(R.drawable.ic_classify_error).thumbnail(0.2f)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(this)
}

/**
 * Same pipeline as loadProductCover, with the banner drawables.
 */
fun ImageView.loadBannerCover(image: Any?) {
    GlideApp.with(context)
            .load(image)
            .placeholder(R.drawable.ic_banner_loading).error(R.drawable.ic_banner_error)
            .fallback(R.drawable.ic_banner_error).thumbnail(0.2f)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(this)
}

fun CircleImageView.loadAvatar(image: Any?) {
    // Only String and Uri are handled. Any other type, including null, leaves the view unchanged.
    when (image) {
        is String -> {
            if (image.endsWith(".gif"))
                GlideApp.with(this.context)
                        .asBitmap()
                        .load(
                                if (image.startsWith("http://")
                                        || image.startsWith("https://")
                                ) image else
                                    "http://files.example/Public/Uploads/$image"
                        )
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.ic_default_avatar)
                        .into(this)
            else {
                // Non-gif strings follow the same prefix rule and use Glide's default caching.
                GlideApp.with(this.context)
                        .load(
                                if (image.startsWith("http://")
                                        || image.startsWith("https://")
                                ) image else "http://files.example/Public/Uploads/$image"
                        )
                        .error(R.drawable.ic_default_avatar)
                        .into(this)
            }
        }
        is Uri -> {
            // A Uri is loaded as given, without the upload prefix.
            GlideApp.with(this.context)
                    .load(image)
                    .error(R.drawable.ic_default_avatar)
                    .into(this)
        }
    }

}
