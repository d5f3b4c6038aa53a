/*
 * Base presenter that holds its view only weakly; attachView sets it, detachView clears it, and
 * iView is null before attach and after detach.
 */
package com.lantelix.commonlibrary.common.presenter;

import java.lang.ref.WeakReference;

/**
 * presenter基类，弱引用持有view
 */
public class BasePresenter<T> {
    protected WeakReference<T> iView;

    public void attachView(T view) {
        iView = new WeakReference<T>(view);
    }

    public void detachView() {
        if (iView != null) {
            iView.clear();
            iView = null;
        }
    }
}
