/*
 * Robolectric tests of the VIP web page and the redeem-code screen, each run after login() from
 * the Flows base. openVip builds VipActivity with the "md" extra "mine", takes its WebView and
 * waits until a URL has been loaded. The tests then read that URL, or call the JavaScript bridge
 * the activity registered under "android". The buy test re-initialises the process-wide
 * AccountModuleStarter with the "huawei" channel and restores the old channel in a finally block,
 * so later tests are unaffected. Outcomes are judged by the toasts and dialogs seen through
 * ShadowToast and ShadowDialog.
 */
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
import com.calrilin.pdfconvertmodule.Flows;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipAndRedeemTest extends Flows {

    /**
     * The WebView comes back through a one-element array because the method already returns the
     * activity. The array also lets the lambda passed to await read the element, since the
     * parameter itself stays effectively final.
     */
    private static VipActivity openVip(WebView[] webView) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipActivity.class).putExtra("md", "mine");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        webView[0] = (WebView) vip.findViewById(R.id.wv_vip);
        // Waiting here means every caller can read getLastLoadedUrl without meeting null.
        await(() -> shadowOf(webView[0]).getLastLoadedUrl() != null);
        return vip;
    }

    @Test
    public void vipPageOfLoggedInUserLoadsWithTokenAndMd() throws Exception {
        login();
        WebView[] webView = new WebView[1];
        openVip(webView);
        String url = shadowOf(webView[0]).getLastLoadedUrl();
        // The loaded URL must be the VIP URL for "mine" followed by "&token=" and a non-empty
        // token. The length check rejects a URL that ends right after "token=".
        String prefix = PDFConvertHttpUrl.getVipUrl("mine") + "&token=";
        assertTrue(url, url.startsWith(prefix));
        assertTrue(url, url.length() > prefix.length());
    }

    @Test
    public void buyOnHuaweiChannelEndsUnpaidAndElsewhereSendsNothing() throws Exception {
        login();
        WebView[] webView = new WebView[1];
        VipActivity vip = openVip(webView);
        // Fetching the object the activity registered under "android" lets the test call buy
        // exactly as page script would, without running any JavaScript.
        VipActivity.VipJsInterface js = (VipActivity.VipJsInterface) shadowOf(webView[0]).getJavascriptInterface("android");

        // The application's own channel is not huawei: no order, so no progress dialog and no toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // These snapshots of the latest dialog and the toast count are taken before buy. If both
        // are unchanged afterwards, buy showed neither a progress dialog nor a toast.
        int toasts = ShadowToast.shownToastCount();
        js.buy("vip_month", "1");
        // Nothing is expected to happen here, so there is no condition to await. Instead the main
        // looper is drained six times with 50 ms pauses, giving background work about 300 ms to
        // post a dialog or toast.
        for (int i = 0; i < 6; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(toasts, ShadowToast.shownToastCount());

        AccountModuleStarter starter = AccountModuleStarter.getInstance();
        Application app = starter.getApplication();
        String channel = starter.getChannel();
        // Only the channel changes; application, device id and product name are passed back
        // unchanged, so buy now takes the huawei path.
        starter.init(app, "huawei", starter.getDeviceUniqueId(), starter.getProductName(), false);
        try {
            js.buy("vip_month", "1");
            // The test expects a new "支付失败" (payment failed) toast and the VIP screen left open.
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertFalse(vip.isFinishing());
        } finally {
            // This runs even when an assertion fails, so the singleton keeps the application's own
            // channel for the tests that follow.
            starter.init(app, channel, starter.getDeviceUniqueId(), starter.getProductName(), false);
        }
    }

    @Test
    public void redeemCodeRefusedKeepsScreenAndEmptyCodeSendsNothing() throws Exception {
        login();
        ExchangeCodeActivity activity = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the code field empty, the click only shows the "请输入兑换码" prompt. The unchanged
        // latest dialog shows that no request was started.
        activity.findViewById(R.id.bt_exchange).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.et_code)).setText("T5CODE2024");
        activity.findViewById(R.id.bt_exchange).performClick();
        // Waits for the prompt toast to be replaced, since that toast is still the latest one
        // until the request answers.
        await(() -> !"请输入兑换码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        // The latest dialog, shown while the request ran, must be dismissed once the code is
        // refused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
