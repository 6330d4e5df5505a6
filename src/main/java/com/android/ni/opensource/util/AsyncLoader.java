/*
 * Turns a URL into a Drawable or a Bitmap: each call opens the URL's stream, decodes it and closes
 * the stream in a finally block, so the stream is closed whether decoding returns, gives null or
 * throws. A null decode becomes an exception instead of a null result, a checked IOException on
 * the Drawable path and an unchecked one on the Bitmap path.
 */
package com.android.ni.opensource.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;

/**
 * Fetches images over HTTP. The calls block, so callers run them on the executor's threads.
 */
public class AsyncLoader {
    private ExecutorService executorService;

    public AsyncLoader(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public Drawable loadImageFromUrl(String url) throws IOException {
        InputStream is = new URL(url).openStream();
        try {
            Drawable drawable = Drawable.createFromStream(is, url);
            // createFromStream gives null for data it cannot decode; throwing here keeps a single
            // failure path for callers.
            if (drawable == null) {
                throw new IOException("not an image: " + url);
            }
            return drawable;
        } finally {
            is.close();
        }
    }

    /**
     * Any failure comes out unchecked, so callers catch RuntimeException.
     */
    public Bitmap loadBitmapFromUrl(String url) {
        try {
            InputStream is = new URL(url).openStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (bitmap == null) {
                    throw new IllegalStateException("not an image: " + url);
                }
                return bitmap;
            } finally {
                is.close();
            }
        } catch (IOException e) {
            // Only the open, read and close failures are wrapped here; the IllegalStateException
            // above passes straight out.
            throw new RuntimeException(e);
        }
    }

    public Drawable bitMapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
}
