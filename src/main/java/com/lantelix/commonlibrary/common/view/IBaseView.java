package com.lantelix.commonlibrary.common.view;

/**
 * Description:  view基类接口
 */
public interface IBaseView {
    /**
     * method desc：显示加载dialog
     */
    void showProgressDialog();

    /**
     * method desc：显示加载dialog
     */
    void showProgressDialog(String msg);

    /**
     * method desc：隐藏加载dialog
     */
    void closeProgressDialog();

    /**
     * method desc：显示toast
     */
    void doToast(String s);
}
