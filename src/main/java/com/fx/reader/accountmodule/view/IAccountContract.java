/*
 * Declares the callbacks each account screen implements so its presenter can report back: login,
 * registration, code verification, VIP purchase and exchange-code redemption. Each one extends
 * IBaseView.
 */
package com.fx.reader.accountmodule.view;

import com.fx.reader.accountmodule.entity.HuaWeiOrderEntity;
import com.fx.reader.accountmodule.entity.RegisterEntity;
import com.fx.reader.accountmodule.entity.VipTokenEntity;
import com.lantelix.commonlibrary.common.view.IBaseView;

public interface IAccountContract {

    interface ILoginView extends IBaseView{
        void finishAccountActivity();
    }


    interface IRegisterView extends IBaseView{
        /**
         * The password travels beside the entity because the register screen's implementation
         * stores the entity's password field under the token key.
         */
        void toVerificationFragment(RegisterEntity registerEntity,String password);
        void toRegisterSucceedFragment();
    }

    interface IVerificationView extends IBaseView{
        void sendMessageSucceed();  //发送验证码成功
        void sendMessageFail();     //发送验证码失败
        void toRegisterSucceedFragment();
    }


    interface IVipView extends IBaseView{
        void requestVipTokenSucceed(VipTokenEntity tokenEntity);
        void doConsumePurchase(String orderID, boolean bool);
        void doHuaWeiPay(HuaWeiOrderEntity huaWeiOrderEntity);
        void finishVipActivity(boolean flag);
    }


    interface IExchangeCodeView extends IBaseView{
        void finishExchangeCodeActivity();
    }
}
