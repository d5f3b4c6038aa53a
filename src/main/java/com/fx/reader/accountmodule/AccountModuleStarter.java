/*
 * A singleton that holds the module's Application, channel, device id, product name and cached
 * user info. init must run first, because preference access and helper setup both use the stored
 * Application. User info is loaded lazily from a JSON string in preferences and checked against
 * dates on load. Any change is written back through setFxUserInfo, and isLogin only tests whether
 * that load produced a user. logout signs out of the third-party login in use and then clears the
 * stored user.
 */
package com.fx.reader.accountmodule;

import android.app.Application;

import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.reader.accountmodule.common.AccountConstants;
import com.fx.reader.accountmodule.huaweiapi.IHWHelper;
import com.fx.reader.accountmodule.qqapi.IQQHelper;
import com.fx.reader.accountmodule.wxapi.IWXAPIHelper;
import com.google.gson.Gson;
import com.lantelix.commonlibrary.log.LogUtil;
import com.lantelix.commonlibrary.net.Constants;
import com.lantelix.commonlibrary.net.app.NetInit;
import com.lantelix.commonlibrary.net.proxy.HttpHelper;
import com.lantelix.commonlibrary.net.proxy.RetrofitProcessor;
import com.lantelix.commonlibrary.utils.DeviceUtil;
import com.lantelix.commonlibrary.utils.FileUtil;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;
import com.lantelix.commonlibrary.utils.StringUtil;
import com.lantelix.commonlibrary.utils.TimeUtil;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Headers;

public class AccountModuleStarter {

    private static AccountModuleStarter sInstance = new AccountModuleStarter();

    private Application application;

    private String channel;
    private String deviceUniqueId;
    private String productName;

    /**
     * In-memory cache of the user. When it is null, getFxUserInfo reloads it from preferences, so
     * a null here means either not yet loaded or logged out.
     */
    private FxUserInfo fxUserInfo;

