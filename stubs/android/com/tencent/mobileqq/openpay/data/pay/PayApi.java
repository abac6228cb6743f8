// Stand-in for the QQ wallet pay request (com.tencent.mobileqq.openpay.data.pay.PayApi): a data holder.
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
    public String appId;
    public String serialNumber;
}
