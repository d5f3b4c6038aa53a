/*
 * Tests how AccountModuleStarter.getFxUserInfo treats the user JSON saved in preferences. An
 * indate in the past gives null and empties the entry. A future indate comes back as 30 days from
 * today and is saved that way. A VIP whose expire_time has passed comes back non-VIP, also saved.
 * Malformed JSON gives null and empties the entry. Each case first clears the in-memory user, so
 * getFxUserInfo has to read the preference.
 */
package com.fx.reader.accountmodule;

import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.arouterbase.accountmodule.entity.VipInfoEntity;
import com.fx.reader.accountmodule.common.AccountConstants;
import com.google.gson.Gson;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountModuleStarterTest {
    private final AccountModuleStarter starter = AccountModuleStarter.getInstance();
    private final SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void storedUserRules() {
        store(user(day(-1), false, null));
        assertNull(starter.getFxUserInfo());
        assertEquals("", stored());

        // An indate 5 days ahead is returned and saved as day(30).
        store(user(day(5), false, null));
        assertEquals(day(30), starter.getFxUserInfo().indate);
        assertTrue(stored().contains("\"indate\":\"" + day(30) + "\""));

        // expire_time is one minute in the past, in the seconds format.
        store(user(day(30), true, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000))));
        assertFalse(starter.getFxUserInfo().isVip);
        assertFalse(new Gson().fromJson(stored(), FxUserInfo.class).isVip);

        // Truncated JSON that cannot be parsed.
        store("{\"indate\":");
        assertNull(starter.getFxUserInfo());
        assertEquals("", stored());
    }

    private void store(FxUserInfo user) {
        store(new Gson().toJson(user));
    }

    private void store(String json) {
        // The in-memory user is cleared before the write, so whatever setFxUserInfo(null) does to
        // the saved entry is overwritten by json.
        starter.setFxUserInfo(null);
        prefs.putString(AccountConstants.accountSaveUserInfo, json);
    }

    private String stored() {
        return prefs.getString(AccountConstants.accountSaveUserInfo);
    }

    private static FxUserInfo user(String indate, boolean vip, String vipExpire) {
        FxUserInfo user = new FxUserInfo();
        user.tgt = "TGT-1";
        user.indate = indate;
        user.isVip = vip;
        user.userInfoEntity = new UserInfoEntity();
        user.userInfoEntity.userId = "7";
        if (vipExpire != null) {
            user.vipInfoEntity = new VipInfoEntity();
            user.vipInfoEntity.expire_time = vipExpire;
        }
        return user;
    }

    /**
     * Date offset days from today in yyyy-MM-dd form, for example offset -1 for yesterday.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
