/*
 * Creates the presenter after the base setup, registers the SDK and then attaches this activity as
 * the presenter's view. On destroy it runs the base teardown, detaches the view and unregisters
 * the SDK.
 */
package com.lantelix.commonlibrary.activity;

import android.os.Bundle;

import com.lantelix.commonlibrary.common.presenter.BasePresenter;

/**
 * @describe：项目的Activity都必须继承该类，便于管理
 */
public abstract class BasePresenterActivity<T extends BasePresenter>  extends BaseActivity {
	protected T presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = createPresenter();
		registerSDK();
		presenter.attachView(this);
	}

	protected abstract T createPresenter();

	protected abstract void registerSDK();
	protected abstract void unRegisterSDK();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.detachView();
		unRegisterSDK();
	}
}
