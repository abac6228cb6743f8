// Stand-in for the Weibo SDK 4.x token store (com.sina.weibo.sdk.auth.AccessTokenKeeper).
// Keeps the token in the SharedPreferences file "weibo_access_token" (keys "uid", "access_token", "expires_at").
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("weibo_access_token", Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) return;
        prefs(context).edit()
                .putString("uid", token.uid)
                .putString("access_token", token.accessToken)
                .putLong("expires_at", token.expiresAt)
                .apply();
    }

    public static void clear(Context context) {
        if (context == null) return;
        prefs(context).edit().clear().apply();
    }
}
