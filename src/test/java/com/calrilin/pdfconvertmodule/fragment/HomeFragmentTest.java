/*
 * Tests two tiles of the home screen in MainActivity. The Word tile starts SearchMainActivity with
 * type WORDTOPDF, whose list shows only the Word files on external storage and filters and
 * highlights them by keyword. The photo tile starts the Matisse picker for a result with request
 * code 10000; the picker refuses a 100-pixel image and returns the path of a 400-pixel one. The
 * helpers build the home screen, read list names after layout, write square PNGs and find views by
 * their text.
 */
package com.calrilin.pdfconvertmodule.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrilin.pdfconvert.MainActivity;
import com.calrilin.pdfconvertmodule.Flows;
import com.calrilin.pdfconvertmodule.R;
import com.calrilin.pdfconvertmodule.activity.SearchMainActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends Flows {

    /**
     * Idles after setup so work the home screen posts runs before any tile is clicked.
     */
    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static Set<String> names(RecyclerView rv) throws Exception {
        // A data or keyword change only requests a layout, so this waits for it to finish before
        // reading children. The result is a set because row order is not checked.
        await(() -> !rv.isLayoutRequested());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void wordTileOpensSearchOfWordFilesThatFiltersAndHighlights() throws Exception {
        // Of these four files only a.docx and b.doc are expected under WORDTOPDF.
        for (String name : new String[]{"a.docx", "b.doc", "c.pdf", "d.xlsx"}) {
            assertTrue(new File(Environment.getExternalStorageDirectory(), name).createNewFile());
        }
        MainActivity main = main();
        main.findViewById(R.id.ll_word_to_pdf).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WORDTOPDF", next.getStringExtra("type"));

        Activity search = Robolectric.buildActivity(SearchMainActivity.class, next).setup().get();
        RecyclerView rv = search.findViewById(R.id.rv_search);
        TextView keyword = search.findViewById(R.id.et_search);
        assertEquals(new HashSet<>(Arrays.asList("a.docx", "b.doc")), names(rv));
        // "a.d" matches only a.docx, and the single highlight span covers characters 0 to 3, the
        // matched "a.d".
        keyword.setText("a.d");
        assertEquals(Collections.singleton("a.docx"), names(rv));
        Spanned name = (Spanned) ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, name.getSpanStart(spans[0]));
        assertEquals(3, name.getSpanEnd(spans[0]));
        assertEquals(View.GONE, search.findViewById(R.id.tv_empty).getVisibility());
        // A keyword that matches nothing empties the list and shows tv_empty.
        keyword.setText("zz");
        assertEquals(Collections.emptySet(), names(rv));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_empty).getVisibility());
    }

    /**
     * A new TYPE_INT_RGB image starts all zero, so this writes a black PNG of side by side pixels.
     */
    private static File png(String name, int side) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The view showing text, searched depth first under v. */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof check in the loop condition skips the loop for views that are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void photoPickerRefusesImagesUnder320() throws Exception {
        // Grants storage and camera permissions on the application before any screen starts, as if
        // the user had already accepted them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        png("small.png", 100);
        File big = png("big.png", 400);
        MainActivity main = main();
        main.findViewById(R.id.ll_photo_to_pdf).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10000, started.requestCode);
        assertEquals(MatisseActivity.class.getName(), started.intent.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(MatisseActivity.class, started.intent).setup().get();
        View root = picker.getWindow().getDecorView();
        View confirm = find(root, "确定");
        ((View) find(root, "small.png").getParent()).performClick();
        assertEquals("图片尺寸需至少320x320，且不超过100M", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isEnabled());
        ((View) find(root, "big.png").getParent()).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result holds only the path of the accepted image.
        assertEquals(Collections.singletonList(big.getPath()), Matisse.obtainPathResult(shadowOf(picker).getResultIntent()));
    }
}
