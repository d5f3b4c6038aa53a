/*
 * Holds fixed web addresses for the VIP, privacy and user agreement pages, and builds the VIP page
 * address with a mode query parameter.
 */
package com.calrilin.pdfconvert;

import com.lantelix.commonlibrary.utils.StringUtil;

/**
 * pdf 转换相关链接
 */
public class PdfConvertUrl {
    /*VIP的地址*/
    public static final String FOXIT_VIP_PAGE = "http://pay.example/ConvertAndroid/index.html";
    /*隐私协议*/
    public static final String PRIVACY_AGREEMENT = "http://vip.software.example/resources/privacy_agreement.html";
    /*用户协议*/
    public static final String READER_AGREEMENT = "http://vip.reader.example/resources/reader_agreement.html";

    public static String getVipUrl(String mode) {
        // The mode is appended as given; for example, "scan" yields the VIP address plus
        // "?md=scan", while an empty mode yields "?md=other".
        if (StringUtil.isEmpty(mode)) {
            return FOXIT_VIP_PAGE + "?md=" + "other";
        } else {
            return FOXIT_VIP_PAGE + "?md=" + mode;
        }
    }
}
