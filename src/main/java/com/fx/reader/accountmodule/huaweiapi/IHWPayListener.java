/*
 * Callback set for the Huawei payment helper; VipActivity handles pay outcomes in onComplete and
 * onError and consumption outcomes in the two consume callbacks.
 */
package com.fx.reader.accountmodule.huaweiapi;

import com.huawei.hms.support.api.iap.BuyResultInfo;

public interface IHWPayListener {
    //支付结果
    void onComplete(BuyResultInfo buyResultInfo);

    //未消耗的订单
    void onPurchases(String purchaseData, String dataSignature);

    void onConsumeSucceed(boolean isBySelf);

    void onConsumeFail(boolean isBySelf);

    void onError(int errorCode, String errorMessage);
}
