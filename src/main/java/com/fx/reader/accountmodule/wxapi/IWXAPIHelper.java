/*
 * Wraps the WeChat open SDK in one process-wide instance. init creates and registers the shared
 * IWXAPI object that the other methods send through, so it must run before them, and detach
 * releases it. requestToken starts a WeChat login, sharePic and shareMiniProgram build a media
 * message with a 150x150 thumbnail and send it, and openMiniProgram launches a mini program.
 * sendReq returns before WeChat replies; the outcome comes back later through the SDK's event
 * handler.
 */
package com.fx.reader.accountmodule.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lantelix.commonlibrary.utils.FileUtil;
import com.lantelix.commonlibrary.utils.Toaster;

import java.io.File;

public class IWXAPIHelper {

    /**
     * Null until init runs; most methods dereference it without a check, so calling them earlier
     * throws NullPointerException.
     */
    private IWXAPI iwxapi;
    /**
     * Nothing in this class changes it, so sharePic sends to a chat session.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    private static final int THUMB_SIZE = 150;

    private IWXAPIHelper(){ }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation guarantees a
     * single instance without locking.
     */
    public static IWXAPIHelper getInstance(){
        return IWXAPIHelperHolder.instance;
    }
    public void init(Context context){
        // The true argument turns on the SDK's signature check; registering the app ID lets WeChat
        // accept the requests this helper sends.
        iwxapi = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID",true);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void detach(){
        iwxapi.unregisterApp();
        iwxapi.detach();
    }

    public boolean isWXAppInstalled(){
        return iwxapi.isWXAppInstalled();
    }

    /**
     * The fixed state "none" means the reply can't be matched to a particular request by state;
     * the authorisation code comes back in the SendAuth response.
     */
    public void requestToken(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        iwxapi.sendReq(req);
    }

    public void sharePic(Context context,String path){
        // Checks run in order (WeChat installed, file exists, image decodes); each failure shows a
        // toast and returns without sending anything.
        if (!isWXAppInstalled()){
            Toaster.show(context,"您尚未安装微信");
            return;
        }
        File file = new File(path);
        if(!file.exists()){
            Toaster.show(context,"文件不存在");
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        // The thumbnail is forced to 150x150 whatever the aspect ratio. The full-size bitmap is
        // recycled before encoding, unless it already is the thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            Toaster.show(context,"图片无法打开");
            return;
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBmp != bmp) bmp.recycle();

        message.thumbData = FileUtil.bitmapTobyteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces "img" followed by the current millisecond count, giving each request its own
        // transaction tag.
        req.transaction = buildTransaction("img");
        req.message = message;
        req.scene = mTargetScene;
        iwxapi.sendReq(req);
    }
    /**
     * Returns silently if the image is missing or can't be decoded. It always targets a chat
     * session, not mTargetScene.
     */
    public void shareMiniProgram(String title,String imgPath,String username){
        File file = new File(imgPath);
        if (!file.exists()){
            return;
        }
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();

        miniProgramObject.webpageUrl = "https://www.app.example/resources/single-page/mobilereader.html";
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObject.userName = username;
        miniProgramObject.path = "";
        WXMediaMessage message = new WXMediaMessage(miniProgramObject);
        message.title = title;
        message.description = "";
        Bitmap bmp = BitmapFactory.decodeFile(imgPath);
        if (bmp == null) {
            return;
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBmp != bmp) bmp.recycle();
        message.thumbData = FileUtil.bitmapTobyteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        iwxapi.sendReq(req);
    }
    /**
     *
     * @param username 小程序参数id
     */
    public void openMiniProgram(String username){
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = "";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }

    /**
     * A null type yields only the millisecond count; two calls with the same type in the same
     * millisecond get the same string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static class IWXAPIHelperHolder{
        private static final IWXAPIHelper instance = new IWXAPIHelper();
    }
}
