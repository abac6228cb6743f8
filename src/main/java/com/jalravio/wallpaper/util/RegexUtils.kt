/*
 * Checks phone, password, email and user-name strings with Pattern.matches, which must match the
 * whole input. It also masks the middle digits of a phone number.
 */
package com.jalravio.wallpaper.util

import java.util.regex.Pattern

object RegexUtils {

    /**
     * 验证手机号
     */
    fun verifyPhone(phone: String) : Boolean {
        return Pattern.matches("(\\+\\d+)?1[34578]\\d{9}\$", phone)
    }

    /**
     * 验证密码
     */
    fun verifyPassword(password: String): Boolean {
        // Requires at least one lowercase letter and one digit: "abc123" passes, but "ABC123"
        // fails.
        return Pattern.matches("^(?=.*?[a-z])(?=.*?[0-9])[a-zA-Z0-9_]{6,16}\$", password)
    }

    /**
     * 验证邮箱
     */
    fun verifyEmail(email: String): Boolean {
        return Pattern.matches("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+\$", email)
    }

    /**
     * 手机号码中间4位隐藏*
     */
    fun phoneHide(phone: String): String {
        // For example, "13812345678" becomes "138****5678", and every such 11-digit run inside a
        // longer string is masked.
        return phone.replace(("(\\d{3})\\d{4}(\\d{4})").toRegex(), "$1****$2")
    }

    /**
     * 验证用户名
     */
    fun verifyUserName(userName: String): Boolean {
        // "12345" is rejected because it is all digits, while "ab12" passes.
        return Pattern.matches("^(?![0-9]+\$)[0-9a-zA-Z\\u4e00-\\u9fa5]{2,10}\$", userName)
    }
}
