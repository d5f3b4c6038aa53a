/*
 * Shows the member-center web page and runs Huawei in-app payments for it. onCreate enables
 * JavaScript, exposes VipJsInterface as android, and for a signed-in user asks the presenter for a
 * page token; requestVipTokenSucceed then loads the page with that token. When the page calls buy
 * on the huawei channel, the presenter creates an order, doHuaWeiPay launches the payment, a
 * successful result is sent back for checking, and doConsumePurchase consumes the purchase and
 * refreshes membership info. Without a login the activity finishes at once.
 */
package com.fx.reader.accountmodule.view;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calrilin.pdfconvertmodule.PDFConvertHttpUrl;
import com.fx.arouterbase.arouterpath.ARouterAccountPath;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.R;
import com.fx.reader.accountmodule.entity.HuaWeiOrderEntity;
import com.fx.reader.accountmodule.entity.VipTokenEntity;
import com.fx.reader.accountmodule.huaweiapi.IHWHelper;
import com.fx.reader.accountmodule.huaweiapi.IHWPayListener;
import com.fx.reader.accountmodule.presenter.VipPresenter;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.lantelix.commonlibrary.activity.BasePresenterActivity;

/**
 * @ClassName: VipActivity
 * @Description: 会员中心
 */
@Route(path = ARouterAccountPath.Account_VipActivity)
public class VipActivity extends BasePresenterActivity<VipPresenter<IAccountContract.IVipView>> implements IAccountContract.IVipView {

    private WebView wvVip;
    /**
     * Set in onCreate from the signed-in user and reused when the page asks for an order.
     */
    private String userId;

    @Override
    protected int getContentView() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wvVip = (WebView) findViewById(R.id.wv_vip);
        // JavaScript must be enabled for the page to call the buy method of the android object.
        wvVip.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        wvVip.setWebViewClient(new WebViewClient());
        wvVip.addJavascriptInterface(new VipJsInterface(), "android");

        // userId is read only when isLogin is true, because getFxUserInfo is dereferenced
        // directly; otherwise the screen closes before any request is made.
        if (AccountModuleStarter.getInstance().isLogin()) {
            userId = AccountModuleStarter.getInstance().getFxUserInfo().userInfoEntity.userId;
            presenter.requestVipToken(userId);
        } else {
            finish();
        }
    }

    @Override
    protected VipPresenter<IAccountContract.IVipView> createPresenter() {
        return new VipPresenter<>();
    }

    @Override
    protected void registerSDK() {

    }

    @Override
    protected void unRegisterSDK() {

    }

    @Override
    public void requestVipTokenSucceed(VipTokenEntity tokenEntity) {
        // The md extra goes to getVipUrl and the token is appended with &token=; e.g. token abc
        // adds &token=abc, which needs the built URL to already carry a query string.
        String md = getIntent().getStringExtra("md");
        wvVip.loadUrl(PDFConvertHttpUrl.getVipUrl(md) + "&token=" + tokenEntity.token);
    }

    @Override
    public void doConsumePurchase(String orderID, boolean bool) {
        // Both consume outcomes lead to the same membership refresh with the flag true, so
        // membership is re-read whether or not consumption succeeded; errors are ignored.
        IHWHelper.getInstance().consumePurchase(this, orderID, new IHWPayListener() {
            @Override
            public void onComplete(BuyResultInfo buyResultInfo) {

            }

            @Override
            public void onPurchases(String purchaseData, String dataSignature) {

            }

            @Override
            public void onConsumeSucceed(boolean isBySelf) {
                presenter.requestVipInfo(VipActivity.this, AccountModuleStarter.getInstance().getFxUserInfo(), true);
            }

            @Override
            public void onConsumeFail(boolean isBySelf) {
                presenter.requestVipInfo(VipActivity.this, AccountModuleStarter.getInstance().getFxUserInfo(), true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        }, bool);
    }

    @Override
    public void doHuaWeiPay(HuaWeiOrderEntity huaWeiOrderEntity) {
        IHWHelper.getInstance().pay(this, huaWeiOrderEntity, new IHWPayListener() {
            @Override
            public void onComplete(BuyResultInfo buyResultInfo) {
                // A return code of 0 is the only value treated as paid; only then are the purchase
                // data and signature sent for checking, with the flag false.
                if (buyResultInfo.getReturnCode() == 0) {
                    presenter.requestCheckHuaWeiPayResult(buyResultInfo.getInAppPurchaseData(), buyResultInfo.getInAppDataSignature(), false);
                } else {
                    doToast("支付失败");
                }
            }

            @Override
            public void onPurchases(String purchaseData, String dataSignature) {

            }

            @Override
            public void onConsumeSucceed(boolean isBySelf) {

            }

            @Override
            public void onConsumeFail(boolean isBySelf) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                doToast("支付失败");
            }
        });
    }

    @Override
    public void finishVipActivity(boolean flag) {
        // RESULT_OK when flag is true and RESULT_CANCELED otherwise, so the starting screen can
        // tell the outcome apart.
        setResult(flag ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * 会员中心页面调用，对象名 android
     */
    public class VipJsInterface {

        /**
         * Page JavaScript calls this on a WebView thread rather than the main thread, so the order
         * request is posted with runOnUiThread; on any channel other than huawei the call does
         * nothing.
         */
        @JavascriptInterface
        public void buy(final String productId, final String type) {
            //只有华为渠道走华为支付
            if (AccountModuleStarter.getInstance().getChannel().equals("huawei")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.createOrderForHuaWei(productId, type, userId);
                    }
                });
            }
        }
    }
}
