// Stand-in for the QQ wallet pay API (com.tencent.mobileqq.openpay.api.IOpenApi).
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    /** Starts a payment; the stand-in never pays (see OpenApiFactory). */
    boolean execApi(PayApi api);
}
