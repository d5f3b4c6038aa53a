/*
 * Command-line entry point that starts StubHost, runs the Launch test through JUnit, prints each
 * failure trace to stderr, and exits with 0 on success or 1 otherwise. Launch builds
 * SplashActivity under Robolectric and polls the main looper until the splash starts its next
 * activity. It then builds that activity from the captured intent and prints its class, title and
 * view tree, with one indented line per view.
 */
package com.calrilin.pdfconvert.run;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrilin.pdfconvert.SplashActivity;
import com.calrilin.stubhost.StubHost;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The run: starts the stand-in server, then launches the manifest's launcher under Robolectric
 * (the Android host's stand-in), lets the splash pass and prints the main screen's views.
 */
public class AppRun {

    public static void main(String[] args) {
        // Started first, before JUnit builds any activity.
        StubHost.start();
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // Polls up to 100 times at 50 ms each, about five seconds in all. Each round idles the
            // looper so delayed posts from the splash can run, and the loop stops as soon as an
            // intent appears.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            // If no intent appeared, next is still null, and the test ends in an error that main
            // reports as a failure.
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Idles again, so work the new activity posted during setup runs before its views are
            // printed.
            shadowOf(getMainLooper()).idle();
            System.out.println("Screen: " + main.getClass().getName() + " \"" + main.getTitle() + "\"");
            print(main.getWindow().getDecorView().findViewById(android.R.id.content), "");
        }

        private static void print(View view, String indent) {
            // Views without an id print no name. TextView and its subclasses add their text, and
            // views that are gone or invisible are marked. Each child is indented two more spaces,
            // for example "  LinearLayout #ll_login".
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
            System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
