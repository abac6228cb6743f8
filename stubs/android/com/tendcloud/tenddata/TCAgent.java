// Stand-in for the TalkingData analytics agent (written for this app): an analytics service, so this
// plain stand-in records nothing and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON = true;

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
    }
}
