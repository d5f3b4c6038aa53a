/*
 * Robolectric tests of the conversion history tabs. Each test logs in through Flows and, in the
 * first test, creates two Word conversion tasks, one finished and one left running. It then adds
 * HistoryListFragment instances to a bare FragmentActivity and waits on the main looper for their
 * lists to fill. The first test checks which tabs list the tasks, their order and what a row click
 * starts. The second test checks that a tab removed before its history arrives lets the late reply
 * land without throwing.
 */
package com.calrilin.pdfconvert.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrilin.pdfconvert.R;
import com.calrilin.pdfconvertmodule.Flows;
import com.calrilin.pdfconvertmodule.activity.FileConvertSuccessActivity;
import com.calrilin.pdfconvertmodule.entity.SearchFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryListFragmentTest extends Flows {

    /**
     * Commits at once so that getView is not null on return. Every tab goes into the same
     * android.R.id.content container of one host, so their views sit side by side in it.
     */
    private static View tab(FragmentActivity host, String state) {
        HistoryListFragment fragment = HistoryListFragment.newInstance(state);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Reads the row'th child that is currently laid out, not an adapter position, so it only works
     * while every row has a child view.
     */
    private static String name(RecyclerView rv, int row) {
        return ((TextView) rv.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void tabsListTheUsersConversionsByType() throws Exception {
        login();
        // The finished conversion returns the result-screen intent, kept to compare its download
        // link later. The unfinished one is submitted second, which makes it the newer task.
        Intent done = convert("PDFTOWORD", "done.pdf", "finished".getBytes("UTF-8"), true);
        convert("PDFTOWORD", "busy.pdf", "converting".getBytes("UTF-8"), false);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View all = tab(host, "0");
        View word = tab(host, "2");
        View excel = tab(host, "3");
        RecyclerView allList = all.findViewById(R.id.rv_historylist);
        RecyclerView wordList = word.findViewById(R.id.rv_historylist);
        // Neither task is an Excel conversion, so the "3" tab is expected to show ll_no_data while
        // the other two tabs each show both rows.
        await(() -> allList.getChildCount() == 2 && wordList.getChildCount() == 2
                && excel.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // Newest first: the unfinished task, then the finished one.
        for (RecyclerView list : new RecyclerView[]{allList, wordList}) {
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals("busy.docx", name(list, 0));
            assertEquals("done.docx", name(list, 1));
        }
        // Only the unfinished task's row is checked for a visible tran-status view.
        assertEquals(View.VISIBLE, allList.getChildAt(0).findViewById(R.id.tv_tran_status).getVisibility());
        assertEquals(View.GONE, excel.findViewById(R.id.rv_historylist).getVisibility());

        // The running task's row starts no activity. The finished row in the Word tab opens the
        // result screen with the download link the conversion produced and status 2.
        allList.getChildAt(0).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        wordList.getChildAt(1).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(FileConvertSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(done.getStringExtra("file_download"), next.getStringExtra("file_download"));
        assertEquals("PDF转Word", next.getStringExtra("file_convert_result"));
        SearchFileInfo info = (SearchFileInfo) next.getSerializableExtra("file_convert_result_date");
        assertEquals("done.docx", info.getFileName());
        assertEquals(2, info.getStatus());
    }

    @Test
    public void aTabLeftBeforeItsHistoryArrivesStaysQuiet() throws Exception {
        login();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HistoryListFragment fragment = HistoryListFragment.newInstance("0");
        // The fragment is removed straight after it is added, before its history request can
        // answer.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_historylist);
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // await keeps running the looper until the late reply sets the adapter on the detached
        // list; the test fails if that delivery throws.
        await(() -> list.getAdapter() != null);
    }
}
