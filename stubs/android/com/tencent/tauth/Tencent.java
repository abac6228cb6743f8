// Stand-in for the QQ SDK entry point (com.tencent.tauth.Tencent): sign-in, share, session.
// Opens nothing and uses no network. login, shareToQQ, shareToQzone (and connect.UserInfo.getUserInfo)
// answer at once, on the calling thread, as the service does when the user cancels: listener.onCancel().
// onActivityResultData therefore has nothing to hand over and returns false.
// The session (openId, access token, expiry) is only what the app sets; isQQInstalled asks the
// PackageManager (under Robolectric a test installs the QQ package).
// Test hooks:
//   Tencent.nextAnswer(Object) - queues an answer for the next login/share/getUserInfo call, in order:
//                                a UiError gives onError(it), anything else (a JSONObject) onComplete(it);
//                                nextAnswer(null) empties the queue.
//   Tencent.lastCall, lastParams - the last call ("login", "shareToQQ", "shareToQzone", "getUserInfo")
//                                and its Bundle (login: "scope"; getUserInfo: null).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import java.util.ArrayDeque;
import java.util.HashMap;

public class Tencent {
    public static String lastCall;
    public static Bundle lastParams;
    private static final ArrayDeque<Object> answers = new ArrayDeque<>();
    private static final HashMap<String, Tencent> instances = new HashMap<>();

    private String openId;
    private String accessToken;
    private long expiresAt; // ms since the epoch

    public static void nextAnswer(Object answer) {
        if (answer == null) answers.clear();
        else answers.add(answer);
    }

    /** The stand-in's own dispatcher (used by connect.UserInfo too): records the call and answers it. */
    public static void answer(String call, Bundle params, IUiListener listener) {
        lastCall = call;
        lastParams = params;
        Object answer = answers.poll();
        if (listener == null) return;
        if (answer == null) listener.onCancel();
        else if (answer instanceof UiError) listener.onError((UiError) answer);
        else listener.onComplete(answer);
    }

    private Tencent() {
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent t = instances.get(appId);
        if (t == null) {
            t = new Tencent();
            instances.put(appId, t);
        }
        return t;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        Bundle b = new Bundle();
        b.putString("scope", scope);
        answer("login", b, listener);
        return 0;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer("shareToQzone", params, listener);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    /** expiresIn: seconds, as text; an unreadable value leaves the session invalid. */
    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            expiresAt = 0;
        }
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
                && expiresAt > System.currentTimeMillis();
    }

    /**
     * This returns a new, empty token on every call. The SDK's getQQToken gives the session's
     * token, which carries the app id, open id and access token.
     */
    public QQToken getQQToken() {
        return new QQToken();
    }
}
