/*
 * End-to-end check of a Word conversion. It logs in, converts a random file through Flows.convert
 * and checks the extras of the result intent. It then opens FileConvertSuccessActivity from that
 * intent, presses download, and compares the saved file with the uploaded bytes.
 */
package com.calrilin.pdfconvertmodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calrilin.pdfconvertmodule.Flows;
import com.calrilin.pdfconvertmodule.R;
import com.calrilin.pdfconvertmodule.entity.SearchFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest extends Flows {

    @Test
    public void convertingEndsOnResultScreenWhoseDownloadCompletes() throws Exception {
        login();
        // Random content means the final byte comparison can only pass if the download returns
        // exactly what was uploaded.
        byte[] bytes = new byte[6000];
        new Random().nextBytes(bytes);
        Intent result = convert("PDFTOWORD", "report.pdf", bytes, true);
        assertEquals(FileConvertSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("PDF转Word", result.getStringExtra("file_convert_result"));
        SearchFileInfo info = (SearchFileInfo) result.getSerializableExtra("file_convert_result_date");
        assertEquals("report.docx", info.getFileName());
        // The reported size is the input length, 6000 bytes.
        assertEquals(6000, info.getFileSize());
        assertEquals(2, info.getStatus());
        assertTrue(result.getStringExtra("file_download").startsWith("http://api.pdfconvert.example/task/download/"));

        Activity success = Robolectric.buildActivity(FileConvertSuccessActivity.class, result).setup().get();
        assertEquals("report.docx", ((TextView) success.findViewById(R.id.tv_file_name)).getText().toString());
        success.findViewById(R.id.bt_download).performClick();
        TextView progress = success.findViewById(R.id.tv_progress);
        // The progress text changes to its download-complete message only when the file is
        // written, under download/ in the app files dir with the converted name.
        await(() -> "下载完成".equals(progress.getText().toString()));
        assertArrayEquals(bytes, Files.readAllBytes(new File(success.getFilesDir(), "download/report.docx").toPath()));
    }
}
