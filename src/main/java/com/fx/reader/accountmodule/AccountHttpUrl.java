/*
 * Holds endpoint constants for login, registration, third-party sign-in, heartbeat and payment
 * calls. Also builds the parameter map that every request starts from. getCommonParams reads the
 * device id from AccountModuleStarter, so it depends on that starter having been initialized.
 */
package com.fx.reader.accountmodule;

import java.util.HashMap;
import java.util.Map;

public class AccountHttpUrl {
    /**
     * AccountModuleStarter uses this as the API host when it configures NetInit.
     */
    public static final String BASE_URL = "http://wap.vendor.example";
    /**
     * AccountModuleApi posts the stored username and password here. The response data is kept as
     * the user's tgt.
     */
    public static final String SCANNEDKING_LOGIN_FIRST = "https://sso.vendor.example/v1/tickets";
    public static final String SCANNEDKING_LOGIN_THIRD = "https://sso.vendor.example/serviceValidate";
    public static final String SCANNEDKING_WEBVIEW_LOGIN_GET_TOKEN = "https://api.converter.example/auth/mconverGetToken";

    public static final String NEW_APPLICATION_WEBVIEW_NOTLOGIN = "http://sso.vendor.example/sso/login";

    public static final String GET_TOKEN_WITH_FID = "https://wap.vendor.example/api/getTokenForFid";

    public static final String GET_CONVER_RECORD = "http://api.converter.example/user/getConverRecord";
    public static final String FOXIT_EXCHANGECODE_URL = "http://vip.vendor.example/wapRedeemCode";//用户兑换码兑换



    public static final String READER_AGREEMENT = "http://vip.vendor.example/resources/reader_agreement.html";
    public static final String PRIVACY_AGREEMENT = "http://vip.vendor-corp.example/resources/privacy_agreement.html";

    public static final String SCANNEDKING_REGIST = "https://sso.vendor.example/register";
    public static final String SCANNEDKING_SEND_VERIFY_CODE = "https://sso.vendor.example/sendMessage";
    public static final String SCANNEDKING_REGIST_VERIFY_CODE = "https://sso.vendor.example/registerValidCodeCheck";
    public static final String SCANNEDKING_FIND_PWD= "https://sso.vendor.example/forgot";

    public static final String FOXIT_VIP_LOGIN_SERVICE = "http://vip.vendor.example/shiro-cas";
    public static final String FOXIT_VIP_WAP_SIGININFO = "https://sso.vendor.example/wapSiginInfo";
    public static final String FOXIT_VIP_CHECK_AUTHORITY = "http://api.converter.example/user/checkAuthority";

    public static final String REQUEST_WX_ACCESS_TOKEN = "https://api.converter.example/wx/getWxAccessToken" ;
    public static final String REQUEST_WX_USERINFO = "https://api.weixin.qq.com/sns/userinfo";

    public static final String REQUEST_HW_ACCESS_TOKEN = "https://wap.vendor.example/huawei/getTokenByCode";

    public static final String GET_QQ_SETTING = "http://api.converter.example/api/getQqService";

    //心跳包
    public static final String FOXIT_WAP_HEARTBEAT = "https://sso.vendor.example/wapHeartbeat";

    //支付
    public static final String CREATE_ORDER_FOR_HUAWEI = "http://vip.vendor.example/createWapHuaWeiOrderAllNew";  //华为充值
    public static final String REQUEST_CHECK_HUAWEI_PAY_RESULT = "http://vip.vendor.example/paycb/huaweipaynew";  //华为支付结果


    /**
     * A new HashMap is built on every call, so callers can add keys without affecting other
     * requests. For example, getTgtRequest adds username and password. If reading the device id
     * throws, the exception is only printed and the map comes back without the deviceUniqueId key.
     */
    public static Map<String, Object> getCommonParams(){
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("deviceUniqueId", AccountModuleStarter.getInstance().getDeviceUniqueId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

}
