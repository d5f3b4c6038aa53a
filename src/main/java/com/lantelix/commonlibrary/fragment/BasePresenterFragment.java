package com.lantelix.commonlibrary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantelix.commonlibrary.common.presenter.BasePresenter;

/**
 * base parent fragment
 */

public abstract class BasePresenterFragment<T extends BasePresenter> extends BaseFragment {
    /**
     * Null until onViewCreated runs.
     */
    protected T presenter;

    /**
     * SDK注册
     */
    protected abstract void registerSDK();

    /**
     * SDK解注册
     */
    protected abstract void unRegisterSDK();
    /**
     * 创建presenter
     *
     * @return presenter
     */
    protected abstract T createPresenter();

    /**
     *
     * Called when the fragment is first created.
     * @param savedInstanceState bundle.
     */
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // The presenter already exists when registerSDK runs. The view is attached only after
        // registration.
        presenter = createPresenter();
        registerSDK();
        presenter.attachView(this);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Pairs with onViewCreated, so a view made again makes one presenter and registration at a
        // time. Teardown runs in reverse order: the view is detached before unRegisterSDK.
        if (presenter == null) return;
        presenter.detachView();
        unRegisterSDK();
    }
}
