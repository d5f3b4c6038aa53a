/*
 * Checks CommentDialog's three buttons one at a time, each on a fresh dialog. Every click must
 * call only its own listener method, exactly once, while the dialog is still showing. The dialog
 * must be dismissed afterwards.
 */
package com.calrilin.pdfconvert.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calrilin.pdfconvert.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {
    @Test
    public void eachButtonCallsItsCallbackThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] ids = {R.id.bt_good_comment, R.id.bt_feedback, R.id.bt_cancel};
        String[] names = {"good", "feedback", "cancel"};
        // ids and names pair by index. A new dialog and a new call list each round keep the rounds
        // independent.
        for (int i = 0; i < ids.length; i++) {
            List<String> calls = new ArrayList<>();
            CommentDialog dialog = new CommentDialog(activity);
            dialog.setOnItemClickListener(new CommentDialog.OnItemClickListener() {
                @Override
                public void onGoodCommentClick() {
                    // Records the showing state at call time; the expected "good true" proves the
                    // callback runs before the dismissal.
                    calls.add("good " + dialog.isShowing());
                }

                @Override
                public void onFeedBackClick() {
                    calls.add("feedback " + dialog.isShowing());
                }

                @Override
                public void onCancelClick() {
                    calls.add("cancel " + dialog.isShowing());
                }
            });
            dialog.show();
            dialog.findViewById(ids[i]).performClick();
            // Idles the main looper so click work posted to it runs before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(names[i] + " true"), calls);
            assertFalse(dialog.isShowing());
        }
    }
}
