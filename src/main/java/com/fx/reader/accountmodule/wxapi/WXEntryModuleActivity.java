/*
 * Receives callbacks from WeChat. onCreate and onNewIntent hand the intent to the SDK's
 * handleIntent, which calls onReq or onResp, and both of those finish the activity, so it lives
 * for one callback only. A successful login passes WeChat's authorisation code to AccountActivity
 * under AccountConstants.wxCode. Failures and cancellations show a toast.
 */
package com.fx.reader.accountmodule.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fx.reader.accountmodule.common.AccountConstants;
import com.fx.reader.accountmodule.view.AccountActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantelix.commonlibrary.utils.StringUtil;
import com.lantelix.commonlibrary.utils.Toaster;

import java.lang.ref.WeakReference;

public class WXEntryModuleActivity extends Activity implements IWXAPIEventHandler {

    /**
     * A separate IWXAPI from the helper singleton, created with the same app ID and signature
     * check.
     */
    private IWXAPI api;
    private MyHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
        handler = new MyHandler(this);
        // handleIntent dispatches to onReq or onResp. An intent it refuses, or an exception from
        // an unexpected launch intent, is logged and closes the activity.
        try{
            Intent intent = getIntent();
            if (!api.handleIntent(intent,this)) finish();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first created the activity.
        setIntent(intent);
        if (!api.handleIntent(intent,this)) finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Every branch only breaks, so any request from WeChat just closes the activity.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Denied, cancelled and unsupported get their own toasts, and any other error code gets
        // the generic one in default.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toaster.show(this, "发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toaster.show(this, "发送取消");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                Toaster.show(this, "不支持错误");
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // The COMMAND_SENDAUTH check guarantees this response is a SendAuth.Resp;
                        // an empty code is treated as a failed authorisation.
                        String callbackResult = ((SendAuth.Resp) baseResp).code;
                        if (!StringUtil.isEmpty(callbackResult)){
                            Intent intent = new Intent(this,AccountActivity.class);
                            intent.putExtra(AccountConstants.wxCode,callbackResult);
                            startActivity(intent);
                        }else{
                            Toaster.show(this,"微信授权失败");
                        }
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        // A successful share needs no action beyond closing the activity.
                        break;
                }
                break;
            default:
                Toaster.show(this,"发送返回");
        }
        // Runs on every path, including the success path that has just started AccountActivity.
        finish();
    }

    /**
     * Holds the activity weakly so queued messages don't keep a finished activity alive; every
     * message falls through to default and is ignored.
     */
    private static class MyHandler extends Handler{
        private final WeakReference<WXEntryModuleActivity> wxEntryActivityWeakReference;
        public MyHandler(WXEntryModuleActivity wxEntryActivity){
            wxEntryActivityWeakReference = new WeakReference<>(wxEntryActivity);
        }
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                default:break;
            }
        }
    }
}
