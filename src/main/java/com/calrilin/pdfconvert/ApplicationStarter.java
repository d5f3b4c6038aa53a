/*
 * Gives one shared starter whose splash initialisation waits one second on an IO thread, then
 * reports success to the listener on the Android main thread.
 */
package com.calrilin.pdfconvert;

import android.annotation.SuppressLint;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ApplicationStarter {

    private static ApplicationStarter mInstance = new ApplicationStarter();

    public static ApplicationStarter getInstance() {
        return mInstance;
    }


    /**
     * 初始化操作
     */
    @SuppressLint("CheckResult")
    public void splashInit(final OnInitListener initListener) {
        // A null listener makes the call do nothing, so no timer is started.
        if (initListener == null) {
            return;
        }

        // One tick after one second triggers onSucceed on the main thread, so the callback may
        // update views.
        Flowable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> initListener.onSucceed());
    }

    public interface OnInitListener<T> {

        void onSucceed();

        void onError(int errCode, String errMsg);
    }
}
