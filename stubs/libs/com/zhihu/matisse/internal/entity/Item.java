// Stands in for Matisse's Item (com.zhihu.matisse.internal.entity.Item): one file the picker offers.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import java.io.File;

public class Item {
    public final String path;
    public final String mimeType;
    public final long size;

    public Item(String path, String mimeType, long size) {
        this.path = path;
        this.mimeType = mimeType;
        this.size = size;
    }

    public Uri getContentUri() {
        return Uri.fromFile(new File(path));
    }
}
