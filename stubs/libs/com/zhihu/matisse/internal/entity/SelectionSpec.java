// Stands in for Matisse's SelectionSpec (com.zhihu.matisse.internal.entity.SelectionSpec): the settings of the current
// pick, kept in one static instance because the engine and filters cannot travel in an Intent.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec sInstance = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean countable;
    public int maxSelectable = 1;
    public int orientation = -1;
    public float thumbnailScale = 0.5f;
    /**
     * Stays null unless imageEngine(...) sets it, unlike Matisse's spec, which starts with its
     * GlideEngine.
     */
    public ImageEngine imageEngine;
    public final List<Filter> filters = new ArrayList<>();

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return sInstance;
    }

    public static SelectionSpec getCleanInstance() {
        sInstance = new SelectionSpec();
        return sInstance;
    }
}
