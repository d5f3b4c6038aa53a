/*
 * Robolectric tests of the WeChat entry activity and of IWXAPIHelper's mini-program share.
 * fromWeChat builds the intent WeChat sends back for a SendAuth reply and starts whatever class
 * the package manager resolves for the SDK's entry name. A cancelled reply must toast and finish
 * without starting anything. A successful reply must hand its code to AccountActivity, which the
 * test then runs until it finishes logged in through WeChat. The share test needs native graphics
 * so that Bitmap.compress writes a real PNG; it has no assertions and passes as long as neither
 * share call throws.
 */
package com.fx.reader.accountmodule.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.calrilin.pdfconvertmodule.Flows;
import com.fx.arouterbase.accountmodule.AccountApi;
import com.fx.reader.accountmodule.common.AccountConstants;
import com.fx.reader.accountmodule.view.AccountActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryModuleActivityTest extends Flows {

    @Test
    public void authCallbackLogsInAndCancelStartsNothing() throws Exception {
        // The code is null because a cancelled reply carries none.
        Activity cancelled = fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("发送取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertTrue(cancelled.isFinishing());

        // A new code each run, so the value found in the started intent can only have come from
        // this reply.
        String code = "wxcode" + System.nanoTime();
        Activity entry = fromWeChat(BaseResp.ErrCode.ERR_OK, code);
        assertTrue(entry.isFinishing());
        Intent started = shadowOf(entry).getNextStartedActivity();
        // The started intent must target AccountActivity and carry the code under
        // AccountConstants.wxCode unchanged.
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(code, started.getStringExtra(AccountConstants.wxCode));

        // The forwarded intent is replayed into a real AccountActivity to carry the login through
        // to the end.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, started).setup().get();
        await(() -> account.isFinishing());
        assertTrue(account.isFinishing());
        // The activity must finish with result code 61200 and leave AccountApi logged in.
        assertEquals(61200, shadowOf(account).getResultCode());
        assertTrue(AccountApi.getInstance().isLogin());
        // An open-id type of "weixin" shows the session came from the WeChat path rather than a
        // password login.
        assertEquals("weixin", AccountApi.getInstance().getFxUserInfo().userInfoEntity.openIdType);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void miniProgramShareTakesAThumbnailAlreadyAtSizeAndSkipsAFileThatIsNoImage() throws Exception {
        File thumb = new File(Environment.getExternalStorageDirectory(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // Writes a 150 by 150 PNG, which the test's name calls already at thumbnail size, so
            // the first share uses it as it is.
            Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IWXAPIHelper.getInstance().shareMiniProgram("PDF转换", thumb.getPath(), "gh_pdfconvert");
        // The same path now holds bytes that are not an image, which the second share must skip
        // without throwing.
        Files.write(thumb.toPath(), "not an image".getBytes("UTF-8"));
        IWXAPIHelper.getInstance().shareMiniProgram("PDF转换", thumb.getPath(), "gh_pdfconvert");
        thumb.delete();
    }

    /**
     * Starts what WeChat launches for a SendAuth reply: the SDK's entry address in our package,
     * resolved by the package manager, with the response's own bundle, the WeChat token, and the
     * message checksum computed by the SDK's message channel.
     */
    private static Activity fromWeChat(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state is fixed. resp.toBundle copies errCode, code and state into the bundle, which
        // the SDK reads back out of the intent.
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        String pkg = "com.tencent.mm";
        Intent intent = new Intent().putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, pkg)
                .putExtra(ConstantsAPI.CHECK_SUM, a.a(content, Build.SDK_INT, pkg));
        Context app = RuntimeEnvironment.getApplication();
        // The entry class name is the app package followed by the SDK's default entry name, the
        // address WeChat starts.
        intent.setClassName(app, app.getPackageName() + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME);
        // activityInfo.targetActivity is set only for an activity-alias, so this step needs the
        // entry name to be declared as an alias. For a plain activity it is null and Class.forName
        // fails.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Only create() runs, so the toast, finish and next-started intent checked by the callers
        // must all happen in onCreate.
        return Robolectric.buildActivity(Class.forName(info.targetActivity).asSubclass(Activity.class), intent)
                .create().get();
    }
}
