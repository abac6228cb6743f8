// Stand-in for the Weibo SDK 4.x entry point (com.sina.weibo.sdk.WbSdk): keeps the app's AuthInfo and
// tells whether the Weibo client is installed (asks the PackageManager; under Robolectric a test installs it).
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    /** The AuthInfo given to the last install call. */
    public static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
