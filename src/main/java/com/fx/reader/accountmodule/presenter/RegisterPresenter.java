/*
 * Runs registration, SMS code sending and code checking through the model created in the
 * constructor, reporting each result to the attached view. A mobile-number account goes from
 * doRegister to a verification step, where doSendMessage and doCheckVerify finish registration;
 * any other account is done after doRegister. Because T is bounded only by IBaseView,
 * screen-specific callbacks sit behind instanceof checks and are skipped when the view lacks that
 * interface, while the dialog and toasts use the base view.
 */
package com.fx.reader.accountmodule.presenter;

import com.fx.reader.accountmodule.entity.RegisterEntity;
import com.fx.reader.accountmodule.model.IRegisterModel;
import com.fx.reader.accountmodule.model.RegisterModel;
import com.fx.reader.accountmodule.view.IAccountContract;
import com.lantelix.commonlibrary.common.presenter.BasePresenter;
import com.lantelix.commonlibrary.common.view.IBaseView;
import com.lantelix.commonlibrary.utils.StringUtil;

public class RegisterPresenter<T extends IBaseView> extends BasePresenter<T> {

    IRegisterModel iRegisterModel;

    public RegisterPresenter() {
        iRegisterModel = new RegisterModel();
    }

    /**
     * Picks the next screen from the account format. A mobile number leads to verification,
     * passing the returned RegisterEntity and the password for the later check; anything else goes
     * straight to the success screen.
     */
    public void doRegister(final String nickName, final String userAccount, final String userPwd) {
        if (iView == null || iView.get() == null) return;
        iView.get().showProgressDialog();
        iRegisterModel.doRegister(nickName, userAccount, userPwd, new IRegisterModel.OnModelListener<RegisterEntity>() {
            @Override
            public void onSuccess(RegisterEntity data, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                // The dialog is closed before the instanceof checks, so it is closed even when
                // neither screen switch applies.
                iView.get().closeProgressDialog();
                if (StringUtil.checkMobileNumber(userAccount)) {
                    if (iView.get() instanceof IAccountContract.IRegisterView) {
                        ((IAccountContract.IRegisterView) iView.get()).toVerificationFragment(data, userPwd);
                    }
                } else {
                    if (iView.get() instanceof IAccountContract.IRegisterView) {
                        ((IAccountContract.IRegisterView) iView.get()).toRegisterSucceedFragment();
                    }
                }

            }

            @Override
            public void onError(int code, String msg) {
                if (iView == null || iView.get() == null) return;
                iView.get().doToast(msg);
                iView.get().closeProgressDialog();
            }
        });
    }

    public void doSendMessage(String mobile) {
        if (iView == null || iView.get() == null) return;
        iView.get().showProgressDialog();
        iRegisterModel.doSendMessage(mobile, new IRegisterModel.OnModelListener<Void>() {
            @Override
            public void onSuccess(Void data, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                if (iView.get() instanceof IAccountContract.IVerificationView) {
                    ((IAccountContract.IVerificationView) iView.get()).sendMessageSucceed();
                }
                iView.get().closeProgressDialog();
            }

            @Override
            public void onError(int code, String msg) {
                if (iView == null || iView.get() == null) return;
                // The failure toast is shown only to a verification view; any other view just has
                // its dialog closed.
                if (iView.get() instanceof IAccountContract.IVerificationView) {
                    ((IAccountContract.IVerificationView) iView.get()).sendMessageFail();
                    iView.get().doToast(msg);
                }
                iView.get().closeProgressDialog();
            }
        });
    }

    /**
     * Sends the code together with the password and nickname, so this check completes the account.
     * Success moves a verification view to the success screen, and failure only closes the dialog
     * and shows the message.
     */
    public void doCheckVerify(String mobile, String verifyCode, String accountPwd, String nickName) {
        if (iView == null || iView.get() == null) return;
        iView.get().showProgressDialog();
        iRegisterModel.doCheckVerify(mobile, verifyCode, accountPwd, nickName, new IRegisterModel.OnModelListener<Void>() {
            @Override
            public void onSuccess(Void data, int code, String msg) {
                if (iView == null || iView.get() == null) return;
                iView.get().closeProgressDialog();
                if (iView.get() instanceof IAccountContract.IVerificationView) {
                    ((IAccountContract.IVerificationView) iView.get()).toRegisterSucceedFragment();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (iView == null || iView.get() == null) return;
                iView.get().closeProgressDialog();
                iView.get().doToast(msg);
            }
        });
    }
}
