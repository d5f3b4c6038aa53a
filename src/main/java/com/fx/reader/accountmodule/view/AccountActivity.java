/*
 * Hosts the account screens as fragments and handles the WeChat authorization code. onCreate
 * registers a back-stack listener, shows LoginFragment with the launch extras, then checks the
 * intent for a code, and onNewIntent repeats that check for later intents. A non-empty code goes
 * to LoginPresenter.requestWXAccessToken, and finishAccountActivity is the view callback that
 * closes the screen with a result.
 */
package com.fx.reader.accountmodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fx.arouterbase.arouterpath.ARouterAccountPath;
import com.fx.reader.accountmodule.R;
import com.fx.reader.accountmodule.common.AccountConstants;
import com.fx.reader.accountmodule.presenter.LoginPresenter;
import com.lantelix.commonlibrary.activity.BasePresenterActivity;
import com.lantelix.commonlibrary.utils.StringUtil;

/**
 * @ClassName: AccountActivity
 * @Description: 账号页面，承载登录、注册、验证码、注册成功fragment
 */
@Route(path = ARouterAccountPath.Account_AccountActivity)
public class AccountActivity extends BasePresenterActivity<LoginPresenter<IAccountContract.ILoginView>> implements IAccountContract.ILoginView {

    @Override
    protected int getContentView() {
        return R.layout.activity_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //fragment全部退出后关闭页面
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });

        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setBundle(getIntent().getExtras());
        startFragment(loginFragment, R.id.main, getIntent().getExtras(), LoginFragment.class.getName());

        // Runs after LoginFragment is started, so a code that is already in the launch intent is
        // handled on first creation.
        doWXLogin(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doWXLogin(intent);
    }

    //微信授权回调的code
    private void doWXLogin(Intent intent) {
        String code = intent.getStringExtra(AccountConstants.wxCode);
        if (!StringUtil.isEmpty(code)) {
            presenter.requestWXAccessToken(this, code);
        }
    }

    @Override
    protected LoginPresenter<IAccountContract.ILoginView> createPresenter() {
        return new LoginPresenter<>();
    }

    @Override
    protected void registerSDK() {

    }

    @Override
    protected void unRegisterSDK() {

    }

    /**
     * Returns the result code 61200 to the caller before finishing; any caller that checks the
     * result must compare against that same number.
     */
    @Override
    public void finishAccountActivity() {
        setResult(61200);
        finish();
    }
}
