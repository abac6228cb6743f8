/*
 * Formats epoch milliseconds with any SimpleDateFormat pattern in the default locale.
 */
package com.jalravio.wallpaper.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    fun millis2String(millis: Long, pattern: String): String =
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}
