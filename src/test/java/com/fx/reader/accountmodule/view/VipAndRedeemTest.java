package com.fx.reader.accountmodule.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.calrilin.pdfconvertmodule.PDFConvertHttpUrl;
import com.calrilin.stubhost.StubHost;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VipAndRedeemTest {

    private static final String PWD = "pass12345";

    @BeforeClass
    public static void startServer() {
        StubHost.start();
    }

    @Before
    public void loggedOut() {
        AccountModuleStarter.getInstance().setFxUserInfo(null);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** An email account registered on the server, then logged in through the login screen. */
    private static void login() throws Exception {
        String email = "t5" + Integer.toHexString(new Random().nextInt()) + "@example.com";
        HttpURLConnection c = (HttpURLConnection) new URL("https://sso.vendor.example/register").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("nickname=t5&username=" + email + "&password=" + PWD).getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"ret\":0"));
        in.close();

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ((EditText) account.findViewById(R.id.et_account)).setText(email);
        ((EditText) account.findViewById(R.id.et_pwd)).setText(PWD);
        account.findViewById(R.id.bt_login).performClick();
        await(() -> AccountModuleStarter.getInstance().isLogin());
    }

    private static VipActivity openVip(WebView[] webView) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipActivity.class).putExtra("md", "mine");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        webView[0] = (WebView) vip.findViewById(R.id.wv_vip);
        await(() -> shadowOf(webView[0]).getLastLoadedUrl() != null);
        return vip;
    }

    @Test
    public void vipPageOfLoggedInUserLoadsWithTokenAndMd() throws Exception {
        login();
        WebView[] webView = new WebView[1];
        openVip(webView);
        String url = shadowOf(webView[0]).getLastLoadedUrl();
        String prefix = PDFConvertHttpUrl.getVipUrl("mine") + "&token=";
        assertTrue(url, url.startsWith(prefix));
        assertTrue(url, url.length() > prefix.length());
    }

    @Test
    public void buyOnHuaweiChannelEndsUnpaidAndElsewhereSendsNothing() throws Exception {
        login();
        WebView[] webView = new WebView[1];
        VipActivity vip = openVip(webView);
        VipActivity.VipJsInterface js = (VipActivity.VipJsInterface) shadowOf(webView[0]).getJavascriptInterface("android");

        // The application's own channel is not huawei: no order, so no progress dialog and no toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        js.buy("vip_month", "1");
        for (int i = 0; i < 6; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(toasts, ShadowToast.shownToastCount());

        AccountModuleStarter starter = AccountModuleStarter.getInstance();
        Application app = starter.getApplication();
        String channel = starter.getChannel();
        starter.init(app, "huawei", starter.getDeviceUniqueId(), starter.getProductName(), false);
        try {
            js.buy("vip_month", "1");
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertFalse(vip.isFinishing());
        } finally {
            starter.init(app, channel, starter.getDeviceUniqueId(), starter.getProductName(), false);
        }
    }

    @Test
    public void redeemCodeRefusedKeepsScreenAndEmptyCodeSendsNothing() throws Exception {
        login();
        ExchangeCodeActivity activity = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.bt_exchange).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.et_code)).setText("T5CODE2024");
        activity.findViewById(R.id.bt_exchange).performClick();
        await(() -> !"请输入兑换码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
