/*
 * Exposes four string getters implemented in native-lib, which is loaded when the object is first
 * used.
 */
package com.jalravio.wallpaper.util

object JNIUtils {
    init {
        System.loadLibrary("native-lib")
    }
    external fun wxAppIDFromJNI(): String
    external fun wxAppSecretFromJNI(): String
    external fun qqAppIDFromJNI(): String
    external fun sinaAppIDFromJNI(): String
}
