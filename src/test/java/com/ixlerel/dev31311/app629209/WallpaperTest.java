/*
 * Robolectric tests for the wallpaper action, reached from the grid's long-press menu and from the
 * pager's menu item or long press. With storage permission granted, the action must copy the
 * photo's asset into the public Pictures folder, under the album's name and the next free
 * wallpaper name. It must then open a "Set as" chooser that wraps an ATTACH_DATA intent for a
 * media-store URI, which MediaStoreStandIn hands out. Other tests cover the storage request (code
 * 2), its rationale dialog, and the fallback to ACTION_SET_WALLPAPER or, below KitKat,
 * WallpaperManager with a toast.
 */
package com.ixlerel.dev31311.app629209;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Set as wallpaper from the grid and from the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * Used to grant, deny and compare the request in assertAsked; index 0 is also the rationale's
     * key.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * The system's media store as an app that targets SDK 28 has it, rows found by their file's
     * path; Robolectric's own refuses that column.
     */
    public static final class MediaStoreStandIn extends ContentProvider {
        /**
         * Row ids are list position plus one, so the first inserted path gets id 1; for a
         * duplicate path, indexOf finds only the first entry's id.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection,
                            final String[] selectionArgs, final String sortOrder) {
            // MatrixCursor.addRow throws unless the row's length matches the column count, so
            // callers must ask for exactly one column, which receives the id.
            final MatrixCursor cursor = new MatrixCursor(projection);
            // The selection text is ignored; only the first selection argument is matched,
            // exactly, as a path. No match gives an empty cursor.
            if (paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            // Only the file path is kept; every other inserted value is dropped.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The new size is the id that query returns for this path, e.g. the first insert
            // yields .../1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(final Uri uri) {
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection,
                          final String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUpMediaStore() {
        // Registered before every test, so each test starts with an empty path list and
        // media-store calls resolve here.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    @Test
    public void gridSetsTheLongPressedPhoto() throws Exception {
        // Granted before the screen starts, so no permission request comes between the menu choice
        // and the copy.
        shadowOf(application).grantPermissions(STORAGE);
        final Photogallery_1584231448_8977bd5d31 activity = Screens.startGrid();
        Screens.longPressAndChoose(Screens.grid(activity).getChildAt(1), R.string.photo_context_menu_wallpaper);
        assertSetAsChooser(activity, "Demo Photo Album", "wallpaper.png", "forest.png");
        // a second copy takes the next free name
        Screens.longPressAndChoose(Screens.grid(activity).getChildAt(2), R.string.photo_context_menu_wallpaper);
        // The name wallpaper.png is now taken by the copy made just before in the same album, so
        // the next name is used.
        assertSetAsChooser(activity, "Demo Photo Album", "wallpaper1.png", "ocean.png");
    }

    @Test
    public void pagerSetsTheCurrentPhotoFromMenuAndLongPress() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // Page 2 is the photo the assertions expect as ocean.png.
        final Photogallery_1584231448_8977bd5d31_Content activity = Screens.openPager(2).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertSetAsChooser(activity, "Sample Gallery", "wallpaper.png", "ocean.png");
        // Long-pressing the current page's photo copies the same photo again, so it lands under
        // the second name.
        Screens.longPressAndChoose(Screens.page(activity, 2).findViewById(R.id.photo),
                R.string.photo_context_menu_wallpaper);
        assertSetAsChooser(activity, "Sample Gallery", "wallpaper1.png", "ocean.png");
    }

    private static void assertSetAsChooser(final Activity activity, final String album, final String copy,
                                           final String photo) throws Exception {
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                album + "/" + copy);
        assertArrayEquals(Screens.asset(photo), Files.readAllBytes(file.toPath()));
        // Each call takes one started intent from the queue, so a second check sees the next
        // launch.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        final Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void storagePermissionIsAskedFirst() throws Exception {
        final Photogallery_1584231448_8977bd5d31 grid = Screens.startGrid();
        Screens.longPressAndChoose(Screens.grid(grid).getChildAt(1), R.string.photo_context_menu_wallpaper);
        // No grant was made for this screen, so the menu choice must ask instead of copying.
        assertAsked(grid);
        // The denied result under code 2 must start nothing.
        grid.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
        shadowOf(application).grantPermissions(STORAGE);
        // A granted result under the same code finishes the pending choice on child 1 without a
        // second menu tap.
        grid.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(grid, "Demo Photo Album", "wallpaper.png", "forest.png");

        // Denied again so the pager, too, has to ask.
        shadowOf(application).denyPermissions(STORAGE);
        final Photogallery_1584231448_8977bd5d31_Content pager = Screens.openPager(0).get();
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertAsked(pager);
        shadowOf(application).grantPermissions(STORAGE);
        pager.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(pager, "Sample Gallery", "wallpaper.png", "sunrise.png");
    }

    @Test
    public void rationaleAsksOnlyOnItsPositiveButton() throws Exception {
        // With the rationale flag set, each screen must show a dialog before any request.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        final Photogallery_1584231448_8977bd5d31 grid = Screens.startGrid();
        final Photogallery_1584231448_8977bd5d31_Content pager = Screens.openPager(0).get();
        for (final Activity activity : new Activity[] {grid, pager}) {
            // Negative is tried before positive, so after both the last request can only have come
            // from the positive button.
            for (final int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
                if (activity == grid) {
                    Screens.longPressAndChoose(Screens.grid(grid).getChildAt(0), R.string.photo_context_menu_wallpaper);
                } else {
                    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
                }
                final android.support.v7.app.AlertDialog dialog =
                        (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
                dialog.getButton(button).performClick();
                // Runs work posted by the click before the request is checked.
                Screens.idle();
                if (button == DialogInterface.BUTTON_NEGATIVE) {
                    assertNull(shadowOf(activity).getLastRequestedPermission());
                }
            }
            // Permission is never granted here, so only the request, with no chooser, follows the
            // positive button.
            assertAsked(activity);
        }
    }

    private static void assertAsked(final Activity activity) {
        // A missing request gives null and fails on the next line.
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // the system's permission screen, and no chooser yet
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }

    @Test
    public void withoutSetAsTheSystemPickerOrWallpaperManagerTakesThePhoto() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // With activity checks on, startActivity throws for intents that nothing resolves. Only
        // ACTION_SET_WALLPAPER is registered, so no activity can take the Set as route.
        shadowOf(application).checkActivities(true);
        final Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        final ResolveInfo pickerInfo = new ResolveInfo();
        pickerInfo.activityInfo = new ActivityInfo();
        pickerInfo.activityInfo.packageName = "android";
        pickerInfo.activityInfo.name = "WallpaperPicker";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(picker, pickerInfo);
        final Photogallery_1584231448_8977bd5d31 grid = Screens.startGrid();
        final Photogallery_1584231448_8977bd5d31_Content pager = Screens.openPager(1).get();

        Screens.longPressAndChoose(Screens.grid(grid).getChildAt(1), R.string.photo_context_menu_wallpaper);
        // Child 1 in the grid starts the registered system picker.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
        shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(pager).getNextStartedActivity().getAction());

        // before KitKat there is no system picker to fall back on
        final int sdk = Build.VERSION.SDK_INT;
        // Set to API level 18, below KitKat; the finally block restores the real level so later
        // tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            Screens.longPressAndChoose(Screens.grid(grid).getChildAt(1), R.string.photo_context_menu_wallpaper);
            assertWallpaperSetOnce(grid, 1);
            shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
            // The toast count is not reset between the calls, so the pager's toast is the second.
            assertWallpaperSetOnce(pager, 2);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private void assertWallpaperSetOnce(final Activity activity, final int toasts) {
        assertEquals(320, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // The toast is expected only after the system reports the change, not when the bitmap is
        // set.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // a change that this screen did not start brings none
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        // The count is unchanged because the screen's pending change was used up by the first
        // broadcast.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
