// Stand-in for the TalkingData account types (written for this app); used only as event arguments.
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType {
        ANONYMOUS, REGISTERED, QQ, WEIXIN, SINA_WEIBO
    }
}
