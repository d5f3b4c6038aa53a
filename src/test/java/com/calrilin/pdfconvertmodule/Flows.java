package com.calrilin.pdfconvertmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrilin.pdfconvertmodule.activity.SearchMainActivity;
import com.fx.arouterbase.accountmodule.AccountApi;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.view.AccountActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the conversion tests share: waiting on the main looper, logging in, converting a file.
 */
public final class Flows {

    public interface Cond {
        boolean ok() throws Exception;
    }

    /** Runs the main looper (clock included, for the presenter's delayed polls) until c holds, 10 s at most. */
    public static void await(Cond c) throws Exception {
        for (int i = 0; !c.ok(); i++) {
            assertTrue("timed out", i < 100);
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Registers an email account on the stand-in and logs it in on the account screen. */
    public static void login() throws Exception {
        AccountModuleStarter.getInstance().setFxUserInfo(null);
        String mail = "t4" + System.nanoTime() + "@mail.example";
        HttpURLConnection c = (HttpURLConnection) new URL("http://sso.vendor.example/register").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("nickname=t4&password=secret123&username=" + mail).getBytes("UTF-8"));
        assertTrue(c.getResponseCode() == 200);
        Activity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.et_account)).setText(mail);
        ((TextView) a.findViewById(R.id.et_pwd)).setText("secret123");
        a.findViewById(R.id.bt_login).performClick();
        await(() -> AccountApi.getInstance().isLogin());
    }

    /**
     * Converts a new file of the given name and bytes on the search screen of type. Finished: returns the
     * started result screen's intent. Not finished: leaves the screen once the task is submitted (null).
     */
    public static Intent convert(String type, String name, byte[] bytes, boolean finish) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), bytes);
        ActivityController<SearchMainActivity> c = Robolectric.buildActivity(SearchMainActivity.class,
                new Intent().putExtra("type", type)).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv_search);
        await(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.ll_file).performClick();
        Intent[] next = new Intent[1];
        if (finish) {
            await(() -> (next[0] = shadowOf(c.get()).getNextStartedActivity()) != null);
        } else {
            await(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress)).getText().toString().startsWith("转换中"));
            c.destroy();
        }
        file.delete();
        return next[0];
    }
}