    public static AccountModuleStarter getInstance(){
        return sInstance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * HttpHelper is initialized only in initRxHttpFinal, so with hasNet false this class installs
     * no request processor. The login helpers below are initialized regardless.
     */
    public void init(Application application, String channel, String deviceUniqueId, String productName, boolean hasNet){
        this.application = application;
        this.deviceUniqueId = deviceUniqueId;
        this.channel = channel;
        this.productName = productName;

        if(hasNet){
            initRxHttpFinal();
        }

        IWXAPIHelper.getInstance().init(application);
        IQQHelper.getInstance().init(application);

    }

    /**
     * The response cache lives in an rxhttpcaches directory under the app file dir, capped at 1024
     * * 1024 * 20 = 20,971,520 bytes. Every request carries the common Cookie header through
     * setCommonHeaders.
     */
    private void initRxHttpFinal(){
        String rxhttpcache = FileUtil.getFileDir(application) + "/rxhttpcaches";
        Cache cache = new Cache(new File(rxhttpcache), 1024 * 1024 * 20);//缓存目录及大小
        Headers.Builder builder = new Headers.Builder();
        builder.add("Cookie","product_name=Sample_Pdf_Convert_Android");

        NetInit.init(application)
                .withApiHost(AccountHttpUrl.BASE_URL)
                .setTimeout(Constants.REQ_TIMEOUT)
                .setCache(cache)
                .setCommonHeaders(builder.build())
                .configure();
        HttpHelper.init(new RetrofitProcessor());
    }

    public String getProductName() {
        return productName;
    }

    public String getChannel(){
        // Normalizes a null or empty channel to "" so callers can compare it without null checks.
        if(StringUtil.isEmpty(channel)) return "";
        return channel;
    }

    /**
     * Because this goes through getFxUserInfo, it can clear an expired stored user as a side
     * effect.
     */
    public boolean isLogin(){
        FxUserInfo fxUserInfo = getFxUserInfo();
        return fxUserInfo != null;
    }

    /**
     * Dates are compared as formatted strings with String.compareTo. If indate is today or later
     * and falls before today plus 30 days, it is reset to today plus 30 and saved. For example, an
     * indate ten days ahead becomes thirty days ahead, while one forty days ahead is unchanged. A
     * VIP whose expire_time, formatted with formatSix, is earlier than now loses isVip. An indate
     * before today clears the user entirely.
     */
    public FxUserInfo getFxUserInfo(){
        if(fxUserInfo == null){
            String userInfo = SharedPreferencesUtil.getInstance(application).getString(AccountConstants.accountSaveUserInfo);
            if(!StringUtil.isEmpty(userInfo)){
                try {
                    fxUserInfo = new Gson().fromJson(userInfo, FxUserInfo.class);
                    /*
                     * 到期时间比较，到期时间写入本地的是当前时间的的后三十天。
                     * 如果fxUserInfo.indate时间大于新获取的当前时间，则重置这三十天，做一次到期时间是否被改变的判断
                     */
                    String curTimeOne = TimeUtil.formatDateTime(TimeUtil.getCurMilliSecondTimeStamp(), TimeUtil.formatTwo);
                    // An indate equal to today still counts as valid.
                    if(fxUserInfo.indate.compareTo(curTimeOne) >= 0){
                        String saveDay = TimeUtil.formatDateTime(TimeUtil.getCurMilliSecondTimeStamp(),TimeUtil.formatTwo);//当前时间
                        String indate = TimeUtil.addDay(saveDay, TimeUtil.formatTwo, 30);//三十天后时间
                        if(fxUserInfo.indate.compareTo(indate) < 0){//不足30天
                            fxUserInfo.indate = TimeUtil.addDay(saveDay, TimeUtil.formatTwo, 30);
                            // This also reassigns this.fxUserInfo to the same object while it
                            // persists the new indate.
                            setFxUserInfo(fxUserInfo);
                        }

                        /*
                         * 是否vip判断
                         * */

                        LogUtil.e("fxUserInfo.isVip==========" + fxUserInfo.isVip);
                        if(fxUserInfo.isVip){
                            String curTime = TimeUtil.formatDateTime(TimeUtil.getCurMilliSecondTimeStamp(), TimeUtil.formatSix);
                            LogUtil.e("curTimeOne==========" + curTime);
                            LogUtil.e("fxUserInfo.vipInfoEntity.expire_time==========" + fxUserInfo.vipInfoEntity.expire_time);
                            if(fxUserInfo.vipInfoEntity.expire_time.compareTo(curTime) < 0){
                                fxUserInfo.isVip = false;
                                LogUtil.e("newfxUserInfo.isVip==========" + fxUserInfo.isVip);
                                setFxUserInfo(fxUserInfo);
                            }
                        }
                    }else {
                        //当前时间大于到期时间，需要清除用户
                        if(fxUserInfo.indate.compareTo(TimeUtil.formatDateTime(TimeUtil.getCurMilliSecondTimeStamp(), TimeUtil.formatTwo)) < 0){
                            // Clearing both the cache and storage makes isLogin return false from
                            // now on.
                            fxUserInfo = null;
                            setFxUserInfo(null);
                        }
                    }
                } catch (Exception e) {
                    setFxUserInfo(null);
                    return null;
                }

            }
        }
        return fxUserInfo;
    }

    /**
     * A null user is stored as "", which getFxUserInfo treats as no user because of its isEmpty
     * check. If serialization fails, both storage and the cache are cleared.
     */
    public void setFxUserInfo(FxUserInfo fxUserInfo){
        this.fxUserInfo = fxUserInfo;
        if(fxUserInfo == null){
            SharedPreferencesUtil.getInstance(application).putString(AccountConstants.accountSaveUserInfo, "");
        }else{
            try {
                Gson gson = new Gson();
                String userInfo = gson.toJson(fxUserInfo);
                SharedPreferencesUtil.getInstance(application).putString(AccountConstants.accountSaveUserInfo, userInfo);
            } catch (Exception e) {
                SharedPreferencesUtil.getInstance(application).putString(AccountConstants.accountSaveUserInfo, "");
                this.fxUserInfo = null;
            }
        }
    }


    /**
     * The sign-out call is chosen by openIdType: "qq" and "huawei" get a provider sign-out, and
     * any other value only clears local data.
     */
    public void logout(){
        if(!StringUtil.isEmpty(getFxUserInfo().userInfoEntity.openIdType)){
            if(getFxUserInfo().userInfoEntity.openIdType.equals("qq")){
                IQQHelper.getInstance().qqlogout(application);
            }else if(getFxUserInfo().userInfoEntity.openIdType.equals("huawei")){
                IHWHelper.getInstance().signOut(application);
            }
        }

        setFxUserInfo(null);
    }

    /**
     * Falls back from the value passed to init, to the Android id, to the device info. The first
     * non-null result is cached for later calls.
     */
    public String getDeviceUniqueId() {
        if(deviceUniqueId == null){
            deviceUniqueId = DeviceUtil.getAndroidId(application);
        }
        if (deviceUniqueId == null) {
            deviceUniqueId = DeviceUtil.getDeviceInfo(application);
        }
        return deviceUniqueId;
    }

    /**
     * Releases the helpers that init set up.
     */
    public void detach(){
        IWXAPIHelper.getInstance().detach();
        IQQHelper.getInstance().detach();
    }


}
