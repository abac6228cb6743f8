/*
 * Host-built stand-in for the app's missing native library libnative-lib (util/JNIUtils.kt).
 * It holds no ids: each function returns an environment variable of the same purpose, or "" when
 * it is unset:
 *   wxAppIDFromJNI     -> WX_APP_ID
 *   wxAppSecretFromJNI -> WX_APP_SECRET
 *   qqAppIDFromJNI     -> QQ_APP_ID
 *   sinaAppIDFromJNI   -> SINA_APP_ID
 */
#include <jni.h>
#include <stdlib.h>

static jstring env_string(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL Java_com_jalravio_wallpaper_util_JNIUtils_wxAppIDFromJNI(JNIEnv *env, jobject thiz) {
    return env_string(env, "WX_APP_ID");
}

JNIEXPORT jstring JNICALL Java_com_jalravio_wallpaper_util_JNIUtils_wxAppSecretFromJNI(JNIEnv *env, jobject thiz) {
    return env_string(env, "WX_APP_SECRET");
}

JNIEXPORT jstring JNICALL Java_com_jalravio_wallpaper_util_JNIUtils_qqAppIDFromJNI(JNIEnv *env, jobject thiz) {
    return env_string(env, "QQ_APP_ID");
}

JNIEXPORT jstring JNICALL Java_com_jalravio_wallpaper_util_JNIUtils_sinaAppIDFromJNI(JNIEnv *env, jobject thiz) {
    return env_string(env, "SINA_APP_ID");
}
