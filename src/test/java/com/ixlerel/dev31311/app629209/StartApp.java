/*
 * Makes no assertions: its only output is the printed lines and the saved image. Native graphics
 * mode makes Robolectric draw real pixels, so the image shows the laid-out screen.
 */
package com.ixlerel.dev31311.app629209;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command, kept out of the test run: starts the app as Android does, through
 * the launcher intent of its manifest, prints the first screen's title and photos, and draws the
 * screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        final Photogallery_1584231448_8977bd5d31 activity = Screens.startGrid();
        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        final String[] photos = activity.getResources().getStringArray(
                R.array.Photogallery_1584231448_8977bd5d31_photo_index_files);
        final RecyclerView grid = Screens.grid(activity);
        // Only children the grid has laid out are printed. Each name is looked up by the child's
        // adapter position, not its child index, so the printed file matches the cell.
        for (int i = 0; i < grid.getChildCount(); i++) {
            final ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // A photo still missing after the wait prints as not loaded instead of failing the
            // run.
            Screens.waitForPhoto(thumbnail);
            System.out.println("Photo " + (i + 1) + ": " + photos[grid.getChildAdapterPosition(grid.getChildAt(i))]
                    + (thumbnail.getDrawable() != null ? " (shown)" : " (not loaded)"));
        }
        final View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole window, action bar
        // included, is drawn.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create it; the
        // quality of 100 has no effect on PNG.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/start.png");
    }
}
