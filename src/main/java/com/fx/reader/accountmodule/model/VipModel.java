/*
 * Implements IVipModel: each method builds a parameter map from AccountHttpUrl.getCommonParams,
 * posts it through HttpHelper and relays the outcome unchanged. VipActivity asks its presenter for
 * these same steps: the token when the member page opens, an order when the page's buy call runs,
 * and a result check once the Huawei payment reports success.
 */
package com.fx.reader.accountmodule.model;

import com.fx.reader.accountmodule.AccountHttpUrl;
import com.fx.reader.accountmodule.entity.HuaWeiOrderEntity;
import com.fx.reader.accountmodule.entity.VipTokenEntity;
import com.lantelix.commonlibrary.net.proxy.HttpCallback;
import com.lantelix.commonlibrary.net.proxy.HttpHelper;

import java.util.Map;

public class VipModel implements IVipModel {

    /**
     * Fetches the token that VipActivity appends to the member page URL, keyed only by userId.
     */
    @Override
    public void requestVipToken(String userId, final OnModelListener<VipTokenEntity> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("userId", userId);
        HttpHelper.obtain().post(AccountHttpUrl.GET_TOKEN_WITH_FID, params, new HttpCallback<VipTokenEntity>(true) {
            @Override
            public void onSuccess(VipTokenEntity data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Redeems an exchange code: the user's ticket goes under ticket and the typed code under code;
     * success carries no data.
     */
    @Override
    public void requestUseExchangeCode(String ticket, String exchangeCode, final OnModelListener<Void> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("ticket", ticket);
        params.put("code", exchangeCode);
        HttpHelper.obtain().post(AccountHttpUrl.FOXIT_EXCHANGECODE_URL, params, new HttpCallback<Void>(true) {
            @Override
            public void onSuccess(Void data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Copies all eleven order arguments into the map under their parameter names. osVersionCode
     * and channel are ints and are boxed to Integer, so for those two the map holds numbers, not
     * strings. The reply is the HuaWeiOrderEntity that is handed to the payment helper.
     */
    @Override
    public void createOrderForHuaWei(String productId, String type, String userId, String appGroupId, String appSource, String osVersion, String osType, int osVersionCode, String client, String devicemodel, int channel, final OnModelListener<HuaWeiOrderEntity> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("productId", productId);
        params.put("type", type);
        params.put("userId", userId);
        params.put("appGroupId", appGroupId);
        params.put("appSource", appSource);
        params.put("osVersion", osVersion);
        params.put("osType", osType);
        params.put("osVersionCode", osVersionCode);
        params.put("client", client);
        params.put("devicemodel", devicemodel);
        params.put("channel", channel);
        HttpHelper.obtain().post(AccountHttpUrl.CREATE_ORDER_FOR_HUAWEI, params, new HttpCallback<HuaWeiOrderEntity>(true) {
            @Override
            public void onSuccess(HuaWeiOrderEntity data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }

    /**
     * Sends back for checking the purchase data and signature from a successful BuyResultInfo;
     * VipActivity supplies getInAppPurchaseData and getInAppDataSignature here.
     */
    @Override
    public void requestCheckHuaWeiPayResult(String purchaseData, String signature, final OnModelListener<Void> onModelListener) {
        Map<String, Object> params = AccountHttpUrl.getCommonParams();
        params.put("purchaseData", purchaseData);
        params.put("signature", signature);
        HttpHelper.obtain().post(AccountHttpUrl.REQUEST_CHECK_HUAWEI_PAY_RESULT, params, new HttpCallback<Void>(true) {
            @Override
            public void onSuccess(Void data, int code, String msg) {
                onModelListener.onSuccess(data, code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                onModelListener.onError(code, msg);
            }
        });
    }
}
