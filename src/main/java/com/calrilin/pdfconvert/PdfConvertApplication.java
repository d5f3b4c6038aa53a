package com.calrilin.pdfconvert;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fx.arouterbase.accountmodule.AccountApi;
import com.lantelix.commonlibrary.utils.DeviceUtil;

public class PdfConvertApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // ARouter first: the account module is reached through its route.
        ARouter.init(this);
        AccountApi.getInstance().accountModuleInit(this, BuildConfig.FLAVOR, DeviceUtil.getAndroidId(this), "Sample_Pdf_Convert_Android", true);
    }
}
