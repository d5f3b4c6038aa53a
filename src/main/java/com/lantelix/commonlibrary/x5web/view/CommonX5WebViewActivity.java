/*
 * Uses BaseWebViewActivity as it is, and initWebView adds no extra setup.
 */
package com.lantelix.commonlibrary.x5web.view;

import com.lantelix.commonlibrary.activity.BaseWebViewActivity;

/**
 * 通用网页界面，显示intent里Constants.h5Url的页面
 */
public class CommonX5WebViewActivity extends BaseWebViewActivity {

    @Override
    public void initWebView() {
    }
}
