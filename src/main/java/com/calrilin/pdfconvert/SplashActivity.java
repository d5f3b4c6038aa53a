package com.calrilin.pdfconvert;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fx.arouterbase.arouterpath.ARouterConvertPath;
import com.lantelix.commonlibrary.activity.BaseActivity;

/**
 * 启动页：初始化完成后进入主页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationStarter.getInstance().splashInit(new ApplicationStarter.OnInitListener() {
            @Override
            public void onSucceed() {
                ARouter.getInstance().build(ARouterConvertPath.Convert_Activity).navigation(SplashActivity.this);
                finish();
            }

            @Override
            public void onError(int errCode, String errMsg) {
                finish();
            }
        });
    }
}
