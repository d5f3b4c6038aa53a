/*
 * Drives the exchange-code screen through three sequential requests. First it gets a service
 * ticket from the logged-in user's TGT, then it redeems the code with that ticket, and finally it
 * refreshes the stored VIP info and closes the activity. A progress dialog stays open across all
 * three steps and closes on any failure or on completion. Each callback first checks that the view
 * is still attached and returns early otherwise.
 */
package com.fx.reader.accountmodule.presenter;

import android.content.Context;

import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.VipInfoEntity;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.model.ILoginModel;
import com.fx.reader.accountmodule.model.IVipModel;
import com.fx.reader.accountmodule.model.LoginModel;
import com.fx.reader.accountmodule.model.VipModel;
import com.fx.reader.accountmodule.view.IAccountContract;
import com.lantelix.commonlibrary.common.presenter.BasePresenter;
import com.lantelix.commonlibrary.utils.StringUtil;
import com.lantelix.commonlibrary.utils.TimeUtil;

public class ExchangeCodePresenter<T extends IAccountContract.IExchangeCodeView> extends BasePresenter<T>{
    ILoginModel iLoginModel;
    IVipModel iVipModel;
    /**
     * Both models are created up front, unlike AccountPresenter, which creates them lazily.
     */
    public ExchangeCodePresenter() {
        iLoginModel = new LoginModel();
        iVipModel = new VipModel();
    }
    /**
     * Step one of the chain. Nothing happens without an attached view. The TGT is read from the
     * FxUserInfo currently stored in AccountModuleStarter.
     */
    public void doUseExchangeCode(final Context context, final String exchangeCode) {
        if (iView == null || iView.get() == null) {
            return;
        }
        iView.get().showProgressDialog();
        iLoginModel.requestSt(AccountModuleStarter.getInstance().getFxUserInfo().tgt,  new ILoginModel.OnModelListener<String>() {
            @Override
            public void onSuccess(String result, int errorCode, String errorMessage) {
                if (iView == null || iView.get() == null) {
                    return;
                }
                // This is the same 41-to-49 character rule used in AccountPresenter.requestSt. A
                // result outside that range shows a login failure (wrong username or password) and
                // closes the dialog.
                if (StringUtil.isEmpty(result) || result.length() <= 40 || result.length() >= 50) {
                    iView.get().doToast("登陆失败，用户名或者密码错误");
                    iView.get().closeProgressDialog();
                    return;
                }
                // The service ticket from this step is what requestUseExchangeCode sends together
                // with the code.
                requestUseExchangeCode(context, result, exchangeCode);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (iView == null || iView.get() == null) {
                    return;
                }
                iView.get().doToast(errorMessage);
                iView.get().closeProgressDialog();
            }
        });
    }

    /**
     * Step two of the chain. On success it moves on to requestVipInfo and leaves the progress
     * dialog open. On failure it shows the server message and closes the dialog.
     */
    public void  requestUseExchangeCode(final Context context, String tgt, String  exchangeCode){
        iVipModel.requestUseExchangeCode(tgt,   exchangeCode, new IVipModel.OnModelListener<Void>() {
            @Override
            public void onSuccess(Void result, int errorCode, String errorMessage) {
                if (iView == null || iView.get() == null) {
                    return;
                }
                    requestVipInfo(context, AccountModuleStarter.getInstance().getFxUserInfo());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (iView == null || iView.get() == null) {
                    return;
                }
                iView.get().doToast(errorMessage);
                iView.get().closeProgressDialog();
            }
        });
    }

    /**
     * Step three of the chain. On success it shows an "exchange succeeded" toast, then updates and
     * stores the user the same way as AccountPresenter.requestVipInfo, closes the dialog and
     * finishes the activity.
     */
    public void requestVipInfo(Context context, final FxUserInfo fxUserInfo) {
        iView.get().showProgressDialog();
        iLoginModel.requestVipInfo(context, fxUserInfo.userInfoEntity, new ILoginModel.OnModelListener<VipInfoEntity>() {
            @Override
            public void onSuccess(VipInfoEntity result, int errorCode, String errorMessage) {
                if (iView == null || iView.get() == null) {
                    return;
                }
                iView.get().doToast("兑换成功");
                String currentTimeStr = TimeUtil.formatDateTime(TimeUtil.getCurMilliSecondTimeStamp(), TimeUtil.formatTwo);
                // indate is set to the device's current date plus 30 days, not to a date taken
                // from the returned VipInfoEntity.
                fxUserInfo.indate = TimeUtil.addDay(currentTimeStr, TimeUtil.formatTwo, 30);
                fxUserInfo.isVip = true;
                fxUserInfo.vipInfoEntity = result;
                AccountModuleStarter.getInstance().setFxUserInfo(fxUserInfo);
                iView.get().closeProgressDialog();
                iView.get().finishExchangeCodeActivity();
            }

            // If the refresh fails after a successful redemption, the activity still finishes. The
            // message tells the user to log in again if the membership date has not updated.
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (iView == null || iView.get() == null) {
                    return;
                }
                iView.get().closeProgressDialog();
                iView.get().doToast("若已付款成功，页面会员日期没更新，请重新登录");
                iView.get().finishExchangeCodeActivity();
            }
        });
    }
}
