// Stands in for Matisse's picker screen (com.zhihu.matisse.ui.MatisseActivity), which is not served: lists the image
// files on external storage, lets the user select some under the current SelectionSpec, and returns their paths.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatisseActivity extends Activity {
    private SelectionSpec spec;
    private final List<Item> items = new ArrayList<>();
    private final List<TextView> marks = new ArrayList<>();
    private final List<Item> selected = new ArrayList<>();
    private Button mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        setRequestedOrientation(spec.orientation);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mConfirm = new Button(this);
        mConfirm.setText("确定");
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                for (Item item : selected) {
                    paths.add(item.path);
                }
                Intent data = new Intent();
                // Only file paths are returned here, unlike Matisse, whose result also carries the
                // selected content Uris under a separate extra.
                data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(mConfirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // Thumbnails are 80dp squares; the engine loads them at thumbnailScale of that size.
        int side = (int) (80 * getResources().getDisplayMetrics().density);
        int resize = (int) (side * spec.thumbnailScale);
        // Items come from a recursive walk of external storage, matched by file extension, unlike
        // Matisse, which queries MediaStore and groups the images into albums.
        collect(Environment.getExternalStorageDirectory());
        for (final Item item : items) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView thumbnail = new ImageView(this);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(thumbnail, new LinearLayout.LayoutParams(side, side));
            spec.imageEngine.loadThumbnail(this, resize, new ColorDrawable(Color.LTGRAY), thumbnail, item.getContentUri());
            TextView name = new TextView(this);
            name.setText(new File(item.path).getName());
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView mark = new TextView(this);
            row.addView(mark, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            marks.add(mark);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(item);
                }
            });
            list.addView(row);
        }
        refreshMarks();
    }

    /** Files under dir, depth first in name order, whose extension fits one of the chosen types. */
    private void collect(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child);
                continue;
            }
            for (MimeType type : spec.mimeTypeSet) {
                if (type.checkType(child.getName())) {
                    items.add(new Item(child.getPath(), type.toString(), child.length()));
                    break;
                }
            }
        }
    }

    private void toggle(Item item) {
        if (selected.remove(item)) {
            refreshMarks();
            return;
        }
        for (Filter filter : spec.filters) {
            if (filter.needFiltering(item)) {
                IncapableCause cause = filter.filter(this, item);
                if (cause != null) {
                    Toast.makeText(this, cause.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        if (selected.size() >= spec.maxSelectable) {
            Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "个文件", Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(item);
        refreshMarks();
    }

    /** A selected row shows its place in the selection (countable) or a check mark; confirm needs one selection. */
    private void refreshMarks() {
        for (int i = 0; i < items.size(); i++) {
            int index = selected.indexOf(items.get(i));
            marks.get(i).setText(index < 0 ? "" : spec.countable ? String.valueOf(index + 1) : "✓");
        }
        mConfirm.setEnabled(!selected.isEmpty());
    }
}
