/*
 * Robolectric tests of the main screen. The splash must hand off to MainActivity, which shows
 * eleven conversion tiles and a seven-tab history pager. A fresh install is logged out, so the
 * history tab shows a login panel whose button opens AccountActivity. The options menu swaps its
 * login and logout entries with the account state and opens the rating dialog. await is inherited
 * from Flows.
 */
package com.calrilin.pdfconvert;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calrilin.pdfconvert.dialog.CommentDialog;
import com.calrilin.pdfconvert.fragment.HistoryListFragment;
import com.calrilin.pdfconvertmodule.Flows;
import com.fx.arouterbase.accountmodule.AccountApi;
import com.fx.arouterbase.accountmodule.arouterservice.IAccountApiService;
import com.fx.arouterbase.accountmodule.entity.FxUserInfo;
import com.fx.arouterbase.accountmodule.entity.UserInfoEntity;
import com.fx.arouterbase.arouterpath.ARouterAccountPath;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.view.AccountActivity;
import com.lantelix.commonlibrary.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Flows {

    @Test
    public void launcherEndsOnMainScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the started intent in place, so the next line can take it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also finish itself after the hand-off.
        assertTrue(splash.isFinishing());
        // Built from the captured intent, so any extras the splash set reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        // Ids are found by name with getIdentifier, so a missing tile id gives 0 and a null view,
        // and the assert fails with the tile name as its message.
        String[] tiles = {"ll_pdf_to_word", "ll_pdf_to_photo", "ll_pdf_to_ppt", "ll_pdf_to_excel", "ll_pdf_to_html",
                "ll_pdf_to_txt", "ll_word_to_pdf", "ll_photo_to_pdf", "ll_ppt_to_pdf", "ll_excel_to_pdf", "ll_get_pdf_photo"};
        for (String tile : tiles) {
            View view = main.findViewById(main.getResources().getIdentifier(tile, "id", main.getPackageName()));
            assertTrue(tile, view != null && view.isShown());
        }
        ViewPager pager = main.findViewById(R.id.vp_history);
        // Titles must match the adapter's pages in this exact order, and the page count must be
        // exactly seven.
        String[] titles = {"全部", "PDF", "Word", "Excel", "PPT", "图片", "HTML"};
        assertEquals(7, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
    }

    @Test
    public void freshInstallIsLoggedOutAndHistoryOffersLogin() {
        // The account service must resolve both by interface type and by route path.
        assertNotNull(ARouter.getInstance().navigation(IAccountApiService.class));
        assertNotNull(ARouter.getInstance().build(ARouterAccountPath.Account_AccountApi).navigation());
        // Fresh state means no login and no user info.
        assertFalse(AccountApi.getInstance().isLogin());
        assertNull(AccountApi.getInstance().getFxUserInfo());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        HistoryListFragment tab = null;
        // Keeps the last HistoryListFragment that has a view. If none matches, tab stays null and
        // the next line fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryListFragment && f.getView() != null) {
                tab = (HistoryListFragment) f;
            }
        }
        View root = tab.getView();
        // When logged out, the login panel is visible and the list is gone.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rv_historylist).getVisibility());
        root.findViewById(R.id.btn_login).performClick();
        // The login button must start AccountActivity for a result, not with a plain start.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(61001, started.requestCode);
    }

    @Test
    public void mineMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RoboMenu holds the items that onPrepareOptionsMenu adds, and find looks them up by
        // title.
        RoboMenu menu = new RoboMenu(main);
        main.onPrepareOptionsMenu(menu);
        // When logged out, only 登录 appears, and selecting it starts AccountActivity with
        // TRAN_HISTORY_LOGIN.
        assertNull(find(menu, "退出登录"));
        main.onOptionsItemSelected(find(menu, "登录"));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(Constants.TRAN_HISTORY_LOGIN, login.requestCode);

        // The rating item shows CommentDialog, and its good button must open the free store link
        // with ACTION_VIEW and then close the dialog.
        main.onOptionsItemSelected(find(menu, "给我们评分"));
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_good_comment).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Constants.GOOGLE_STORE_APP_FREE, store.getDataString());
        assertFalse(dialog.isShowing());

        FxUserInfo user = new FxUserInfo();
        // 40L * 86400000 is forty days in milliseconds, 3456000000, which is above the int
        // maximum, so the L suffix keeps the product from overflowing.
        user.indate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 40L * 86400000));
        user.userInfoEntity = new UserInfoEntity();
        user.userInfoEntity.userId = "1";
        AccountModuleStarter.getInstance().setFxUserInfo(user);
        // Preparing the menu again with a user set must swap 登录 for 退出登录.
        main.onPrepareOptionsMenu(menu);
        assertNull(find(menu, "登录"));
        main.onOptionsItemSelected(find(menu, "退出登录"));
        // Logging out from the menu must leave AccountApi logged out.
        assertFalse(AccountApi.getInstance().isLogin());
    }

    /**
     * contentEquals compares against the CharSequence title. Returning null when nothing matches
     * is what the absence asserts rely on.
     */
    private static MenuItem find(RoboMenu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }
}
