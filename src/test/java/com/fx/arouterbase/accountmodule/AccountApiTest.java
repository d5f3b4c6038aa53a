/*
 * Tests AccountApi against the SSO server. The heartbeat reports a sign-out once the same account
 * logs in with another device id, requestSt yields a service ticket for a known TGT and an error
 * otherwise, and logout clears the saved user. The asynchronous callbacks write into one-element
 * arrays that await polls.
 */
package com.fx.arouterbase.accountmodule;

import com.calrilin.pdfconvertmodule.Flows;
import com.fx.arouterbase.accountmodule.arouterservice.IAccountApiService;
import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.common.AccountConstants;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountApiTest extends Flows {

    @Test
    public void heartbeatTellsWhenAnotherDeviceLoggedIn() throws Exception {
        // The form ends with "deviceUniqueId=" so each login can append its own device id; the
        // first login uses this device's id.
        String login = "username=" + register("H") + "&password=" + PWD + "&deviceUniqueId=";
        // The tickets endpoint answers with a TGT. Posting the TGT with a service gives a service
        // ticket, and validating that ticket returns XML whose cas:userId the regex captures.
        String tgt = post(SSO + "/v1/tickets", login + AccountModuleStarter.getInstance().getDeviceUniqueId());
        String st = post(SSO + "/v1/tickets/" + tgt, "service=http://vip.vendor.example/shiro-cas");
        Matcher id = Pattern.compile("<cas:userId>(\\d+)<").matcher(get(SSO + "/serviceValidate?ticket=" + st + "&service=x"));
        assertTrue(id.find());
        UserInfoEntity user = new UserInfoEntity();
        user.userId = id.group(1);
        // The latest login came from this device, so the heartbeat reports FALSE.
        assertEquals(Boolean.FALSE, heartbeat(user));

        // A newer login from another device id makes the next heartbeat report TRUE.
        post(SSO + "/v1/tickets", login + "another-device");
        assertEquals(Boolean.TRUE, heartbeat(user));
    }

    @Test
    public void serviceTicketForAGatewayTicket() throws Exception {
        String tgt = post(SSO + "/v1/tickets", "username=" + register("S") + "&password=" + PWD);
        // A known TGT gives a 45-character ticket; an unknown one reaches onError, which the
        // helper maps to "error".
        assertEquals(45, serviceTicket(tgt).length());
        assertEquals("error", serviceTicket("TGT-unknown"));
    }

    @Test
    public void logoutClearsSavedUser() {
        FxUserInfo user = new FxUserInfo();
        // A far-future indate keeps the user counted as logged in.
        user.indate = "2999-01-01";
        user.userInfoEntity = new UserInfoEntity();
        user.userInfoEntity.userId = "5";
        AccountModuleStarter.getInstance().setFxUserInfo(user);
        assertTrue(AccountApi.getInstance().isLogin());
        AccountApi.getInstance().logout();
        assertFalse(AccountApi.getInstance().isLogin());
        // After logout the saved-user preference holds an empty string.
        assertEquals("", SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getString(AccountConstants.accountSaveUserInfo));
    }

    private static String serviceTicket(String tgt) throws Exception {
        // Stays null until a callback fires; await waits for that.
        final String[] st = new String[1];
        AccountApi.getInstance().requestSt("http://vip.vendor.example/shiro-cas", tgt, new IAccountApiService.OnDataListener<String>() {
            @Override
            public void onSucceed(String ticket) {
                st[0] = ticket;
            }

            @Override
            public void onError(int code, String msg) {
                st[0] = "error";
            }
        });
        await(() -> st[0] != null);
        return st[0];
    }

    /**
     * Only onSucceed stores a value, so a heartbeat error makes await time out.
     */
    private static Boolean heartbeat(UserInfoEntity user) throws Exception {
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
        await(() -> kicked[0] != null);
        return kicked[0];
    }
}
