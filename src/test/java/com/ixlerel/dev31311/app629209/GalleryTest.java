/*
 * Robolectric tests of the gallery as a user meets it. They check the grid at start, its
 * thumbnails' sizes and spacing, and a tap that opens the pager at that photo. They also cover the
 * pager's pages and Up, and the captions item that hides or shows captions on every page, even
 * after the activity is recreated. Photos are compared by identity with ImageCache's stored
 * drawable, which proves the views show the cached object and not a separate decode.
 */
package com.ixlerel.dev31311.app629209;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Start, open a photo, browse the photos and show or hide their captions.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void startShowsTheGridOfPhotos() throws Exception {
        // Started through the manifest's launcher intent, so this also checks which activity is
        // the entry point.
        final Photogallery_1584231448_8977bd5d31 activity = Screens.startGrid();
        assertEquals("Photo Gallery", activity.getSupportActionBar().getTitle());
        final RecyclerView grid = Screens.grid(activity);
        final String[] photos = activity.getResources().getStringArray(
                R.array.Photogallery_1584231448_8977bd5d31_photo_index_files);
        // Every photo is a child at once, so the whole list fits on the test screen and none is
        // left unbound.
        assertEquals(photos.length, grid.getChildCount());
        // a third of the 320 x 470 screen's shorter side is 106, 3.02 columns, rounded up to 4
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < photos.length; i++) {
            final ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(80, thumbnail.getWidth());
            assertEquals(80, thumbnail.getHeight());
            // The wait is needed because a thumbnail not yet cached is filled in by a background
            // decode and a later main-thread post.
            Screens.waitForPhoto(thumbnail);
            // After the wait the path is cached, so loadDrawable returns the stored drawable at
            // once and never touches the null callback.
            assertSame(ImageCache.getInstance(activity).loadDrawable(Screens.GALLERY + photos[i], null),
                    thumbnail.getDrawable());
        }
        // 4dp apart
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void aRecycledThumbnailKeepsThePhotoItWasBoundTo() throws Exception {
        final Photogallery_1584231448_8977bd5d31 activity = Screens.startGrid();
        // The view's tag says it now waits for ocean.png, as a recycled cell rebound after a
        // forest.png load began would.
        final ImageView thumbnail = new ImageView(activity);
        final BitmapDrawable photo = new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        thumbnail.setTag("ocean.png");
        new ImageLoadCallback(thumbnail, "forest.png").onImageLoaded(photo);
        // The forest.png result is dropped because the tag does not match it.
        assertEquals(null, thumbnail.getDrawable());
        new ImageLoadCallback(thumbnail, "ocean.png").onImageLoaded(photo);
        assertSame(photo, thumbnail.getDrawable());
        // Once the photo is shown the tag is cleared, so a repeated delivery to this view is
        // ignored.
        assertEquals(null, thumbnail.getTag());
    }

    @Test
    public void tapOpensThePagerAtThatPhoto() throws Exception {
        final Photogallery_1584231448_8977bd5d31 activity = Screens.startGrid();
        // Tapping the second cell must start the content screen with its position, 1, in the
        // index_position extra.
        Screens.grid(activity).getChildAt(1).performClick();
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photogallery_1584231448_8977bd5d31_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void pagerShowsEachPhotoWithTitleAndCaptionBelowTheBar() throws Exception {
        // openPager taps cell 1 of a fresh grid and starts the pager with the intent that tap
        // produced.
        final Photogallery_1584231448_8977bd5d31_Content activity = Screens.openPager(1).get();
        assertEquals(1, activity.pager.getCurrentItem());
        assertPage(activity, 1, "Forest", "Green placeholder");
        activity.pager.setCurrentItem(2);
        // Idling runs the main looper, so the pager lays out the new page and ImageCache's posts
        // reach it.
        Screens.idle();
        assertPage(activity, 2, "Ocean", "Blue placeholder");

        // The theme must not overlay the action bar, and the pager's top must sit at or below the
        // bar's height, so no photo starts under the bar.
        final TypedArray overlay = activity.getTheme().obtainStyledAttributes(
                new int[] {R.attr.windowActionBarOverlay});
        assertFalse(overlay.getBoolean(0, true));
        final int[] location = new int[2];
        activity.pager.getLocationInWindow(location);
        assertTrue(location[1] >= activity.getSupportActionBar().getHeight());

        // Up on this detail screen acts as Back and finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    private static void assertPage(final Photogallery_1584231448_8977bd5d31_Content activity, final int position,
                                   final String title, final String caption) throws Exception {
        final View page = Screens.page(activity, position);
        assertEquals(title, ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(caption, ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        final ImageView photo = page.findViewById(R.id.photo);
        Screens.waitForPhoto(photo);
        final String[] files = activity.getResources().getStringArray(
                R.array.Photogallery_1584231448_8977bd5d31_photo_files);
        assertSame(ImageCache.getInstance(activity).loadDrawable(Screens.GALLERY + files[position], null),
                photo.getDrawable());
    }

    @Test
    public void captionsHideAndShowOnAllPagesAndSurviveRotation() throws Exception {
        ActivityController<Photogallery_1584231448_8977bd5d31_Content> controller = Screens.openPager(1);
        Photogallery_1584231448_8977bd5d31_Content activity = controller.get();
        // The captions menu item flips the choice for every page the pager holds.
        shadowOf(activity).clickMenuItem(R.id.captions);
        // the current page fades, the others change at once
        assertTrue(Screens.page(activity, 1).findViewById(R.id.caption_panel).getAnimation() != null);
        assertEquals(null, Screens.page(activity, 2).findViewById(R.id.caption_panel).getAnimation());
        Screens.idle();
        // Positions 0, 1 and 2 are all live with the pager at 1, because a ViewPager keeps one
        // page on each side by default.
        assertCaptions(activity, View.GONE, 0, 1, 2);
        shadowOf(activity).clickMenuItem(R.id.captions);
        Screens.idle();
        assertCaptions(activity, View.VISIBLE, 0, 1, 2);

        shadowOf(activity).clickMenuItem(R.id.captions);
        // recreate destroys and rebuilds the activity as a rotation would; the hidden choice must
        // come back on the rebuilt pages.
        activity = controller.recreate().get();
        Screens.idle();
        assertCaptions(activity, View.GONE, 0, 1, 2);
        // pages made anew take the choice too
        activity.pager.setCurrentItem(0);
        Screens.idle();
        assertCaptions(activity, View.GONE, 0, 1);

        // A long press on a page's photo opens the context menu that PhotoViewerFragment
        // registered. It must list exactly wallpaper first and share second.
        Screens.page(activity, 0).findViewById(R.id.photo).performLongClick();
        final ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, menu.getCount());
        assertEquals("Set as wallpaper", menu.getAdapter().getItem(0).toString());
        assertEquals("Share", menu.getAdapter().getItem(1).toString());
    }

    private static void assertCaptions(final Photogallery_1584231448_8977bd5d31_Content activity,
                                       final int visibility, final int... positions) {
        for (final int position : positions) {
            // The message names the page, so a failure says which position has the wrong
            // visibility.
            assertEquals("page " + position, visibility,
                    Screens.page(activity, position).findViewById(R.id.caption_panel).getVisibility());
        }
    }
}
