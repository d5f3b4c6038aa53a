// Stands in for Matisse's MimeType (com.zhihu.matisse.MimeType): the image types the picker can offer, each with its
// MIME string and file extensions.
package com.zhihu.matisse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public enum MimeType {
    /**
     * Only JPEG and PNG exist in this stub, unlike Matisse's MimeType, which also lists other
     * image types and video types.
     */
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png");

    private final String mMimeTypeName;
    private final Set<String> mExtensions;

    MimeType(String mimeTypeName, String... extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = new HashSet<>(Arrays.asList(extensions));
    }

    /** True when the file name ends in one of this type's extensions (any case). */
    public boolean checkType(String path) {
        int dot = path.lastIndexOf('.');
        return dot >= 0 && mExtensions.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
