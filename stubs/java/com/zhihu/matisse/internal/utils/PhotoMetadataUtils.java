// Stand-in for the Matisse picker library, which no registry here serves: written from this project's callers.
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    /**
     * Reads an image's width and height from its stream without decoding the pixels. A stream that
     * can't be opened or isn't an image gives (0, 0).
     */
    public static Point getBitmapBound(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream is = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            return new Point(0, 0);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new Point(0, 0);
        }
        return new Point(options.outWidth, options.outHeight);
    }
}
