/*
 * Helpers shared by the tests. They start the grid from the manifest's launcher intent, open the
 * pager through a real tap, reach a page's live view and choose context-menu items by title. They
 * wait for background photo decodes by sleeping and running the main looper in turns. GALLERY is
 * the asset folder that the photo file names are relative to.
 */
package com.ixlerel.dev31311.app629209;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * What the tests do as a user would: start the app, open a photo, long-press, wait for photos.
 */
final class Screens {

    static final String GALLERY = "Photogallery_1584231448_8977bd5d31/gallery_0/";

    private Screens() {
    }

    /** Starts the app through the launcher intent of its manifest. */
    static Photogallery_1584231448_8977bd5d31 startGrid() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // Looking the entry up in the manifest means the tests follow whichever activity the app
        // declares as its launcher.
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails at once if the launcher is not an AndromoActivity; setup drives the
        // activity through create, start, resume and visible.
        return (Photogallery_1584231448_8977bd5d31) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(AndromoActivity.class), launch)
                .setup().get();
    }

    static RecyclerView grid(final Photogallery_1584231448_8977bd5d31 activity) {
        return activity.findViewById(R.id.recycler);
    }

    /** Opens the pager as a tap on the grid's thumbnail at that position does. */
    static ActivityController<Photogallery_1584231448_8977bd5d31_Content> openPager(final int position) throws Exception {
        final Photogallery_1584231448_8977bd5d31 grid = startGrid();
        // The started intent is captured, not run, and then used to build the pager, so it carries
        // exactly what a tap produces.
        grid(grid).getChildAt(position).performClick();
        final Intent intent = shadowOf(grid).getNextStartedActivity();
        return Robolectric.buildActivity(Photogallery_1584231448_8977bd5d31_Content.class, intent).setup();
    }

    /** The view of the pager's page at that position, while it is live. */
    static View page(final Photogallery_1584231448_8977bd5d31_Content activity, final int position) {
        return activity.adapter.theFragments.get(position).get().getView();
    }

    /** Long-presses the view and picks the context menu's item with that title. */
    static void longPressAndChoose(final View view, final int titleId) {
        // performLongClick returns true only when something handled the press, so a view with no
        // context menu fails here.
        assertTrue(view.performLongClick());
        idle();
        // Robolectric shows the context menu as a list dialog, so the latest dialog is that menu.
        final AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        final String title = view.getContext().getString(titleId);
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (title.equals(menu.getListView().getAdapter().getItem(i).toString())) {
                // Idling after the click lets the chosen action, such as starting the share
                // chooser, run before the caller checks it.
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Waits for the photos that ImageCache decodes in the background. */
    static void waitForPhoto(final ImageView view) throws InterruptedException {
        // Up to 200 rounds of a 10 ms sleep and a looper idle, about two seconds. It returns
        // without failing if the photo never shows, leaving the assertion to the caller.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void idle() {
        // Advances the main looper's clock by one second and runs what falls due, including
        // ImageCache's posts and caption animations.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    static byte[] asset(final String name) throws IOException {
        // Reads the raw asset bytes, which shared content must match byte for byte.
        try (InputStream stream = RuntimeEnvironment.getApplication().getAssets().open(GALLERY + name)) {
            return stream.readAllBytes();
        }
    }
}
