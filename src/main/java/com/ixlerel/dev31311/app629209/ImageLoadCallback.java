/*
 * Ties one ImageView to one asset path for the length of a background load.
 */
package com.ixlerel.dev31311.app629209;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a photo that ImageCache decoded, unless the view has been bound to another photo since:
 * the view's tag holds the path that it waits for.
 */
public class ImageLoadCallback {

    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(final ImageView imageView, final String path) {
        this.imageView = imageView;
        this.path = path;
    }

    public void onImageLoaded(final BitmapDrawable drawable) {
        // A view rebound to another path has a different tag, so the late result is dropped.
        // Clearing the tag after showing the photo means a second delivery for the same path is
        // dropped too.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
