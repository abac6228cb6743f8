// Stand-in for the Weibo SDK 4.x OAuth token (com.sina.weibo.sdk.auth.Oauth2AccessToken).
// Only a test builds one (the stand-in SsoHandler never signs anyone in by itself).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    final String accessToken;
    final String uid;
    final long expiresAt; // ms since the epoch

    public Oauth2AccessToken(String accessToken, String uid, long expiresInSeconds) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.expiresAt = System.currentTimeMillis() + expiresInSeconds * 1000L;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresAt > System.currentTimeMillis();
    }

    /** "access_token" and "uid". */
    public Bundle getBundle() {
        Bundle b = new Bundle();
        b.putString("access_token", accessToken);
        b.putString("uid", uid);
        return b;
    }
}
