/*
 * Keeps the module's fixed endpoint addresses as string constants and builds the membership-center
 * address by adding an md query parameter that records where the user came from.
 */
package com.calrilin.pdfconvertmodule;

import com.lantelix.commonlibrary.utils.StringUtil;

/**
 * 发表的所有的url都应该在这里维护
 */
public class PDFConvertHttpUrl {
    //用户服务条款
    public static final String READER_AGREEMENT = "http://vip.reader-vendor.example/resources/reader_agreement.html";
    //隐私协议
    public static final String PRIVACY_AGREEMENT = "http://vip.software-vendor.example/resources/privacy_agreement.html";
    //转换文件
    public static final String CONVERT_FILE = "http://api.pdfconvert.example/task/upload";
    //获取转换进度
    public static final String TASK_PROGRESS = "http://api.pdfconvert.example/task/taskQuery";
    //提交转换任务
    public static final String SUBMIT_TASK = "http://api.pdfconvert.example/task/submitTask";
    //获取用户会员状态信息
    public static final String GET_USERINFO = "http://api.pdfconvert.example/user/checkAuthority";
    //会员中心
    public static final String FOXIT_VIP_PAGE = "http://pay.pdfconvert.example/ConvertAndroid/index.html";

    /*
     * 会员中心地址，md 参数标识入口来源，为空时使用 other
     */
    public static String getVipUrl(String mode) {
        // The mode is appended as given, with no encoding, so getVipUrl("home") returns
        // FOXIT_VIP_PAGE + "?md=home", and an empty mode returns the "?md=other" form.
        if (StringUtil.isEmpty(mode)) {
            return FOXIT_VIP_PAGE + "?md=other";
        }
        return FOXIT_VIP_PAGE + "?md=" + mode;
    }
}
