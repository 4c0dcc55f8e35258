/*
 * Keeps one application-wide cache of decoded asset photos. loadDrawable answers from memory at
 * once when it can; otherwise it decodes the asset on AsyncTask's pool and posts the result back
 * to the main thread. There the drawable is stored and the ImageLoadCallback is told, so the LRU
 * map is only written from the main thread.
 */
package com.ixlerel.dev31311.app629209;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's photos, decoded from the assets off the main thread and kept for the next screen
 * that shows them.
 */
public final class ImageCache {

    /**
     * Rebuilt, with an empty cache, when asked with a context whose application differs from the
     * one it holds.
     */
    private static ImageCache instance = null;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds up to an eighth of the memory that the app may use, the least recently used out first.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(final String key, final BitmapDrawable value) {
                    // Sizes are counted in bytes so the byte limit caps memory, not the number of
                    // photos; a 100 x 100 ARGB_8888 bitmap weighs 40,000.
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache(final Context context) {
        this.context = context;
    }

    /**
     * @return the cache of the application that the context belongs to
     */
    public static synchronized ImageCache getInstance(final Context context) {
        // Holding the application context rather than the caller's activity lets the cache outlive
        // any one screen.
        final Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    /**
     * Returns the photo when it is cached. Otherwise returns null, decodes the asset in the
     * background, keeps it and hands it to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        final BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two requests for the same uncached path both decode it, and the later put replaces the
        // earlier drawable.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream stream = context.getAssets().open(assetPath)) {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (final IOException e) {
                    e.printStackTrace();
                    return;
                }
                // A stream BitmapFactory cannot decode yields null; then, as after a read failure,
                // the callback is never called.
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        drawables.put(assetPath, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }
}
