/*
 * Unchecked exception that carries a nullable error code alongside its message.
 */
package com.jalravio.wallpaper.net

class DLException(val errorCode: String?, message: String?) : RuntimeException(message)
