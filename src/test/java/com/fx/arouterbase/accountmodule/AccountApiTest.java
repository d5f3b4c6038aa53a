package com.fx.arouterbase.accountmodule;

import com.calrilin.stubhost.StubHost;
import com.fx.arouterbase.accountmodule.arouterservice.IAccountApiService;
import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.common.AccountConstants;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private static final String SSO = "https://sso.vendor.example";

    @BeforeClass
    public static void startHost() {
        StubHost.start();
    }

    @Test
    public void heartbeatTellsWhenAnotherDeviceLoggedIn() throws Exception {
        String login = "username=h" + new Random().nextInt(1000000000) + "@mail.example&password=secret123&deviceUniqueId=";
        post(SSO + "/register", "nickname=H&" + login);
        String tgt = post(SSO + "/v1/tickets", login + AccountModuleStarter.getInstance().getDeviceUniqueId());
        String st = post(SSO + "/v1/tickets/" + tgt, "service=http://vip.vendor.example/shiro-cas");
        Matcher id = Pattern.compile("<cas:userId>(\\d+)<").matcher(post(SSO + "/serviceValidate?ticket=" + st + "&service=x", null));
        assertTrue(id.find());
        UserInfoEntity user = new UserInfoEntity();
        user.userId = id.group(1);
        assertEquals(Boolean.FALSE, heartbeat(user));

        post(SSO + "/v1/tickets", login + "another-device");
        assertEquals(Boolean.TRUE, heartbeat(user));
    }

    @Test
    public void logoutClearsSavedUser() {
        FxUserInfo user = new FxUserInfo();
        user.indate = "2999-01-01";
        user.userInfoEntity = new UserInfoEntity();
        user.userInfoEntity.userId = "5";
        AccountModuleStarter.getInstance().setFxUserInfo(user);
        assertTrue(AccountApi.getInstance().isLogin());
        AccountApi.getInstance().logout();
        assertFalse(AccountApi.getInstance().isLogin());
        assertEquals("", SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString(AccountConstants.accountSaveUserInfo));
    }

    private static Boolean heartbeat(UserInfoEntity user) throws InterruptedException {
        final Boolean[] kicked = new Boolean[1];
        AccountApi.getInstance().requestHeartBeat(user, new IAccountApiService.OnDataListener<Boolean>() {
            @Override
            public void onSucceed(Boolean signOut) {
                kicked[0] = signOut;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        for (int i = 0; i < 200 && kicked[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return kicked[0];
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }
}
