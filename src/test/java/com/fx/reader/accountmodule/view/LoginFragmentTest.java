/*
 * Tests the account screen. The forget-password link opens a web screen whose client keeps web
 * links in the page and hands a phone link to an ACTION_VIEW intent. A sign-info request for a TGT
 * the server treats as signed out closes the dialog with a toast. The login form checks its
 * fields, refuses a wrong password and saves the user on success.
 */
package com.fx.reader.accountmodule.view;

import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.calrilin.pdfconvertmodule.Flows;
import com.fx.arouterbase.accountmodule.AccountApi;
import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.reader.accountmodule.R;
import com.fx.reader.accountmodule.presenter.LoginPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends Flows {

    @Test
    public void forgetPasswordOpensItsWebScreen() {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        activity.findViewById(R.id.tv_forget).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ForgetX5WebViewActivity web = Robolectric.buildActivity(ForgetX5WebViewActivity.class, next).setup().get();
        assertEquals("https://sso.sample-app.example/forgot", shadowOf(web.mWebView).getLastLoadedUrl());
        assertEquals("忘记密码", web.getSupportActionBar().getTitle());

        // Web links and redirects load in the page itself; a phone link goes to the app that handles it.
        WebViewClient client = shadowOf(web.mWebView).getWebViewClient();
        // false lets the WebView load the link itself. true means the client handled it, here by
        // starting the dial intent checked next.
        assertFalse(client.shouldOverrideUrlLoading(web.mWebView, "https://sso.sample-app.example/forgot?step=2"));
        assertTrue(client.shouldOverrideUrlLoading(web.mWebView, "tel:10086"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void aSignedOutSessionEndsTheLoginWithAMessage() throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        // A separate presenter is attached to the fragment so requestSignInfo can be called
        // directly. The progress dialog is shown first, so its closing marks the end of the
        // request.
        LoginPresenter<IAccountContract.ILoginView> presenter = new LoginPresenter<>();
        presenter.attachView(login);
        login.showProgressDialog();
        UserInfoEntity user = new UserInfoEntity();
        user.userId = "100001";
        presenter.requestSignInfo(activity, user, "TGT-signed-out");
        // Waits until the latest dialog is no longer showing.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登陆失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountApi.getInstance().isLogin());
    }

    @Test
    public void loginChecksFieldsRefusesWrongPasswordAndSavesUser() throws Exception {
        String email = register("Tester");

        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.et_account);
        EditText pwd = activity.findViewById(R.id.et_pwd);
        TextView accountError = activity.findViewById(R.id.tv_account_error);
        // An empty account and a badly formed account each set their own text on tv_account_error.
        activity.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入邮箱/手机号", accountError.getText().toString());
        account.setText("not-an-address");
        activity.findViewById(R.id.bt_login).performClick();
        assertEquals("请填写正确的邮箱/手机号", accountError.getText().toString());

        account.setText(email);
        pwd.setText("wrongpass1");
        activity.findViewById(R.id.bt_login).performClick();
        await(() -> "登陆失败，用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登陆失败，用户名或者密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountApi.getInstance().isLogin());

        pwd.setText(PWD);
        activity.findViewById(R.id.bt_login).performClick();
        // Success finishes the activity with result code 61200 and saves the user from the server:
        // both email and userName are the address, and the userId is all digits.
        await(() -> activity.isFinishing());
        assertEquals(61200, shadowOf(activity).getResultCode());
        assertTrue(AccountApi.getInstance().isLogin());
        assertFalse(AccountApi.getInstance().isVip());
        FxUserInfo user = AccountApi.getInstance().getFxUserInfo();
        assertEquals(email, user.userInfoEntity.email);
        assertEquals(email, user.userInfoEntity.userName);
        assertEquals("Tester", user.userInfoEntity.nickName);
        assertTrue(user.userInfoEntity.userId.matches("\\d+"));
        // The saved TGT is 75 characters long.
        assertEquals(75, user.tgt.length());
    }
}
