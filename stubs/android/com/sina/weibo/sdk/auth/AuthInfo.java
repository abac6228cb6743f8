// Stand-in for the Weibo SDK 4.x app registration data (com.sina.weibo.sdk.auth.AuthInfo); nothing reads it here.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
