/*
 * Password-reset web screen that leaves BaseWebViewActivity's initWebView hook empty.
 */
package com.fx.reader.accountmodule.view;

import com.lantelix.commonlibrary.activity.BaseWebViewActivity;

/**
 * 忘记密码
 */
public class ForgetX5WebViewActivity extends BaseWebViewActivity {

    @Override
    public void initWebView() {

    }
}
