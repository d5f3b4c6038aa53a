package com.fx.reader.accountmodule.view;

import android.widget.EditText;
import android.widget.TextView;

import com.calrilin.stubhost.StubHost;
import com.fx.arouterbase.accountmodule.AccountApi;
import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @BeforeClass
    public static void startHost() {
        StubHost.start();
    }

    @Before
    public void loggedOut() {
        AccountModuleStarter.getInstance().setFxUserInfo(null);
    }

    @Test
    public void loginChecksFieldsRefusesWrongPasswordAndSavesUser() throws Exception {
        String email = "u" + new Random().nextInt(1000000000) + "@mail.example";
        String reply = post("https://sso.vendor.example/register", "nickname=Tester&username=" + email + "&password=secret123");
        assertTrue(reply, reply.contains("\"ret\":0"));

        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.et_account);
        EditText pwd = activity.findViewById(R.id.et_pwd);
        TextView accountError = activity.findViewById(R.id.tv_account_error);
        activity.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入邮箱/手机号", accountError.getText().toString());
        account.setText("not-an-address");
        activity.findViewById(R.id.bt_login).performClick();
        assertEquals("请填写正确的邮箱/手机号", accountError.getText().toString());

        account.setText(email);
        pwd.setText("wrongpass1");
        activity.findViewById(R.id.bt_login).performClick();
        for (int i = 0; i < 200 && !"登陆失败，用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("登陆失败，用户名或者密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountApi.getInstance().isLogin());

        pwd.setText("secret123");
        activity.findViewById(R.id.bt_login).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(61200, shadowOf(activity).getResultCode());
        assertTrue(AccountApi.getInstance().isLogin());
        assertFalse(AccountApi.getInstance().isVip());
        FxUserInfo user = AccountApi.getInstance().getFxUserInfo();
        assertEquals(email, user.userInfoEntity.email);
        assertEquals(email, user.userInfoEntity.userName);
        assertEquals("Tester", user.userInfoEntity.nickName);
        assertTrue(user.userInfoEntity.userId.matches("\\d+"));
        assertEquals(75, user.tgt.length());
    }

    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }
}
