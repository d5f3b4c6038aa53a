/*
 * Stand-in boundary for Huawei sign-in and in-app billing (HMS is not available here).
 * Nothing is ever paid: there are no outstanding purchases, pay answers unpaid, and no purchase
 * can be consumed.
 */
package com.fx.reader.accountmodule.huaweiapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.fx.reader.accountmodule.entity.HuaWeiOrderEntity;
import com.huawei.hms.support.api.iap.BuyResultInfo;

public class IHWHelper {

    //未支付
    private static final int RESULT_UNPAID = 1;

    private IHWHelper() {

    }

    private static class IHWHelperHolder {
        private static final IHWHelper instance = new IHWHelper();
    }

    public static IHWHelper getInstance() {
        return IHWHelperHolder.instance;
    }

    /**
     * 查询未消耗的订单：没有任何订单，不回调
     */
    public void getPurchase(Context context, int type, IHWPayListener listener) {
    }

    /**
     * 消耗订单：没有可消耗的订单
     */
    public void consumePurchase(Context context, String purchaseData, IHWPayListener listener, boolean isBySelf) {
        listener.onConsumeFail(isBySelf);
    }

    /**
     * 支付：始终未支付
     */
    public void pay(Activity activity, HuaWeiOrderEntity huaWeiOrderEntity, IHWPayListener listener) {
        listener.onComplete(new BuyResultInfo(RESULT_UNPAID, null, null, "未支付"));
    }

    /**
     * 退出华为账号：没有保存任何登录状态
     */
    public void signOut(Application application) {
    }
}
