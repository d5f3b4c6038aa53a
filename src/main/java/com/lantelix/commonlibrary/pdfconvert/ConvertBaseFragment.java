/*
 * Base for fragments that inflate the layout id from setContentView, run init once the view
 * exists, and defer loading to lazyLoad until the user can see them. lazyLoad runs from
 * onViewCreated if the fragment is already visible, or from setUserVisibleHint once rootView is
 * set. A hint that arrives before the view exists is skipped there and picked up by onViewCreated.
 * lazyLoad can run again each time the fragment becomes visible.
 */
package com.lantelix.commonlibrary.pdfconvert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantelix.commonlibrary.fragment.BaseUnSupportActionBarFragment;

/**
 * 转换模块的fragment基类，支持懒加载
 */
public abstract class ConvertBaseFragment extends BaseUnSupportActionBarFragment {
    private View rootView;

    /**
     * 布局id
     */
    protected abstract int setContentView();

    /**
     * 视图创建后调用
     */
    protected abstract void init();

    /**
     * 对用户可见时调用
     */
    protected abstract void lazyLoad();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentView(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            lazyLoad();
        }
    }

    /**
     * Works only after onCreateView has set rootView.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }
}
