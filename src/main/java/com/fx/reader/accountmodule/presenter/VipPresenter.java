/*
 * Runs the VIP purchase and refresh requests for an IVipView. Each public method shows the view's
 * progress dialog, calls VipModel or LoginModel with a callback, and sends the result back to the
 * view as data, a toast or a dialog close. Every callback checks iView and its referent again,
 * because the view can be gone by the time the reply arrives. The Huawei steps are linked through
 * the view: a created order goes to doHuaWeiPay, and a verified purchase token goes to
 * doConsumePurchase.
 */
package com.fx.reader.accountmodule.presenter;

import android.content.Context;
import android.os.Build;

import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.VipInfoEntity;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.entity.HuaWeiOrderEntity;
import com.fx.reader.accountmodule.entity.VipTokenEntity;
import com.fx.reader.accountmodule.model.ILoginModel;
import com.fx.reader.accountmodule.model.IVipModel;
import com.fx.reader.accountmodule.model.LoginModel;
import com.fx.reader.accountmodule.model.VipModel;
import com.fx.reader.accountmodule.view.IAccountContract;
import com.lantelix.commonlibrary.common.presenter.BasePresenter;
import com.lantelix.commonlibrary.utils.AppUtil;
import com.lantelix.commonlibrary.utils.DeviceUtil;
import com.lantelix.commonlibrary.utils.TimeUtil;

public class VipPresenter<T extends IAccountContract.IVipView> extends BasePresenter<T> {
	/**
	 * Each presenter builds its own models: requestVipInfo uses iLoginModel and the other requests
	 * use iVipModel.
	 */
	IVipModel iVipModel = new VipModel();
	ILoginModel iLoginModel = new LoginModel();

	/**
	 * When no view is attached, no request is sent. On success the token entity goes to the view;
	 * on error the server message is toasted.
	 */
	public void requestVipToken(String userId) {
		if (iView != null && iView.get() != null) {
			iView.get().showProgressDialog();
			iVipModel.requestVipToken(userId, new IVipModel.OnModelListener<VipTokenEntity>() {
				@Override
				public void onSuccess(VipTokenEntity vipTokenEntity, int code, String msg) {
					if (iView != null && iView.get() != null) {
						iView.get().requestVipTokenSucceed(vipTokenEntity);
						iView.get().closeProgressDialog();
					}
				}

				@Override
				public void onError(int code, String msg) {
					if (iView != null && iView.get() != null) {
						iView.get().doToast(msg);
						iView.get().closeProgressDialog();
					}
				}
			});
		}
	}

	/**
	 * Sends device and app details with the order: the channel as appGroupId, the product name,
	 * the app version name (passed as osVersion), the SDK level, the brand, and "pad" or "mobile".
	 */
	public void createOrderForHuaWei(String productId, String type, String userId) {
		if (iView != null && iView.get() != null) {
			String appGroupId = AccountModuleStarter.getInstance().getChannel();
			String appSource = AccountModuleStarter.getInstance().getProductName();
			String osVersion = AppUtil.getVersionName(AccountModuleStarter.getInstance().getApplication());
			String osType = "android";
			int osVersionCode = android.os.Build.VERSION.SDK_INT;//設備版本號
			String client = android.os.Build.BRAND;//手機品牌
			String devicemodel = DeviceUtil.isPad(AccountModuleStarter.getInstance().getApplication()) ? "pad" : "mobile";
			// The flag is 1 only when the channel string equals "huawei" exactly. For example,
			// "huawei" gives 1 but "Huawei" gives 0, because equals is case-sensitive.
			int channel = 0;
			if (AccountModuleStarter.getInstance().getChannel().equals("huawei")) {
				channel = 1;
			}
			iView.get().showProgressDialog();
			iVipModel.createOrderForHuaWei(productId, type, userId, appGroupId, appSource, osVersion, osType, osVersionCode, client, devicemodel, channel, new IVipModel.OnModelListener<HuaWeiOrderEntity>() {
				@Override
				public void onSuccess(HuaWeiOrderEntity huaWeiOrderEntity, int code, String msg) {
					if (iView != null && iView.get() != null) {
						iView.get().closeProgressDialog();
						iView.get().doHuaWeiPay(huaWeiOrderEntity);
					}
				}

				@Override
				public void onError(int code, String msg) {
					if (iView != null && iView.get() != null) {
						iView.get().doToast(msg);
						iView.get().closeProgressDialog();
					}
				}
			});
		}
	}

	/**
	 * When recoveryDataForAssetId is true, neither the success toast nor the failure toast is
	 * shown. The token is still passed to doConsumePurchase with the same flag.
	 */
	public void requestCheckHuaWeiPayResult(final String purchaseTokenData, String signature, final boolean recoveryDataForAssetId) {
		iView.get().showProgressDialog();
		iVipModel.requestCheckHuaWeiPayResult(purchaseTokenData, signature, new IVipModel.OnModelListener<Void>() {
			@Override
			public void onSuccess(Void aVoid, int code, String msg) {
				// Unlike the error path, success does not close the progress dialog here.
				if (iView != null && iView.get() != null) {
					if (!recoveryDataForAssetId) {
						iView.get().doToast("充值成功");
					}
					iView.get().doConsumePurchase(purchaseTokenData, recoveryDataForAssetId);
				}
			}

			@Override
			public void onError(int code, String msg) {
				if (iView != null && iView.get() != null) {
					iView.get().closeProgressDialog();
					if (!recoveryDataForAssetId) {
						iView.get().doToast("充值失败，若已付款，请重新登录或联系客服");
					}
				}
			}
		});
	}

	/**
	 * fxUserInfo must be non-null, because its userInfoEntity is read at once. closeView decides
	 * whether the activity is finished afterwards.
	 */
	public void requestVipInfo(Context context, FxUserInfo fxUserInfo, boolean closeView) {
		iView.get().showProgressDialog();
		iLoginModel.requestVipInfo(context, fxUserInfo.userInfoEntity, new ILoginModel.OnModelListener<VipInfoEntity>() {
			@Override
			public void onSuccess(VipInfoEntity data, int code, String msg) {
				if (iView != null && iView.get() != null) {
					// The expiry is computed on the device, not taken from data: the current time
					// is formatted with formatTwo and 30 days are added. So indate is set 30 days
					// past the device clock whatever VipInfoEntity returns.
					String nowDate = TimeUtil.formatDateTime(TimeUtil.getCurMilliSecondTimeStamp(), TimeUtil.formatTwo);
					String vipDate = TimeUtil.addDay(nowDate, TimeUtil.formatTwo, 30);
					fxUserInfo.indate = vipDate;
					fxUserInfo.isVip = true;
					fxUserInfo.vipInfoEntity = data;
					// The changed user object is stored back on AccountModuleStarter before the
					// dialog closes.
					AccountModuleStarter.getInstance().setFxUserInfo(fxUserInfo);
					iView.get().closeProgressDialog();
					if (closeView) {
						iView.get().finishVipActivity(true);
					}
				}
			}

			@Override
			public void onError(int code, String msg) {
				if (iView != null && iView.get() != null) {
					iView.get().closeProgressDialog();
					// Without closeView, an error only closes the dialog and leaves fxUserInfo
					// unchanged.
					if (closeView) {
						iView.get().doToast("若已付款成功，页面会员日期没更新，请重新登录");
						iView.get().finishVipActivity(false);
					}
				}
			}
		});
	}
}
