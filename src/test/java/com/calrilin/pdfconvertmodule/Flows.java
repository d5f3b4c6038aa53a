/*
 * Base class for the app's Robolectric tests. StubHost is started once per class, and before each
 * test the saved user and ToastUtil.mToast are cleared. The helpers build on each other: post and
 * get send plain HTTP requests, register uses post, login calls register and then drives the
 * account screen, and convert drives the search screen. All waiting goes through await, which
 * advances the main looper so posted and delayed work runs between checks.
 */
package com.calrilin.pdfconvertmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrilin.pdfconvert.util.ToastUtil;
import com.calrilin.pdfconvertmodule.activity.SearchMainActivity;
import com.calrilin.stubhost.StubHost;
import com.fx.arouterbase.accountmodule.AccountApi;
import com.fx.reader.accountmodule.AccountModuleStarter;
import com.fx.reader.accountmodule.view.AccountActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app tests share: the stand-in server up and the user logged out before each test, plain
 * requests to the stand-in, waiting on the main looper, registering and logging in, converting a file.
 */
public abstract class Flows {

    /**
     * Base address that register and the tests send their SSO requests to.
     */
    public static final String SSO = "https://sso.vendor.example";
    /** The password of the accounts register() makes. */
    public static final String PWD = "secret123";

    /**
     * Condition polled by await. An exception thrown from ok ends the wait with that exception.
     */
    public interface Cond {
        boolean ok() throws Exception;
    }

    @BeforeClass
    public static void startHost() {
        StubHost.start();
    }

    @Before
    public void loggedOut() {
        // Drops any user a previous test logged in, so each test starts logged out, and empties
        // the static toast field so no toast object from an earlier test stays in it.
        AccountModuleStarter.getInstance().setFxUserInfo(null);
        ToastUtil.mToast = null;
    }

    /** Runs the main looper (clock included, for the presenter's delayed polls) until c holds, 10 s at most. */
    public static void await(Cond c) throws Exception {
        // The condition is checked before any idling, so one that already holds returns at once.
        // Otherwise each pass sleeps 50 ms and advances the looper clock by 50 ms; 200 passes give
        // the 10 s limit.
        for (int i = 0; !c.ok(); i++) {
            assertTrue("timed out", i < 200);
            // The real sleep lets background threads such as network replies progress; the looper
            // clock only moves in idleFor.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The body the stand-in answers a POST of form with (a GET where form is null); null for an error status. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // Output turns the request into a POST. With form null nothing is written, so it stays
            // a GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // Any 4xx or 5xx status returns null, and the body is never read; HttpURLConnection throws
        // from getInputStream for such statuses.
        if (c.getResponseCode() >= 400) {
            return null;
        }
        // With the "\A" delimiter the whole body is one token. An empty body has no token, so ""
        // is returned.
        Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    public static String get(String url) throws Exception {
        return post(url, null);
    }

    /** Registers a new email account with password PWD on the stand-in; returns its address. */
    public static String register(String nickname) throws Exception {
        // nanoTime makes each address new, so repeated registrations in one run do not collide.
        String mail = "u" + System.nanoTime() + "@mail.example";
        String reply = post(SSO + "/register", "nickname=" + nickname + "&username=" + mail + "&password=" + PWD);
        // The reply is used as the assertion message, so a failed registration shows the server's
        // body.
        assertTrue(reply, reply.contains("\"ret\":0"));
        return mail;
    }

    /** Registers an email account and logs it in on the account screen. */
    public static void login() throws Exception {
        String mail = register("t4");
        Activity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Idles so the account screen's posted setup work finishes before the fields are filled.
        shadowOf(getMainLooper()).idle();
        ((TextView) a.findViewById(R.id.et_account)).setText(mail);
        ((TextView) a.findViewById(R.id.et_pwd)).setText(PWD);
        a.findViewById(R.id.bt_login).performClick();
        // Login finishes asynchronously; this waits until AccountApi reports a logged-in user.
        await(() -> AccountApi.getInstance().isLogin());
    }

    /**
     * Converts a new file of the given name and bytes on the search screen of type. Finished: returns the
     * started result screen's intent. Not finished: leaves the screen once the task is submitted (null).
     */
    public static Intent convert(String type, String name, byte[] bytes, boolean finish) throws Exception {
        // The file goes on external storage for the search screen to list. The await below expects
        // exactly one row, so no other file of this type may be present.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), bytes);
        ActivityController<SearchMainActivity> c = Robolectric.buildActivity(SearchMainActivity.class,
                new Intent().putExtra("type", type)).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv_search);
        await(() -> rv.getChildCount() == 1);
        rv.getChildAt(0).findViewById(R.id.ll_file).performClick();
        // One-element array, so the lambda can store the started intent.
        Intent[] next = new Intent[1];
        if (finish) {
            await(() -> (next[0] = shadowOf(c.get()).getNextStartedActivity()) != null);
        } else {
            // Unfinished case: waits until the progress dialog shows its converting text, then
            // destroys the screen with the task still submitted, and returns null.
            await(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress)).getText().toString().startsWith("转换中"));
            c.destroy();
        }
        // Deleting the file keeps the one-row rule true for a later convert in the same test.
        file.delete();
        return next[0];
    }
}
