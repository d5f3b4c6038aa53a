/*
 * Checks that DownLoadHelper resumes an interrupted download from the length saved in
 * SharedPreferences under the download URL, writing the rest into the existing file. The test
 * stages that interrupted state itself. convert from Flows supplies the download URL, the target
 * file holds the first 2000 of 5000 random bytes padded with zeros, and 2000 is saved. A hard link
 * to the file then shows whether the bytes landed in the same file rather than in a replacement.
 */
package com.lantelix.commonlibrary.net.retrofit.BreakPointDownLoad;

import android.content.Context;

import com.calrilin.pdfconvertmodule.Flows;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DownLoadHelperTest extends Flows {

    @Test
    public void downloadResumesFromTheSavedLength() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] bytes = new byte[5000];
        // Random content, so a resume from a wrong offset shows up as a mismatch.
        new Random().nextBytes(bytes);
        String url = convert("PDFTOTXT", "book.pdf", bytes, true).getStringExtra("file_download");
        // What an interrupted run leaves: the file preallocated to full length with its first 2000 bytes, and 2000 saved.
        File file = new File(context.getFilesDir(), "book.txt");
        // copyOf to 2000 keeps the real prefix, then copyOf to 5000 pads it with 3000 zero bytes.
        // The result is a 5000-byte file whose tail is still missing.
        Files.write(file.toPath(), Arrays.copyOf(Arrays.copyOf(bytes, 2000), 5000));
        // The saved length is keyed by the URL itself and is the offset the helper must resume
        // from.
        SharedPreferencesUtil.getInstance(context).putLong(url, 2000);
        // A second name for the same file: it sees the rest only if the run writes into this file, not a new one.
        File link = Files.createLink(new File(context.getFilesDir(), "link").toPath(), file.toPath()).toFile();
        boolean[] done = new boolean[1];
        DownLoadHelper.getInstance().downLoadFile(context, file, url, new DownloadCallBack() {
            @Override
            public void onProgress(int currentLength) {
            }

            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(String error) {
                fail(error);
            }
        });
        await(() -> done[0]);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        assertArrayEquals(bytes, Files.readAllBytes(link.toPath()));
        // After completion the saved length must be the full 5000.
        assertEquals(5000, SharedPreferencesUtil.getInstance(context).getLong(url, 0));
    }
}
