/*
 * An edit text that puts a clear icon in its right-hand compound drawable slot and empties the
 * field when a tap is released over that slot. Setup takes the existing right drawable or a
 * default one, sizes it, hides it, and registers the view as its own focus listener and text
 * watcher. Focus changes and text changes both go through setClearIconVisible, which only swaps
 * the right slot. Clearing via setText("") raises onTextChanged with empty text, which then hides
 * the icon.
 */
package com.jalravio.wallpaper.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.jalravio.wallpaper.R

import kotlin.jvm.JvmOverloads

//**************************************************
// Support library required
//**************************************************
class ClearEditText @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null,
            defStyleAttr: Int = R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyleAttr), View.OnFocusChangeListener, TextWatcher {

    init {
        initClearDrawable()
    }

    /**
     * 初始化DrawableRight
     */
    private fun initClearDrawable() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearDrawable = compoundDrawables[2]
        if (clearDrawable == null) {
            clearDrawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.ic_ed_clear, context.theme)
            } else {
                resources.getDrawable(R.drawable.ic_ed_clear)
            }
        }
        // setCompoundDrawables draws with the bounds exactly as set, so the icon is given a square
        // the size of the text; for example, a textSize of 42px gives a 42x42 box.
        clearDrawable?.setBounds(0, 0, textSize.toInt(), textSize.toInt())
        //默认设置隐藏图标
        setClearIconVisible(false)
        //设置焦点改变的监听
        onFocusChangeListener = this
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this)
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置在 EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标
     *
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (clearDrawable != null) {
            if (event != null) {
                if (event.action == MotionEvent.ACTION_UP) {
                    // totalPaddingRight includes the right drawable and its padding, so this band
                    // covers the icon. For example, width 500, paddingRight 20 and
                    // totalPaddingRight 70 accept x between 430 and 480.
                    val isInnerWidth = event.x > (width - totalPaddingRight) && event.x < (width - paddingRight)
                    val clearHeight = clearDrawable?.bounds?.height() ?: 0
                    // The icon is vertically centred, so the hit band starts half the leftover
                    // height down. For example, height 100 and icon height 40 give distance 30,
                    // accepting y between 30 and 70.
                    val distance = (height - clearHeight) / 2
                    val isInnerHeight = event.y > distance && event.y < distance + clearHeight
                    if (isInnerHeight && isInnerWidth) this.setText("")
                }
            }
        }
        // The event is always handed on, so focus and cursor handling still run, including on an
        // icon tap.
        return super.onTouchEvent(event)
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Losing focus hides the icon even when text remains.
        if (hasFocus) setClearIconVisible(text.isNotEmpty()) else setClearIconVisible(false)
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        // Null text counts as empty.
        setClearIconVisible(text?.isNotEmpty() ?: false)
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible
     */
    private fun setClearIconVisible(visible: Boolean) {
        val right = if (visible) clearDrawable else null
        // The left, top and bottom drawables are passed back unchanged; a null right slot removes
        // the icon.
        setCompoundDrawables(compoundDrawables[0],
                compoundDrawables[1],
                right,
                compoundDrawables[3])
    }

    // This method and beforeTextChanged are empty; they exist only because TextWatcher requires
    // them.
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    private var clearDrawable: Drawable? = null

}
