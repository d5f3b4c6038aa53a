/*
 * Contract for membership calls answered through OnModelListener: the member page token,
 * exchange-code redemption, and the Huawei purchase pair, where createOrderForHuaWei creates the
 * order that is then paid and requestCheckHuaWeiPayResult sends the purchase data and signature
 * back for checking.
 */
package com.fx.reader.accountmodule.model;

import com.fx.reader.accountmodule.entity.HuaWeiOrderEntity;
import com.fx.reader.accountmodule.entity.VipTokenEntity;

public interface IVipModel {

    interface OnModelListener<T> {
        void onSuccess(T t, int code, String msg);

        void onError(int code, String msg);
    }

    //会员中心页面 token
    void requestVipToken(String userId, OnModelListener<VipTokenEntity> onModelListener);

    //兑换码兑换
    void requestUseExchangeCode(String ticket, String exchangeCode, OnModelListener<Void> onModelListener);

    //华为充值下单
    void createOrderForHuaWei(String productId, String type, String userId, String appGroupId, String appSource, String osVersion, String osType, int osVersionCode, String client, String devicemodel, int channel, OnModelListener<HuaWeiOrderEntity> onModelListener);

    //华为支付结果校验
    void requestCheckHuaWeiPayResult(String purchaseData, String signature, OnModelListener<Void> onModelListener);
}
