/*
 * Drives registration from the login screen. Fragments are found by a tag equal to their class
 * name. A mobile number goes through VerificationFragment with the SMS code read from the server's
 * outbox, and a wrong code stays there. An email address goes straight to RegisterSucceedFragment.
 * Invalid fields show their error views, and no SMS is sent.
 */
package com.fx.reader.accountmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.calrilin.pdfconvertmodule.Flows;
import com.fx.arouterbase.accountmodule.AccountApi;
import com.fx.reader.accountmodule.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest extends Flows {
    private AccountActivity activity;

    @Before
    public void setUp() {
        // Each test starts on RegisterFragment, reached by tapping register on the login fragment.
        activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        view(LoginFragment.class, R.id.tv_register).performClick();
    }

    @Test
    public void registerMobileVerifyAndLogIn() throws Exception {
        // 10000000 plus a value in [0, 90000000) always has 8 digits, so the number has 11 digits
        // in all.
        final String mobile = "139" + (10000000 + new Random().nextInt(90000000));
        fill("小明", mobile, "secret123");
        await(new Cond() {
            public boolean ok() { return fragment(VerificationFragment.class) != null; }
        });
        assertTrue(text(VerificationFragment.class, R.id.tv_hint).contains(mobile));
        final TextView getVer = (TextView) view(VerificationFragment.class, R.id.tv_get_ver);
        // The get-code button shows a countdown such as "59s" and stays disabled while it runs.
        await(new Cond() {
            public boolean ok() { return getVer.getText().toString().matches("\\d+s"); }
        });
        assertFalse(getVer.isEnabled());

        String code = sms(mobile);
        // Picks a code certain to differ from the real one.
        setText(VerificationFragment.class, R.id.et_verification, code.equals("000000") ? "111111" : "000000");
        view(VerificationFragment.class, R.id.bt_ok).performClick();
        await(new Cond() {
            public boolean ok() { return "验证码错误".equals(ShadowToast.getTextOfLatestToast()); }
        });
        assertNull(fragment(RegisterSucceedFragment.class));

        setText(VerificationFragment.class, R.id.et_verification, code);
        view(VerificationFragment.class, R.id.bt_ok).performClick();
        await(new Cond() {
            public boolean ok() { return fragment(RegisterSucceedFragment.class) != null; }
        });
        assertEquals("您的登录手机号为" + mobile, text(RegisterSucceedFragment.class, R.id.tv_info));
        assertEquals("立即登录", text(RegisterSucceedFragment.class, R.id.bt_ok));

        // The succeed screen's login button logs in and finishes with result code 61200.
        view(RegisterSucceedFragment.class, R.id.bt_ok).performClick();
        await(new Cond() {
            public boolean ok() { return activity.isFinishing(); }
        });
        assertEquals(61200, shadowOf(activity).getResultCode());
        assertTrue(AccountApi.getInstance().isLogin());
        assertEquals(mobile, AccountApi.getInstance().getFxUserInfo().userInfoEntity.mobile);
    }

    @Test
    public void registerEmailGoesStraightToSucceed() throws Exception {
        String email = "u" + new Random().nextInt(1000000000) + "@mail.example";
        fill("小红", email, "secret123");
        await(new Cond() {
            public boolean ok() { return fragment(RegisterSucceedFragment.class) != null; }
        });
        assertNull(fragment(VerificationFragment.class));
        assertTrue(text(RegisterSucceedFragment.class, R.id.tv_info).contains(email));
        assertEquals("稍后激活", text(RegisterSucceedFragment.class, R.id.bt_ok));
    }

    @Test
    public void invalidInputShowsErrorAndSendsNothing() throws Exception {
        String mobile = "139" + (10000000 + new Random().nextInt(90000000));
        fill("", mobile, "secret123");
        assertError(R.id.tv_nick_error, "请输入昵称");
        fill("小明", "1234567", "secret123");
        assertError(R.id.tv_account_error, "请填写正确的邮箱/手机号");
        fill("小明", mobile, "short");
        assertError(R.id.tv_pwd_error, "请填写8-32位，字母、数字或符号");
        // Runs the looper and waits about half a second of real time, so a request started by
        // mistake would have time to land before the checks.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(fragment(VerificationFragment.class));
        // get returns null for an error status, so null here means no code is stored for the
        // number.
        assertNull(sms(mobile));
    }

    private void assertError(int id, String msg) {
        View error = view(RegisterFragment.class, id);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(msg, ((TextView) error).getText().toString());
    }

    private void fill(String nick, String account, String pwd) {
        setText(RegisterFragment.class, R.id.et_nick, nick);
        setText(RegisterFragment.class, R.id.et_account, account);
        setText(RegisterFragment.class, R.id.et_pwd, pwd);
        view(RegisterFragment.class, R.id.bt_register).performClick();
    }

    /**
     * Null when no fragment of that class has been added.
     */
    private Fragment fragment(Class<?> cls) {
        return activity.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    private View view(Class<?> cls, int id) {
        return fragment(cls).getView().findViewById(id);
    }

    private String text(Class<?> cls, int id) {
        return ((TextView) view(cls, id)).getText().toString();
    }

    private void setText(Class<?> cls, int id, String s) {
        ((TextView) view(cls, id)).setText(s);
    }

    /** The code the stand-in server's SMS outbox holds for the number, or null. */
    private static String sms(String mobile) throws Exception {
        return get(SSO + "/stub/sms?mobile=" + mobile);
    }
}
